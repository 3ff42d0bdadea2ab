/*
 * Flips one saved boolean setting when a check box changes, with the kind fixed at construction
 * choosing the setting and the type object must have. Kinds 0 and 1 expect a SettingsDialogHolder
 * and toggle soundOn or stockOnRight; every other kind expects the Settings itself and toggles
 * showScore. Each branch saves at once.
 */
package app.solitaire;

import android.widget.CompoundButton;

import com.google.android.gms.internal.ads.SettingsDialogHolder;

import java.util.concurrent.Semaphore;

public final class CheckBoxListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object object;

    public CheckBoxListener(int kind, Object object) {
        this.kind = kind;
        this.object = object;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (kind) {
            case 0: {
                SettingsDialogHolder holder = (SettingsDialogHolder)object;
                Settings settings = holder.animator.game.settings;
                // The checked value b is ignored, so the flag stays in step with the box only
                // while both start equal.
                settings.soundOn = !settings.soundOn;
                settings.save();
                break;
            }
            case 1: {
                SettingsDialogHolder holder = (SettingsDialogHolder)object;
                GameController game = holder.animator.game;
                Settings settings = game.settings;
                settings.stockOnRight = !settings.stockOnRight;
                settings.save();
                // reset screen (easiest way)

                Semaphore lock = game.lock;

                // Held so this layout never overlaps the reset and new game that
                // OptionSelectListener runs under the same lock.
                lock.acquireUninterruptibly();
                float x = game.touchX;
                float y = game.touchY;
                game.board.layout(x, y);
                lock.release();
                break;
            }
            default: {
                Settings settings = (Settings)object;
                settings.showScore = !settings.showScore;
                settings.save();
                break;
            }
        }
    }
}
