package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Stand-in for Google Mobile Ads' entry point (com.google.android.gms.ads.MobileAds). Initializing
 * records the status once and reports it to the listener on the calling thread.
 */
public class MobileAds {

    // Null until the first initialize; later calls report the same status.
    public static InitializationStatus status;

    public static synchronized void initialize(Context context, OnInitializationCompleteListener listener) {
        if (status == null) {
            status = new InitializationStatus();
        }
        listener.onInitializationComplete(status);
    }
}
