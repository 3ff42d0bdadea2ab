// Stand-in for a Google Mobile Ads internal class (not served here): the ad settings; d is set when
// delegated lookups are allowed.
package com.google.android.gms.internal.ads;

public final class gm {

    public Object d;
}
