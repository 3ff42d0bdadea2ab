// Stand-in for a Google Mobile Ads internal class (not served here): a lookup of an ad provider by
// name and mode.
package com.google.android.gms.internal.ads;

public interface oj {

    /** The provider for the name in the given mode, or null when there is none. */
    Vp a(String str, int i);
}
