package consent;

import request.AdRequest;

/**
 * Stand-in for the consent SDK's form parameters, left by a consent update that found consent
 * required.
 */
public final class ConsentFormParams
{
	public final AdRequest request;

	public ConsentFormParams(AdRequest request)
	{
		this.request = request;
	}
}
