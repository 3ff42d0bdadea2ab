package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads' banner view (com.google.android.gms.ads.AdView), which no
 * registry here serves. It keeps the unit id, size and the last request it was asked to load;
 * no ad is fetched.
 */
public class AdView extends FrameLayout {

    public String adUnitId;
    public AdSize adSize;
    public volatile AdRequest request;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    // May be called from the thread that finished the SDK initialization.
    public void loadAd(AdRequest request) {
        this.request = request;
    }
}
