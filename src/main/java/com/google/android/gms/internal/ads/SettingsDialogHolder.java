package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.app.Dialog;

import app.solitaire.Animator2;
import app.solitaire.DialogClickListener;

/**
 * Holds the settings dialog (the app's own class; the build placed it in this package). dialog is
 * built on first use by MessageDispatchHandler.
 */
public final class SettingsDialogHolder {
    public final Activity activity;
    public final Animator2 animator;
    public Dialog dialog;                               // null until built
    public final DialogClickListener closeListener;

    public SettingsDialogHolder(Animator2 animator, Activity activity) {
        this.activity = activity;
        this.animator = animator;
        dialog = null;
        closeListener = new DialogClickListener(0, this);
    }
}
