package com.google.android.gms.internal.ads;

import app.solitaire.DialogClickListener;
import app.solitaire.MessageDispatchHandler;

import com.weldavel.spidersolitairefree.GameScreen;

/**
 * Holds the menu dialog (the app's own class; the build placed it in this package). k is built on
 * first use by MessageDispatchHandler; its close button sends message 0 to j.
 */
public final class Ed {
    public final Object i;      // the game screen
    public final Object j;      // handler that opens the settings
    public Object k;            // the menu Dialog, null until built
    public final Object l;      // the close button's listener

    public Ed(GameScreen screen, MessageDispatchHandler handler) {
        i = screen;
        j = handler;
        k = null;
        l = new DialogClickListener(1, this);
    }
}
