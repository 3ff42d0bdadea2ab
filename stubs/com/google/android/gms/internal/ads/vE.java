// Stand-in for a Google Mobile Ads internal class (not served here): the value used when the setting
// is not set.
package com.google.android.gms.internal.ads;

public final class vE {

    public int a;
}
