// Stand-in for a Google Mobile Ads internal class (not served here): an ad config.
package com.google.android.gms.internal.ads;

public class zq {
}
