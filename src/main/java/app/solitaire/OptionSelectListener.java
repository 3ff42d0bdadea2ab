/*
 * Ok-button handler of the confirm dialog that the option spinner raises. It stores the new
 * option, saves settings, restarts the game and then closes the dialog.
 */
package app.solitaire;

import android.content.DialogInterface;

public final class OptionSelectListener implements DialogInterface.OnClickListener {
    public final SpinnerSelectListener parent;
    public final int option;

    public OptionSelectListener(SpinnerSelectListener parent, int option) {
        this.parent = parent;
        this.option = option;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        GameController game = parent.host.animator.game;
        Settings settings = game.settings;

        settings.selectedOption = option;
        settings.save();

        // start a new game with the new option
        SolitaireGame board = game.board;
        // Reset and new game run under the lock that CheckBoxListener takes for board layout, so
        // the two never interleave.
        game.lock.acquireUninterruptibly();
        board.deck.reset();
        board.newGame();
        game.lock.release();

        dialogInterface.cancel();
    }
}
