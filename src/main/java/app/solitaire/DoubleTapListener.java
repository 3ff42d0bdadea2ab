/*
 * Calls settle on the board when the screen is double tapped, but only once the screen's animator
 * reports finished and only when the board score is zero. The score check and the settle both run
 * while the game controller's semaphore is held.
 */
package app.solitaire;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.weldavel.spidersolitairefree.GameScreen;

import java.util.concurrent.Semaphore;

public final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    public final GameScreen screen;

    public DoubleTapListener(GameScreen gameScreen) {
        screen = gameScreen;
    }

    @Override // android.view.GestureDetector.OnDoubleTapListener, android.view.GestureDetector.SimpleOnGestureListener
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        GameScreen gameScreen = screen;
        Animator2 animator = gameScreen.gameThread;
        // The finished flag is read before the lock is taken, so a double tap while the animator
        // is still running does nothing.
        if (animator.finished) {
            GameController gameController = animator.game;
            Semaphore lock = gameController.lock;
            lock.acquireUninterruptibly();
            SolitaireGame solitaireGame = gameController.board;
            if (solitaireGame.score == 0) {
                solitaireGame.settle();
            }
            lock.release();
        }
        // Returns true whether or not settle ran, so every double tap is reported as consumed.
        return true;
    }
}
