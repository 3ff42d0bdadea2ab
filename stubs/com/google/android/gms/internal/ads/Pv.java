// Stand-in for a Google Mobile Ads internal class (not served here): records a codec error.
package com.google.android.gms.internal.ads;

import java.util.concurrent.atomic.AtomicReference;

public final class Pv {

    private Pv() {
    }

    /** Records the error as pending unless an earlier one is still pending. */
    public static void q(AtomicReference<RuntimeException> pending, RuntimeException error) {
        pending.compareAndSet(null, error);
    }
}
