/*
 * Shares one future for Mobile Ads startup. The compare-and-set lets only the first initialize
 * call start the background thread; every call, first or later, gets the same initFuture, which
 * AdInitListener completes.
 */
package ads;

import tasks.ContextRunnable;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AdSystemInitializer
{
	public static final CompletableFuture initFuture = new CompletableFuture<>();
	public static final AtomicBoolean started = new AtomicBoolean(false);

	// Starts the initialization only once, on a background thread.
	public static CompletableFuture initialize(Context context)
	{
		if (started.compareAndSet(false, true))
			new Thread(new ContextRunnable(context, 2)).start();
		else
			Log.d("AdSystemInitializer", "Mobile Ads initialization was previously started");
		return initFuture;
	}
}
