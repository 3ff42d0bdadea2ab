/*
 * Cancels the dialog it is attached to; it serves as the "No" button of the new-game prompt.
 */
package app.solitaire;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
