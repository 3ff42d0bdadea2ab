package com.google.android.gms.internal.ads;

import android.app.Activity;

import app.solitaire.Animator2;
import app.solitaire.DialogClickListener;

/**
 * Holds the settings dialog (the app's own class; the build placed it in this package). k is built
 * on first use by MessageDispatchHandler.
 */
public final class We {
    public final Object i;      // the activity
    public final Object j;      // the game's Animator2
    public Object k;            // the settings Dialog, null until built
    public final Object l;      // the close button's listener

    public We(Animator2 animator, Activity activity) {
        i = activity;
        j = animator;
        k = null;
        l = new DialogClickListener(0, this);
    }
}
