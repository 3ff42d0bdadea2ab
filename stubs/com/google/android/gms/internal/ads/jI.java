// Stand-in for a Google Mobile Ads internal class (not served here): computes a value from a context's
// system settings.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.provider.Settings;

public final class jI {

    private jI() {
    }

    /** The system setting that xp names, read through the context, or vE's value when unset. */
    public static int b(Context context, xp setting, vE fallback) {
        return Settings.System.getInt(context.getContentResolver(), setting.a, fallback.a);
    }
}
