/*
 * A FrameLayout that takes an AdMob ad unit id from its XML attributes, starts ad initialization
 * and inflates its own layout. loadAds then puts a fresh banner AdView into an inner container and
 * loads an ad in a thenRun callback on the result of AdSystemInitializer.initialize. getAdSize
 * sizes the banner to the current window width.
 */
package com.weldavel.smartads;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import ads.AdResources;
import ads.AdSystemInitializer;

public class SmartAdView extends FrameLayout {

    private static final String TAG = "SmartAdView";
    /**
     * Passed as both defStyleAttr and defStyleRes, so no default style supplies the attribute.
     */
    public static final int UNSET = 0;

    public final String adUnitId;
    public final Context context;

    public SmartAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Null attributes mean the view was built without XML. The id stays null and the check
        // below throws.
        if (attrs == null) {
            Log.e(TAG, "received null attributes, cannot read ad unit id");
            adUnitId = null;
        } else {
            String buf = null;
            // Index 0 is the first id in AdResources.resourceIds. Any exception is logged and
            // leaves buf null, which also ends in IllegalArgumentException.
            try {
                try (final TypedArray array = this.getContext().getTheme().obtainStyledAttributes(attrs, AdResources.resourceIds, UNSET, UNSET)) {
                    buf = array.getString(0);
                }
            } catch (Exception e) {
                Log.e(TAG, "Error retrieving AdMob Unit ID: " + e.getMessage(), e);
            }
            adUnitId = buf;
        }
        // The constructor fails instead of producing a view that cannot request ads.
        if (adUnitId == null || adUnitId.isEmpty()) {
            Log.e(TAG, "cannot continue without an ad unit id");
            throw new IllegalArgumentException("AdMob Unit ID must be provided.");
        }
        // Only the last five characters are logged, so "abcdefgh" shows as "defgh". Ids of five or
        // fewer characters are logged whole.
        Log.i(TAG, "Using ad unit id ending with: "
                + (adUnitId.length() > 5
                ? adUnitId.substring(adUnitId.length() - 5)
                : adUnitId));
        AdSystemInitializer.initialize(this.context);
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(2131492977, this, true);
    }

    public final void loadAds() {
        Log.d(TAG, "In loadAds");
        FrameLayout adContainer = findViewById(2131296646);
        // Clearing earlier children makes repeated loadAds calls replace the banner instead of
        // stacking banners.
        adContainer.removeAllViews();
        final AdView view = new AdView(this.context);
        view.setAdUnitId(adUnitId);

        AdSize adSize = getAdSize();
        view.setAdSize(adSize);

        adContainer.addView(view);
        // The request is built and sent only inside this callback, after the AdView is already
        // attached with its id and size.
        AdSystemInitializer.initialize(context).thenRun(() -> {
            final AdRequest adRequest = new AdRequest.Builder().build();
            view.loadAd(adRequest);
        });
    }

    /**
     * Gets the ad size for the view.  Override if you would rather specify a specific
     * size for the ad.
     *
     * @return The AdSize for this view.
     */
    public AdSize getAdSize() {
        // Determine the window width in dp to use for the ad width.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Example: 1080 px at density 2.75 gives 392 dp, because the cast truncates 392.7. On API
        // 30 and later, the width comes from the window bounds, so context must be an Activity
        // there or the cast throws ClassCastException.
        int windowSizeDp = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ?
                (int) (((Activity) context).getWindowManager().getCurrentWindowMetrics().getBounds().width() / displayMetrics.density) :
                (int) (displayMetrics.widthPixels / displayMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, windowSizeDp);
    }
}
