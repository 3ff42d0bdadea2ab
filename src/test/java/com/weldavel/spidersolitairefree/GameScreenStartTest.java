/*
 * Starts GameScreen under Robolectric, waits until its Animator2 thread reports finished, then
 * counts the cards dealt into the board's pile groups while holding the game lock.
 */
package com.weldavel.spidersolitairefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.solitaire.Animator2;
import app.solitaire.GameBoard;
import app.solitaire.Pile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

// Issue 2: GameScreen starts, loads its 36 textures and deals the board.
@RunWith(RobolectricTestRunner.class)
public class GameScreenStartTest {

    @Test
    public void startDealsTheBoard() throws Exception {
        ActivityController<GameScreen> controller = Robolectric.buildActivity(GameScreen.class).setup();
        GameScreen screen = controller.get();
        Animator2 animator = screen.gameThread;
        long deadline = System.currentTimeMillis() + 60000;
        // Each pass runs the tasks queued on the main looper and then sleeps 50 ms. The 60-second
        // deadline bounds the wait, so a load that never finishes fails the assertion below
        // instead of hanging.
        while (!animator.finished && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle runs any task that was posted after the loop's last pass.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("loading reached 36", animator.finished);
        assertEquals(36, animator.game.board.countAchievements());

        // The piles are counted while holding the game lock, so no other holder of that lock can
        // change them mid-count. The lock is released before asserting, so a failed assertion does
        // not leave it held.
        animator.game.lock.acquireUninterruptibly();
        GameBoard board = animator.game.board.board;
        int columns = 0;
        // Sums the sizes of every pile in group 0, which is asserted below to be the ten columns.
        // Group 2 is summed the same way.
        for (Pile pile : (Pile[]) board.piles[0].piles)
            columns += pile.size;
        int stock = 0;
        for (Pile pile : (Pile[]) board.piles[2].piles)
            stock += pile.size;
        animator.game.lock.release();
        assertEquals(10, ((Pile[]) board.piles[0].piles).length);
        assertEquals(54, columns);
        assertEquals(50, stock);

        // Ends the activity's lifecycle once the checks are done.
        controller.pause().stop().destroy();
    }
}
