// Stand-in for a Google Mobile Ads internal class (not served here): an ad provider.
package com.google.android.gms.internal.ads;

public interface Vp {
}
