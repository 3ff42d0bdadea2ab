/*
 * Waits up to 60 s for the game thread to finish, idling the main looper every 50 ms, then prints
 * the board, toasts and the latest dialog to standard output. The board is read while holding the
 * game lock, so the logic thread cannot change it during the print. Teardown runs the activity
 * through pause, stop and destroy, so its threads end with the test.
 */
package com.weldavel.spidersolitairefree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.solitaire.Animator2;
import app.solitaire.GameScore;
import app.solitaire.Pile;
import app.solitaire.PileGroup;
import app.solitaire.SolitaireGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches GameScreen under Robolectric as a person starts the app and prints what
 * the user would see (log lines, the dealt board, toasts, the latest dialog).
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        System.out.println("== starting GameScreen");
        ActivityController<GameScreen> controller = Robolectric.buildActivity(GameScreen.class).setup();
        GameScreen screen = controller.get();
        Animator2 animator = screen.gameThread;
        long deadline = System.currentTimeMillis() + 60000;
        // A null animator or a timeout ends the wait, and the branch below prints that loading is
        // still running.
        while (animator != null && !animator.finished && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A last idle runs anything posted after the final check, such as a toast or dialog.
        shadowOf(Looper.getMainLooper()).idle();

        if (animator == null || !animator.finished) {
            System.out.println("== still loading after 60 s");
        } else {
            // The count and the pile sizes are read under the game lock, so they come from one
            // moment of the board.
            animator.game.lock.acquireUninterruptibly();
            SolitaireGame game = animator.game.board;
            System.out.println("== loaded " + game.countAchievements() + " of 36 textures");
            // Group index order is columns, foundation, stock, matching the names.
            String[] names = {"Columns", "Foundation", "Stock"};
            for (int g = 0; g < 3; g++) {
                PileGroup group = game.board.piles[g];
                StringBuilder line = new StringBuilder("== " + names[g] + ":");
                int total = 0;
                for (Pile pile : (Pile[]) group.piles) {
                    line.append(' ').append(pile.size);
                    total += pile.size;
                }
                System.out.println(line + "  (" + total + " cards)");
            }
            GameScore score = game.timer;
            System.out.println("== score " + score.score + ", moves " + score.moves);
            animator.game.lock.release();
        }

        if (ShadowToast.shownToastCount() > 0)
            System.out.println("== toasts shown: " + ShadowToast.shownToastCount() + ", latest: "
                    + ShadowToast.getTextOfLatestToast());
        // getLatestDialog may be null when none was opened; a closed dialog is still printed,
        // marked as such.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            System.out.println("== dialog" + (dialog.isShowing() ? "" : " (closed)") + ":");
            printTexts(dialog.getWindow().getDecorView());
        }

        // Without this the activity's threads would stay alive after the test.
        controller.pause().stop().destroy();
        System.out.println("== GameScreen closed");
    }

    /**
     * Depth-first walk that prints non-empty TextViews; an invisible view hides its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("   " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
