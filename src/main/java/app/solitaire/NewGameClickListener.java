/*
 * Starts a new game when the confirmation's Yes is pressed. While holding the game controller's
 * semaphore it resets the state, calls newGame on the board and sends message 1 to newGameHandler.
 * It releases the semaphore and then cancels the dialog.
 */
package app.solitaire;

import android.content.DialogInterface;

import com.weldavel.spidersolitairefree.GameScreen;

import java.util.concurrent.Semaphore;

public final class NewGameClickListener implements DialogInterface.OnClickListener {
    public final GameScreen screen;

    public NewGameClickListener(GameScreen gameScreen) {
        screen = gameScreen;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        GameController gameController = screen.gameThread.game;
        Semaphore lock = gameController.lock;
        lock.acquireUninterruptibly();
        gameController.state.reset();
        gameController.board.newGame();
        gameController.newGameHandler.sendEmptyMessage(1);
        lock.release();
        dialogInterface.cancel();
    }
}
