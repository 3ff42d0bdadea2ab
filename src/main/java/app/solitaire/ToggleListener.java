/*
 * Check-box listener for the deal-with-empty-columns setting. It acts only when the new checked
 * state differs from the stored flag, and then inverts the flag and saves it.
 */
package app.solitaire;

import android.widget.CompoundButton;

import com.google.android.gms.internal.ads.SettingsDialogHolder;

public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsDialogHolder host;
    public final Settings settings;

    public ToggleListener(SettingsDialogHolder host, Settings settings) {
        this.host = host;
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // ignore if no state change
        if (b != settings.dealWithEmptyColumns) {
            Animator2 animator = host.animator;
            GameController game = animator.game;
            // This is game.settings, not the constructor's settings that the check above reads;
            // both steps act on one object only when the two are the same.
            Settings settings = game.settings;
            settings.dealWithEmptyColumns = !settings.dealWithEmptyColumns;
            settings.save();
        }
    }
}
