package app.solitaire;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.weldavel.spidersolitairefree.GameScreen;

import java.util.concurrent.Semaphore;

/**
 * A double tap can settle the board only when the animator has finished and the score is 0. The
 * tap is always reported as consumed.
 */
public final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    public final GameScreen screen;

    public DoubleTapListener(GameScreen gameScreen) {
        screen = gameScreen;
    }

    @Override // android.view.GestureDetector.OnDoubleTapListener, android.view.GestureDetector.SimpleOnGestureListener
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        float y = motionEvent.getY();
        int defaultIndex = GameScreen.DEFAULT_INDEX;
        GameScreen gameScreen = screen;
        View view = gameScreen.surfaceView;
        int[] location = gameScreen.surfaceLocation;
        // The shared surfaceLocation array is filled in place, and index 1 is the surface's top on
        // screen. For example, y 500 with a top of 120 gives relativeY 380.
        view.getLocationOnScreen(location);
        float relativeY = y - location[1];
        Animator2 animator = gameScreen.gameThread;
        float x = motionEvent.getX();
        if (animator.finished) {
            GameController gameController = animator.game;
            Semaphore lock = gameController.lock;
            // The lock is held across settle so the board cannot change underneath it. The wait
            // continues even if the thread is interrupted.
            lock.acquireUninterruptibly();
            SolitaireGame solitaireGame = gameController.board;
            if (solitaireGame.score == 0) {
                solitaireGame.settle();
                for (PileGroup pileGroup : solitaireGame.board.piles) {
                    for (Pile pile : (Pile[]) pileGroup.piles) {
                        pile.getClass();
                    }
                }
            }
            lock.release();
        }
        return true;
    }
}
