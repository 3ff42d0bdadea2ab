/*
 * Runs one task picked by the kind code given at construction, using the stored context; run does
 * nothing for any kind other than 2.
 */
package tasks;

import ads.AdInitListener;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

public final class ContextRunnable implements Runnable
{
	public final Context context;
	public final int kind;

	public ContextRunnable(Context context, int kind)
	{
		this.context = context;
		this.kind = kind;
	}

	@Override
	public final void run()
	{
		// Kind 2 initializes Mobile Ads; AdInitListener then completes AdSystemInitializer's future.
		switch (this.kind)
		{
			case 2:
				MobileAds.initialize(this.context, new AdInitListener());
				return;
		}
	}
}
