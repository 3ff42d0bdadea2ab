/*
 * Handles item choices from the two spinners of the settings dialog, with kind choosing which.
 * Kind 0 changes nothing itself: when the index differs from the stored option it opens a confirm
 * dialog whose Ok button (OptionSelectListener) applies the option and starts a new game, and
 * whose Cancel button (RestoreSelectionListener) moves the spinner back. Any other kind stores and
 * saves selectedIndex at once, then copies a value into the board's achievements difficulty.
 */
package app.solitaire;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.gms.internal.ads.SettingsDialogHolder;
import com.weldavel.spidersolitairefree.R;

// item selection for the spinners of the options dialog
public final class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final SettingsDialogHolder host;         // dialog holder

    public SpinnerSelectListener(SettingsDialogHolder host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    // handle item selected event
    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int index, long id) {
        SettingsDialogHolder holder;
        switch (kind) {
            case 0: {
                holder = this.host;

                Settings settings = holder.animator.game.settings;

                // An equal index means nothing changed, which also covers the event raised when
                // RestoreSelectionListener resets the spinner.
                if (settings.selectedOption != index) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(holder.dialog.getContext());
                    builder.setMessage(R.string.dialog_new_msg)
                            .setCancelable(true)
                            .setPositiveButton("Ok", new OptionSelectListener(this, index))
                            .setNegativeButton("Cancel", new RestoreSelectionListener(this, settings));
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
                break;
            }
            default: {
                holder = this.host;
                Settings settings = holder.animator.game.settings;

                settings.selectedIndex = index;
                settings.save();

                GameBoard board = holder.animator.game.board.board;
                // This reads board.options.selectedIndex, not the local index; the two agree only
                // if board.options is this same Settings object.
                board.achievements.difficulty = board.options.selectedIndex;
                break;
            }
        }
    }

    // handle nothing selected event
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Neither spinner does anything when the selection becomes empty.
        switch (kind) {
            case 0:
                break;
            default:
                break;
        }
    }
}
