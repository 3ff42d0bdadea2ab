/*
 * Checks game rules directly on a SolitaireGame built with sound off and laid out at 480 by 800,
 * with no activity or threads. Piles are filled with GameJobsTest.put, where a negative value is a
 * face-down card. settle is called before asserting, so queued moves show in the piles. The tests
 * cover stacking and chains, collecting a run, the score cost of undo and deals, and a save/load
 * round trip.
 */
package app.solitaire;

import static com.weldavel.spidersolitairefree.GameJobsTest.put;
import static com.weldavel.spidersolitairefree.GameJobsTest.run;
import static com.weldavel.spidersolitairefree.GameJobsTest.vals;
import static org.junit.Assert.*;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import render.CardAtlas;
import render.Renderer;

// Issue 3: the rules the jobs rest on, on a board built as GameController builds it (no sound).
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
    Context ctx;
    SolitaireGame g;
    GameBoard b;

    @Before
    public void build() {
        ctx = RuntimeEnvironment.getApplication();
        g = game();
        b = g.board;
    }

    /**
     * The Renderer gets a null GL, and SolitaireGame gets nulls for its other helpers; layout must
     * run before piles have positions.
     */
    SolitaireGame game() {
        Settings st = new Settings(ctx);
        st.soundOn = false;
        SolitaireGame game = new SolitaireGame(new Renderer(ctx, null, null), null, null, null, st, new model.Deck(ctx), new CardAtlas(st));
        game.layout(480, 800);
        return game;
    }

    Pile p(int group, int i) { return b.stackAt(group, i); }

    ArrayList history() { return (ArrayList) b.moveHistory.piles; }

    @Test
    public void stackingAndDraggingRules() {
        Pile col = p(0, 0);
        assertTrue(col.canStack(new Card(5)));
        put(col, -30, 9, 8, 20);
        assertTrue(col.canStack(new Card(6)));
        assertTrue(col.canStack(new Card(45)));
        assertFalse(col.canStack(new Card(5)));
        assertFalse(col.canStack(new Card(8)));
        // isChained(i) holds only when cards i up to the top run down one step each: 9,8,7 chains
        // from 0, but 9,7 does not.
        assertEquals("false false false true", col.isChained(0) + " " + col.isChained(1) + " " + col.isChained(2) + " " + col.isChained(3));
        put(col, 9, 8, 7);
        assertTrue(col.isChained(0));
        put(col, 9, 7);
        assertFalse(col.isChained(0));
        assertFalse(p(1, 0).canStack(new Card(13)));
        assertFalse(p(2, 0).canStack(new Card(13)));
    }

    @Test
    public void onlyAOneSuitRunOnTopIsCollected() {
        // Column 0 ends in a full 13..1 run over face-down 40. Column 1 puts 14 on top of 13..2.
        // Column 2 puts 5 on top of 13..1. Only column 0 is collected.
        put(p(0, 0), -40);
        for (int v : run(13, 1)) p(0, 0).addCard(new Card(v));
        put(p(0, 1), run(13, 2));
        p(0, 1).addCard(new Card(14));
        put(p(0, 2), run(13, 1));
        p(0, 2).addCard(new Card(5));
        g.settle();
        b.collectSequences();
        g.settle();
        assertEquals(13, p(1, 0).size);
        assertEquals("40,", vals(p(0, 0)));
        assertEquals(13, p(0, 1).size);
        assertEquals(14, p(0, 2).size);
        // Collecting adds 100 to the starting 500 without counting a move, and it leaves two
        // history entries.
        assertEquals(600, g.timer.score);
        assertEquals(0, g.timer.moves);
        assertEquals(2, history().size());
    }

    @Test
    public void undoCostsAndRestores() {
        // With empty history this call changes nothing: score stays 500 and moves 0.
        b.runAutoMoves();
        assertEquals(500, g.timer.score);
        assertEquals(0, g.timer.moves);
        // Moving the ace onto 13..2 costs 1 and collects for 100, giving 599. Undoing both costs
        // another point and counts a move: 599 − 100 − 1 = 498, and moves reach 2.
        put(p(0, 0), -40, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2);
        put(p(0, 1), -35, 1);
        b.moveStack(0, 1, 1, p(0, 1).x, p(0, 1).cardY(1), 0, 0, true);
        g.settle();
        assertEquals(13, p(1, 0).size);
        assertEquals(599, g.timer.score);
        b.runAutoMoves();
        g.settle();
        assertEquals("-40,13,12,11,10,9,8,7,6,5,4,3,2,", vals(p(0, 0)));
        assertEquals("-35,1,", vals(p(0, 1)));
        assertEquals(0, p(1, 0).size);
        assertEquals(498, g.timer.score);
        assertEquals(2, g.timer.moves);
        assertTrue(history().isEmpty());

        // The deal completes column 0's run, so the score goes from 498 to 598, with no charge and
        // no move. Undoing deal and collection together then gives 598 − 100 − 1 = 497 and moves
        // 3.
        put(p(0, 1));
        put(p(2, 0), 5, 5, 5, 5, 5, 5, 5, 5, 6, 1);
        p(2, 0).startDeal(false);
        g.settle();
        assertEquals(13, p(1, 0).size);
        assertEquals("6,", vals(p(0, 1)));
        assertEquals(598, g.timer.score);
        b.runAutoMoves();
        g.settle();
        assertEquals("5,5,5,5,5,5,5,5,6,1,", vals(p(2, 0)));
        assertEquals("-40,13,12,11,10,9,8,7,6,5,4,3,2,", vals(p(0, 0)));
        assertEquals(0, p(0, 1).size);
        assertEquals(497, g.timer.score);
        assertEquals(3, g.timer.moves);
        assertTrue(history().isEmpty());
        // From 50, adjustScore(2) leaves 0.
        g.timer.score = 50;
        g.timer.adjustScore(2);
        assertEquals(0, g.timer.score);
    }

    @Test
    public void saveLoadRoundTripAndBadVersion() throws Exception {
        // The saved game holds the move and its history, so undo on the loaded copy restores the
        // piles. The score is 500 − 1 for the move − 1 for the undo = 498.
        put(p(0, 0), -30, 8, 7);
        put(p(0, 1), 22);
        b.moveStack(0, 0, 1, 0, 0, 0, 1, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        g.save(new DataOutputStream(out));
        SolitaireGame copy = game();
        assertTrue(copy.load(new DataInputStream(new ByteArrayInputStream(out.toByteArray()))));
        copy.board.runAutoMoves();
        copy.settle();
        assertEquals("-30,8,7,", vals(copy.board.stackAt(0, 0)));
        assertEquals(498, copy.timer.score);
        // With byte 3 changed to 2, load must return false.
        byte[] bad = out.toByteArray();
        bad[3] = 2;
        assertFalse(game().load(new DataInputStream(new ByteArrayInputStream(bad))));
    }
}
