package listener;

import ads.AdResultHandler;

import results.ConsentInfo;

/**
 * Listens for a failed consent update and hands the error to onConsentGathered.
 */
public final class AdListener
{
	public final AdResultHandler handler;

	public AdListener(AdResultHandler handler)
	{
		this.handler = handler;
	}

	public final void onConsentInfoUpdateFailure(ConsentInfo error)
	{
		this.handler.onConsentGathered(error);
	}
}
