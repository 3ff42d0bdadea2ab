package ui;

import ads.ConsentCallback;

import android.view.View;

import com.google.android.gms.internal.ads.MenuDialogHolder;
import com.weldavel.spidersolitairefree.GameScreen;

import consent.AdCallbackSet;
import consent.ConsentFormRegistry;
import consent.ConsentProvider;

/**
 * Click listener chosen by kind. Kind 3 (the menu's privacy button) shows the privacy options form;
 * when it closes, ConsentCallback kind 1 reloads the ad.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object object;

    public ActionClickListener(int kind, Object object) {
        this.kind = kind;
        this.object = object;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 3: {
                MenuDialogHolder holder = (MenuDialogHolder)object;
                GameScreen screen = holder.screen;
                ConsentFormRegistry forms = (ConsentFormRegistry) ((ConsentProvider) AdCallbackSet.from(screen).formManager).get();
                forms.showPrivacyOptionsForm(screen, new ConsentCallback(1, screen));
                break;
            }
        }
    }
}
