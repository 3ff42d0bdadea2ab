package options;

import com.google.android.gms.internal.ads.f0_2;

/**
 * Stand-in for the consent SDK's request parameters builder: config holds the request settings.
 */
public final class AdRequestOptions
{
	public final int kind;
	public f0_2 config;

	public AdRequestOptions(int kind)
	{
		this.kind = kind;
	}
}
