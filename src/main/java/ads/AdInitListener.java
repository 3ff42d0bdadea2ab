/*
 * Completion listener for Mobile Ads initialization: logs the finish, then completes
 * AdSystemInitializer.initFuture with null, so everyone waiting on that shared future is released.
 */
package ads;

import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdInitListener implements OnInitializationCompleteListener
{
	@Override
	public final void onInitializationComplete(InitializationStatus initializationStatus)
	{
		Log.d("AdSystemInitializer", "Mobile Ads initialization completed");
		AdSystemInitializer.initFuture.complete(null);
	}
}
