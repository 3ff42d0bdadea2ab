/*
 * Cancel-button handler of the same confirm dialog. selectedOption was never changed, so it moves
 * saved_spinner back to that stored value and closes the dialog.
 */
package app.solitaire;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Spinner;

import com.weldavel.spidersolitairefree.R;

public final class RestoreSelectionListener implements DialogInterface.OnClickListener {
    public final SpinnerSelectListener parent;
    public final Settings settings;

    public RestoreSelectionListener(SpinnerSelectListener parent, Settings settings) {
        this.parent = parent;
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Spinner spinner = (Spinner) parent.host.dialog.findViewById(R.id.saved_spinner);
        // Any selection event this fires finds the index equal to selectedOption, so no second
        // dialog opens.
        spinner.setSelection(settings.selectedOption);
        dialogInterface.cancel();
    }
}
