package ads;

import consent.AdCallbackSet;
import consent.AdConsent;
import consent.ConsentProvider;

import android.app.Activity;

/**
 * The app's consent manager, shared by every activity: it holds the consent information.
 */
public final class AdManager
{
	public static AdManager instance;
	public final AdConsent consent;

	public AdManager(Activity activity)
	{
		this.consent = (AdConsent) ((ConsentProvider) AdCallbackSet.from(activity).consentInformation).get();
	}
}
