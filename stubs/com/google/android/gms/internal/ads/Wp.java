// Stand-in for a Google Mobile Ads internal class (not served here): a provider that wraps another
// provider or a config together with the source it came from.
package com.google.android.gms.internal.ads;

public final class Wp implements Vp {

    public final Object a;
    public final v1_2 b;

    public Wp(Object wrapped, v1_2 source) {
        this.a = wrapped;
        this.b = source;
    }
}
