/*
 * Routes a consent result by kind: 0 forwards it to the AdResultHandler target's
 * onConsentGathered; any other kind treats the target as the game screen, logs the privacy form
 * closing and asks the ad view to load ads again.
 */
package ads;

import results.ConsentInfo;

import android.util.Log;

import com.weldavel.smartads.SmartAdView;
import com.weldavel.spidersolitairefree.GameScreen;

public final class ConsentCallback
{
	public final Object target;
	public final int kind;

	public ConsentCallback(int kind, Object target)
	{
		this.kind = kind;
		this.target = target;
	}

	public final void onResult(ConsentInfo result)
    {
		Object target = this.target;
		SmartAdView adView;
		switch (this.kind)
		{
			case 0:
				((AdResultHandler) target).onConsentGathered(result);
				return;

			default:
				int defaultIndex = GameScreen.DEFAULT_INDEX;
				GameScreen screen = (GameScreen) target;
				String tag = "SmartAdActivity";
				Log.d(tag, "Privacy form closed");
				// Load a new ad.
				adView = (SmartAdView) screen.findViewById(2131296645);
				adView.loadAds();
				return;
		}
	}
}
