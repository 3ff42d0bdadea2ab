// Stand-in for a Google Mobile Ads internal class (not served here): an asynchronous codec input
// queue: h the codec, k the pending error, l the wait that a flush blocks on, n the shared pool of
// buffer records, o the lock around secure queueing.
package com.google.android.gms.internal.ads;

import android.media.MediaCodec;
import android.os.ConditionVariable;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicReference;

public final class OI {

    public static final ArrayDeque<NI> n = new ArrayDeque<>();
    public static final Object o = new Object();

    public MediaCodec h;
    public final AtomicReference<RuntimeException> k = new AtomicReference<>();
    public final Wait l = new Wait();

    /** A condition variable whose b() opens it, releasing whoever blocks on it. */
    public static final class Wait extends ConditionVariable {

        public void b() {
            open();
        }
    }
}
