/*
 * Resolves a Vp for a string key and an int mode. A hit in map a is returned directly. On a miss,
 * mode 1 asks the oj supplied by d, and mode 4 tries map c and then map b. Any hit after the first
 * lookup is wrapped in a Wp.
 */
package com.google.android.gms.internal.ads;

import java.util.Map;

public final class Il implements oj {

    public final Map a;
    public final Map b;
    public final Map c;
    public final IG d;
    public final gm e;

    public Il(Map providers, Map fallbackProviders, Map configs, IG delegateSupplier, gm settings) {
        this.a = providers;
        this.b = fallbackProviders;
        this.c = configs;
        this.d = delegateSupplier;
        this.e = settings;
    }

    @Override
    public final Vp a(String str, int i) {
        // A hit here is returned unwrapped, whatever the value of i.
        Vp adProvider = (Vp) this.a.get(str);
        if (adProvider != null) {
            return adProvider;
        }
        // Mode 1 goes on only while e.d is non-null, and the delegate's result gets the v1_2(6)
        // wrapper.
        if (i == 1) {
            if (this.e.d == null) {
                return null;
            }
            Vp delegatedProvider = ((oj) this.d.zzb()).a(str, i);
            if (delegatedProvider == null) {
                return null;
            }
            return new Wp(delegatedProvider, new v1_2(6));
        }
        // A miss in a under any mode other than 1 or 4 yields null.
        if (i != 4) {
            return null;
        }
        // Mode 4 prefers c, wrapped with v1_2(5), over b, wrapped with v1_2(6). Null comes back
        // when both miss.
        zq adConfig = (zq) this.c.get(str);
        if (adConfig != null) {
            return new Wp(adConfig, new v1_2(5));
        }
        Vp fallbackProvider = (Vp) this.b.get(str);
        if (fallbackProvider == null) {
            return null;
        }
        return new Wp(fallbackProvider, new v1_2(6));
    }
}
