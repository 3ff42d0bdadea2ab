package support;

import android.content.Context;

import com.google.android.gms.internal.ads.f0_2;

/**
 * Stand-in for the consent SDK's request settings builder: build() gives the settings for the
 * context and value it was made with.
 */
public final class AdRequestBuilder
{
	public final Context context;
	public final int value;

	public AdRequestBuilder(Context context, int value)
	{
		this.context = context;
		this.value = value;
	}

	public f0_2 build()
	{
		return new f0_2(context, value);
	}
}
