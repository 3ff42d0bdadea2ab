package consent;

import ads.ConsentCallback;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Stand-in for the consent SDK's form manager: it keeps the form parameters that the last consent
 * update left (null while no form is available) and shows the privacy options form.
 */
public final class ConsentFormRegistry
{
	public final AtomicReference<ConsentFormParams> cachedParams = new AtomicReference<>();
	public final ConsentProvider holderProvider;

	public ConsentFormRegistry(AdCallbackSet component)
	{
		this.holderProvider = () -> new ConsentFormHolder(component);
	}

	// The stand-in user keeps the recorded choice and closes the form at once.
	public void showPrivacyOptionsForm(Activity activity, ConsentCallback onClosed)
	{
		ConsentLogger.checkMainThread();
		onClosed.onResult(null);
	}
}
