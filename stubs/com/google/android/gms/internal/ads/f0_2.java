package com.google.android.gms.internal.ads;

import android.content.Context;

/**
 * Stand-in for the consent SDK's request settings (built by support.AdRequestBuilder and set as
 * options.AdRequestOptions.config).
 */
public final class f0_2
{
	public final Context context;
	public final int value;

	public f0_2(Context context, int value)
	{
		this.context = context;
		this.value = value;
	}
}
