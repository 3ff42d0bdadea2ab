package callbacks;

import ads.ConsentCallback;

import android.app.Activity;

import consent.ConsentFormShower;
import consent.ConsentProvider;

/**
 * Stand-in for two consent SDK callbacks, chosen by kind. Kind 8 (activity, callback) is the
 * form-loaded listener: it shows the form on the activity, reporting to the callback. Kind 9
 * (options, view builder) supplies the form's web view from the builder.
 */
public final class AdRequestBuilder implements ConsentProvider
{
	public final int kind;
	public final Object first;
	public final Object second;

	public AdRequestBuilder(int kind, Object first, Object second)
	{
		this.kind = kind;
		this.first = first;
		this.second = second;
	}

	public void onConsentFormLoaded(ConsentFormShower form)
	{
		form.show((Activity) first, (ConsentCallback) second);
	}

	@Override
	public Object get()
	{
		return ((ConsentProvider) second).get();
	}
}
