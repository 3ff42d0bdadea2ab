/*
 * Closes a dialog when a button is clicked, with kind choosing the holder type that object is cast
 * to. Kind 0 only cancels the settings dialog; any other kind cancels the menu dialog and then
 * sends message 0 to that holder's settingsHandler.
 */
package app.solitaire;

import android.app.Dialog;
import android.view.View;

import com.google.android.gms.internal.ads.MenuDialogHolder;
import com.google.android.gms.internal.ads.SettingsDialogHolder;

public final class DialogClickListener implements View.OnClickListener {
    public final int kind;
    public final Object object;

    public DialogClickListener(int kind, Object object) {
        this.kind = kind;
        this.object = object;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                SettingsDialogHolder holder = (SettingsDialogHolder)object;
                Dialog dialog = holder.dialog;
                dialog.cancel();
                break;
            }
            default: {
                MenuDialogHolder holder = (MenuDialogHolder)object;
                Dialog dialog = holder.dialog;
                dialog.cancel();
                MessageDispatchHandler handler = holder.settingsHandler;
                // An empty message carries only its what value of 0 and no data.
                handler.sendEmptyMessage(0);
                break;
            }
        }
    }
}
