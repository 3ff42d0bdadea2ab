package consent;

import request.AdRequest;

/**
 * Stand-in for the consent SDK's consent information. The consent update (services.AdLoadTask)
 * sets the statuses; a shown consent form records the consent.
 */
public final class AdConsent
{
	public final Object lock = new Object();
	public final AdCallbackSet callbacks;
	public boolean requested;
	public AdRequest request;
	// 0 unknown, 2 consent required, 3 consent obtained.
	public int consentStatus;
	// 0 unknown, 3 privacy options required.
	public int privacyStatus;

	public AdConsent(AdCallbackSet callbacks)
	{
		this.callbacks = callbacks;
	}

	public boolean canRequestAds()
	{
		synchronized (lock)
		{
			return consentStatus == 3;
		}
	}

	public int privacyOptionsStatus()
	{
		synchronized (lock)
		{
			return privacyStatus;
		}
	}

	public void recordConsent()
	{
		synchronized (lock)
		{
			consentStatus = 3;
		}
	}
}
