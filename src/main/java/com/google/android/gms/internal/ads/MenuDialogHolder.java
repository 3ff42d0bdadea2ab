package com.google.android.gms.internal.ads;

import android.app.Dialog;

import app.solitaire.DialogClickListener;
import app.solitaire.MessageDispatchHandler;

import com.weldavel.spidersolitairefree.GameScreen;

/**
 * Holds the menu dialog (the app's own class; the build placed it in this package). dialog is
 * built on first use by MessageDispatchHandler; its close button sends message 0 to
 * settingsHandler.
 */
public final class MenuDialogHolder {
    public final GameScreen screen;
    public final MessageDispatchHandler settingsHandler;
    public Dialog dialog;                               // null until built
    public final DialogClickListener closeListener;

    public MenuDialogHolder(GameScreen screen, MessageDispatchHandler settingsHandler) {
        this.screen = screen;
        this.settingsHandler = settingsHandler;
        dialog = null;
        closeListener = new DialogClickListener(1, this);
    }
}
