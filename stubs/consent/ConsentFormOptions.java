package consent;

import android.content.Context;

import holders.AdRequest;

/**
 * Stand-in for the consent SDK's form options provider. Kind 1 hands out the application's consent
 * information, which the form records into.
 */
public final class ConsentFormOptions implements ConsentProvider
{
	public final AdRequest application;
	public final int kind;

	public ConsentFormOptions(AdRequest application, int kind)
	{
		this.application = application;
		this.kind = kind;
	}

	@Override
	public Object get()
	{
		return ((ConsentProvider) AdCallbackSet.from((Context) application.get()).consentInformation).get();
	}
}
