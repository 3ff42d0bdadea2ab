package request;

import options.AdRequestOptions;

/**
 * Stand-in for the consent SDK's consent request parameters, made from their options.
 */
public final class AdRequest
{
	public final AdRequestOptions options;

	public AdRequest(AdRequestOptions options)
	{
		this.options = options;
	}
}
