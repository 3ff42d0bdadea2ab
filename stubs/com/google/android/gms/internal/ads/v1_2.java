// Stand-in for a Google Mobile Ads internal class (not served here): the code of where a provider
// came from.
package com.google.android.gms.internal.ads;

public final class v1_2 {

    public final int a;

    public v1_2(int code) {
        this.a = code;
    }
}
