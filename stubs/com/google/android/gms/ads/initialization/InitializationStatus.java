package com.google.android.gms.ads.initialization;

/**
 * Stand-in for Google Mobile Ads' initialization status
 * (com.google.android.gms.ads.initialization.InitializationStatus); the app only passes it on.
 */
public class InitializationStatus {
}
