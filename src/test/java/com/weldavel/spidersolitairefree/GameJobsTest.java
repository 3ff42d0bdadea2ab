/*
 * Drives GameScreen as a player would: taps, drags, buttons, dialogs and the menu. launch waits
 * for the first deal. freeze holds the animator's lock, so only the test changes the board, and
 * g.settle completes pending moves. Touches go through onTouchEvent, with game coordinates
 * converted to screen y. put, run and vals read and write piles in one signed form, where negative
 * means face down, and snap captures the whole game for before/after checks. GameRulesTest reuses
 * these helpers.
 */
package com.weldavel.spidersolitairefree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Spinner;

import app.solitaire.*;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// Issue 3: the game's jobs, driven through GameScreen as a player drives it.
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    ActivityController<GameScreen> ac;
    GameScreen s;
    Animator2 an;
    GameController gc;
    SolitaireGame g;
    GameBoard b;
    /**
     * Tracks whether this test holds the animator's lock, so close can release it.
     */
    boolean frozen;
    /**
     * Event time. Each tap moves it 1000 ms, so taps are never read as a double tap, which the
     * double-tap test provokes with only 100 ms.
     */
    long t = SystemClock.uptimeMillis();

    void launch() throws Exception {
        ac = Robolectric.buildActivity(GameScreen.class).setup();
        s = ac.get();
        an = s.gameThread;
        until(() -> an.finished);
        gc = an.game;
        g = gc.board;
        b = g.board;
    }

    void until(BooleanSupplier c) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!c.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.getAsBoolean());
    }

    // holding the animator's lock stops the logic and GL threads; touches take only the board lock
    void freeze(boolean on) {
        if (on) an.lock.acquireUninterruptibly(); else an.lock.release();
        frozen = on;
    }

    @After
    public void close() {
        // The lock is released before teardown if a test left it held.
        if (frozen) freeze(false);
        if (ac != null) ac.pause().stop().destroy();
    }

    Pile p(int group, int i) { return b.stackAt(group, i); }

    /**
     * Replaces the pile's contents. A positive value is a face-up card and a negative one is face
     * down, with the absolute value as the card; put(p) with no values empties it.
     */
    public static void put(Pile p, int... v) {
        p.size = 0;
        for (int x : v) {
            Card c = new Card(Math.abs(x));
            c.faceUp = x > 0;
            p.addCard(c);
        }
    }

    void clear() {
        // Only sizes are zeroed; the card arrays keep their old objects.
        for (PileGroup gr : b.piles) for (Pile p : (Pile[]) gr.piles) p.size = 0;
    }

    /**
     * Values from hi down to lo inclusive: run(13, 2) gives 13 down to 2, twelve values.
     */
    public static int[] run(int hi, int lo) {
        int[] r = new int[hi - lo + 1];
        for (int i = 0; i < r.length; i++) r[i] = hi - i;
        return r;
    }

    void touch(int action, float x, float y) {
        int[] loc = new int[2];
        s.surfaceView.getLocationOnScreen(loc);
        // Game y grows upward from the bottom. Screen y is the view's top plus touchY minus y, so
        // y 0 is touchY below the view's top; actions 0, 1 and 2 are down, up and move.
        s.onTouchEvent(MotionEvent.obtain(t, t, action, x, loc[1] + gc.touchY - y, 0));
    }

    void tap(float x, float y) {
        // A down and an up at one point, 1000 ms after the previous gesture.
        t += 1000;
        touch(0, x, y);
        touch(1, x, y);
    }

    void press(int button) {
        // Button n's centre is (n + 0.5) × the bar's width, at half its height; with width 160,
        // button 1 is tapped at x 240.
        tap((button + 0.5F) * g.slots.width, g.slots.height / 2);
        // Idling runs anything the button posted, such as a dialog or sound.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void tapStock() {
        Pile st = p(2, 0);
        // Taps the centre of the stock's first card area.
        tap(st.x + b.achievements.cardWidth / 2, st.y + b.achievements.cardHeight / 2);
    }

    void drag(Pile from, int idx, Pile to) {
        // Grabs card idx one pixel inside its card height, then moves by the piles' x gap and by
        // dy. dy puts the grab point on to's y if to is empty, or faceUpSpacing below its top
        // card, where the next card goes.
        float x = from.x + b.achievements.cardWidth / 2, y = from.cardY(idx) + b.achievements.cardHeight - 1;
        float dy = (to.size == 0 ? to.y : to.cardY(to.size - 1) - to.faceUpSpacing) - from.cardY(idx);
        t += 1000;
        touch(0, x, y);
        touch(2, x + to.x - from.x, y + dy);
        touch(1, x + to.x - from.x, y + dy);
    }

    int sum(int group) {
        int n = 0;
        for (Pile p : (Pile[]) b.piles[group].piles) n += p.size;
        return n;
    }

    public static String vals(Pile p) {
        StringBuilder sb = new StringBuilder();
        // Face-down cards print as negative, so the string matches the arguments given to put.
        for (int i = 0; i < p.size; i++) sb.append(p.cards[i].faceUp ? p.cards[i].value : -p.cards[i].value).append(',');
        return sb.toString();
    }

    String snap() {
        StringBuilder sb = new StringBuilder();
        // Every pile in group order, then each history entry's fields, then score, moves and
        // g.score, so any change to the game changes the string.
        for (PileGroup gr : b.piles)
            for (Pile p : (Pile[]) gr.piles) sb.append('|').append(vals(p));
        for (Object o : (ArrayList) b.moveHistory.piles) {
            RenderState m = (RenderState) o;
            sb.append(' ').append(m.state).append(m.sourceGroup).append(m.sourceIndex).append(m.targetGroup).append(m.targetIndex).append(m.cardCount).append(m.revealed);
        }
        return sb.append(' ').append(g.timer.score).append('/').append(g.timer.moves).append('/').append(g.score).toString();
    }

    /**
     * Checks the opening deal. Columns 0–3 hold 6 and the rest 5, with only the top card face up,
     * and the stock holds 50. Over columns and stock there must be exactly suits distinct suits,
     * and each value 1..13×suits must appear 8/suits times. One suit gives 13 values × 8 and four
     * give 52 × 2, 104 cards either way.
     */
    void checkDeal(int suits) {
        HashSet<Integer> seen = new HashSet<>();
        int[] count = new int[53];
        for (int c = 0; c < 10; c++) {
            Pile p = p(0, c);
            assertEquals(c < 4 ? 6 : 5, p.size);
            for (int i = 0; i < p.size; i++) assertEquals(i == p.size - 1, p.cards[i].faceUp);
        }
        assertEquals(50, sum(2));
        for (int gr = 0; gr < 3; gr += 2)
            for (Pile p : (Pile[]) b.piles[gr].piles)
                for (int i = 0; i < p.size; i++) {
                    seen.add(p.cards[i].suit);
                    count[p.cards[i].value]++;
                }
        assertEquals(suits, seen.size());
        for (int v = 1; v <= 13 * suits; v++) assertEquals(8 / suits, count[v]);
        assertEquals(500, g.timer.score);
        assertEquals(0, g.timer.moves);
    }

    @Test
    public void newGameDealsBySuitOption() throws Exception {
        launch();
        freeze(true);
        checkDeal(1);
        // Options 0, 1 and 2 deal one, two and four suits.
        gc.settings.selectedOption = 1;
        g.newGame();
        checkDeal(2);
        gc.settings.selectedOption = 2;
        g.newGame();
        checkDeal(4);
    }

    @Test
    public void dragMovesRunsAndSlidesRejectedOnesBack() throws Exception {
        launch();
        freeze(true);
        clear();
        put(p(0, 0), -30, 8, 7);
        put(p(0, 1), 22);
        // Moving 8,7 onto 22 turns 30 face up, costs a point and counts a move. Moving 7 to the
        // empty column 2 costs another.
        drag(p(0, 0), 1, p(0, 1));
        g.settle();
        assertEquals("30,", vals(p(0, 0)));
        assertEquals("22,8,7,", vals(p(0, 1)));
        assertEquals(499, g.timer.score);
        assertEquals(1, g.timer.moves);
        drag(p(0, 1), 2, p(0, 2));
        g.settle();
        assertEquals("22,8,", vals(p(0, 1)));
        assertEquals("7,", vals(p(0, 2)));
        // A refused drag leaves the pile in state 2 until settle slides it back; the score and
        // moves stay at 498 and 2.
        drag(p(0, 2), 0, p(0, 0));
        assertEquals(2, p(0, 2).state);
        g.settle();
        assertEquals("7,", vals(p(0, 2)));
        assertEquals("30,", vals(p(0, 0)));
        assertEquals(498, g.timer.score);
        assertEquals(2, g.timer.moves);
    }

    @Test
    public void tappingTheStockDealsARowUnlessAColumnIsEmpty() throws Exception {
        launch();
        freeze(true);
        tapStock();
        // State 3 lasts while the row is dealt; the logic thread runs until it ends.
        assertEquals(3, p(2, 0).state);
        freeze(false);
        until(() -> p(2, 0).state == 0);
        freeze(true);
        // Ten cards went from the stock into the columns: 54 + 10 = 64 and 50 − 10 = 40.
        assertEquals(64, sum(0));
        assertEquals(40, sum(2));
        for (int c = 0; c < 10; c++) assertEquals((c < 4 ? 7 : 6), p(0, c).size);
        assertEquals(2, ((RenderState) ((ArrayList) b.moveHistory.piles).get(0)).state);
        assertTrue(shadowOf(g.sounds.soundPool).wasResourcePlayed(R.raw.card));
        // With the option off, one empty column blocks the deal with a toast; turning it back on
        // lets the same tap deal.
        gc.settings.dealWithEmptyColumns = false;
        p(0, 5).size = 0;
        tapStock();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, p(2, 0).state);
        assertEquals("Can't deal a new row when there are empty columns!", ShadowToast.getTextOfLatestToast());
        gc.settings.dealWithEmptyColumns = true;
        tapStock();
        assertEquals(3, p(2, 0).state);
    }

    @Test
    public void aCompleteRunGoesToTheFoundation() throws Exception {
        launch();
        freeze(true);
        clear();
        put(p(0, 0), run(13, 2));
        put(p(0, 1), -40, 1);
        // Dropping the ace completes 13..1 in column 0. The logic thread collects it, and 500 − 1
        // + 100 = 599.
        drag(p(0, 1), 1, p(0, 0));
        freeze(false);
        until(() -> p(1, 0).size == 13 && p(1, 0).state == 0);
        freeze(true);
        assertEquals(0, p(0, 0).size);
        assertEquals("40,", vals(p(0, 1)));
        assertEquals(599, g.timer.score);
        assertEquals(1, ((RenderState) ((ArrayList) b.moveHistory.piles).get(2)).state);
    }

    @Test
    public void undoTakesBackTheLastMove() throws Exception {
        launch();
        freeze(true);
        clear();
        put(p(0, 0), -30, 8, 7);
        put(p(0, 1), 22);
        drag(p(0, 0), 1, p(0, 1));
        g.settle();
        // Button 1 undoes the drag: 499 − 1 = 498, undo counts a second move, history empties and
        // the button sound plays.
        press(1);
        g.settle();
        assertEquals("-30,8,7,", vals(p(0, 0)));
        assertEquals("22,", vals(p(0, 1)));
        assertEquals(498, g.timer.score);
        assertEquals(2, g.timer.moves);
        assertTrue(((ArrayList) b.moveHistory.piles).isEmpty());
        assertTrue(shadowOf(g.sounds.soundPool).wasResourcePlayed(R.raw.button));
    }

    @Test
    public void foundationFullWins() throws Exception {
        launch();
        freeze(true);
        clear();
        int[] done = new int[91];
        // 13 − i % 13 repeats 13..1, so 91 cards are seven full runs; column 0's run makes the
        // eighth, 104.
        for (int i = 0; i < 91; i++) done[i] = 13 - i % 13;
        put(p(1, 0), done);
        put(p(0, 0), run(13, 1));
        put(p(0, 1), 5);
        freeze(false);
        until(() -> g.score == 1);
        freeze(true);
        assertEquals(104, p(1, 0).size);
        assertTrue(shadowOf(g.sounds.soundPool).wasResourcePlayed(R.raw.win));
        assertEquals("WINNER", g.winBanner.text);
        int history = ((ArrayList) b.moveHistory.piles).size();
        // After the win, touching a column selects nothing and undo leaves the history as it was.
        tap(p(0, 1).x + 1, p(0, 1).y + 1);
        assertEquals(-1, p(0, 1).lastTouched);
        press(1);
        assertEquals(history, ((ArrayList) b.moveHistory.piles).size());
    }

    @Test
    public void dealAsksBeforeANewGame() throws Exception {
        launch();
        freeze(true);
        g.timer.moves = 7;
        // The snapshot taken before button 2 must survive Cancel and change after OK, which deals
        // a fresh one-suit game.
        String before = snap();
        press(2);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Would you like to start a new game?", shadowOf(d).getMessage());
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        assertEquals(before, snap());
        press(2);
        d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        assertNotEquals(before, snap());
        checkDeal(1);
    }

    @Test
    public void menuOpensSettingsAndEveryChangeIsSaved() throws Exception {
        launch();
        // Preparing the options menu opens the menu dialog; button 0 opens it again after a
        // cancel.
        s.onPrepareOptionsMenu(new RoboMenu(s));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = s.menuDialog.dialog;
        assertTrue(menu.isShowing());
        menu.cancel();
        freeze(true);
        press(0);
        assertTrue(menu.isShowing());
        menu.findViewById(R.id.highScoresCloseButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isShowing());
        Dialog d = s.settingsDialog.dialog;
        assertTrue(d.isShowing());
        Spinner suits = d.findViewById(R.id.saved_spinner);
        // Choosing the third suit option asks before dealing a new game.
        suits.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(s.getString(R.string.dialog_new_msg), shadowOf(ask).getMessage());
        // while the game thread holds the board lock, the new deal waits for it
        String before = snap();
        // The helper thread holds gc.lock, polls up to 50 times at 20 ms for the click, and
        // records whether the board changed meanwhile. The deal must wait for the lock, so
        // dealtUnderLock stays false.
        AtomicBoolean clicked = new AtomicBoolean(), dealtUnderLock = new AtomicBoolean();
        CountDownLatch held = new CountDownLatch(1);
        Thread update = new Thread(() -> {
            gc.lock.acquireUninterruptibly();
            held.countDown();
            for (int i = 0; i < 50 && !clicked.get(); i++) LockSupport.parkNanos(20_000_000);
            dealtUnderLock.set(!before.equals(snap()));
            gc.lock.release();
        });
        update.start();
        held.await();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clicked.set(true);
        update.join();
        assertFalse(dealtUnderLock.get());
        checkDeal(4);
        // Cancel on the question keeps the spinner on the earlier choice.
        suits.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, suits.getSelectedItemPosition());
        float foundation = p(1, 0).x, stock = p(2, 0).x;
        // The four clicks move the foundation to column 5's x and the stock to column 1's x, and
        // the saved settings read back below reflect them.
        for (int id : new int[] {R.id.vibrateCheckBox, R.id.hintCheckBox, R.id.autoSaveCheckBox, R.id.timerCheckBox})
            d.findViewById(id).performClick();
        assertEquals(p(0, 5).x, p(1, 0).x, 0.01);
        assertEquals(p(0, 1).x, p(2, 0).x, 0.01);
        assertNotEquals(foundation, p(1, 0).x);
        assertNotEquals(stock, p(2, 0).x);
        ((Spinner) d.findViewById(R.id.color_spinner)).setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, b.achievements.difficulty);
        // With sound now off, play(2) plays nothing.
        shadowOf(g.sounds.soundPool).clearPlayed();
        g.sounds.play(2);
        assertFalse(shadowOf(g.sounds.soundPool).wasResourcePlayed(R.raw.button));
        d.findViewById(R.id.closeButton).performClick();
        assertFalse(d.isShowing());
        // A fresh Settings reads what the dialog saved.
        Settings read = new Settings(s);
        assertEquals("false false false true 2 5", read.soundOn + " " + read.stockOnRight + " " + read.dealWithEmptyColumns + " "
                + read.showScore + " " + read.selectedOption + " " + read.selectedIndex);
    }

    @Test
    public void leavingSavesAndStartingAgainRestores() throws Exception {
        launch();
        // Launch writes the profiles file and a save file whose name a new Deck also reads.
        assertTrue(s.getFileStreamPath("profiles").exists());
        String name = ((GameSave) ((ArrayList) gc.state.saves).get(0)).fileName;
        assertTrue(s.getFileStreamPath(name).exists());
        assertEquals(name, new model.Deck(s).saves.get(0).fileName);
        freeze(true);
        put(p(0, 0), -30, 8, 7);
        put(p(0, 1), 22);
        drag(p(0, 0), 1, p(0, 1));
        g.settle();
        String before = snap();
        freeze(false);
        // Destroying and launching again must restore the same piles, history and score, so undo
        // still reverses the drag.
        ac.pause().stop().destroy();
        launch();
        freeze(true);
        assertEquals(before, snap());
        press(1);
        g.settle();
        assertEquals("-30,8,7,", vals(p(0, 0)));
    }

    @Test
    public void doubleTapCompletesAnimations() throws Exception {
        launch();
        freeze(true);
        Pile col = p(0, 0);
        float x = col.x + 5, y = col.cardY(col.size - 1) + b.achievements.cardHeight / 2;
        // Two downs 100 ms apart, here 60 px apart, finish the deal at once: the stock reaches
        // state 0 with 40 cards left, and no column stays selected.
        tap(x, y - 60);
        p(2, 0).startDeal(false);
        t += 100;
        touch(0, x, y);
        assertEquals(0, p(2, 0).state);
        assertEquals(40, sum(2));
        assertEquals(-1, col.lastTouched);
    }

    @Test
    public void statusLineAndClockFollowTheGame() throws Exception {
        launch();
        assertEquals("MOVES: 0 SCORE: 500", g.statusBar.movesLabel.text + " " + g.statusBar.scoreLabel.text);
        Thread.sleep(100);
        // The clock stays at 0 until the first move, after which the labels update and the seconds
        // start to count.
        assertEquals(0, g.timer.elapsedMillis);
        freeze(true);
        put(p(0, 0), 8);
        put(p(0, 1), 22);
        drag(p(0, 0), 0, p(0, 1));
        freeze(false);
        until(() -> g.statusBar.movesLabel.text.equals("MOVES: 1") && g.statusBar.scoreLabel.text.equals("SCORE: 499"));
        until(() -> g.timer.seconds >= 1);
    }
}
