// Stand-in for a Google Mobile Ads internal class (not served here): names the system setting that a
// value is read from.
package com.google.android.gms.internal.ads;

public final class xp {

    public String a;
}
