package consent;

import android.os.Looper;

/**
 * Stand-in for the consent SDK's thread check: form calls must come from the main thread.
 */
public final class ConsentLogger
{
	public static void checkMainThread()
	{
		if (Looper.myLooper() != Looper.getMainLooper())
			throw new IllegalStateException("Must be called on the main thread.");
	}
}
