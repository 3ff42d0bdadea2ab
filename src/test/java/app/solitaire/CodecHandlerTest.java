/*
 * Sends messages of several kinds to a MessageDispatchHandler on the main looper, with a
 * Robolectric MediaCodec in oi.h. After each message it reads back any exception the handler
 * stored in oi.k. The first test starts the codec, queues two entries built by record and applies
 * an empty Bundle. It then checks the output buffer and shows that a thread blocked on oi.l is
 * released only by message 3. The second test leaves the codec unconfigured and checks the
 * exception type each kind produces.
 */
package app.solitaire;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.internal.ads.NI;
import com.google.android.gms.internal.ads.OI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Issue 6 job 5: MessageDispatchHandler's codec branch (kind 5) on Robolectric's MediaCodec.
@RunWith(RobolectricTestRunner.class)
public class CodecHandlerTest {

    final OI oi = new OI();

    /**
     * A fresh handler takes each message, and idling the main looper runs it before returning.
     * getAndSet(null) returns the stored exception and clears it, so a call never sees an earlier
     * call's failure.
     */
    RuntimeException send(int what, Object obj) {
        new MessageDispatchHandler(oi, Looper.getMainLooper()).obtainMessage(what, obj).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        return oi.k.getAndSet(null);
    }

    static NI record(int index, int flags) {
        NI ni = new NI();
        ni.a = index;
        ni.b = 4;
        ni.c = new MediaCodec.CryptoInfo();
        ni.d = 9;
        ni.e = flags;
        return ni;
    }

    @Test
    public void queuesBuffersAndOpensTheWait() throws Exception {
        oi.h = MediaCodec.createByCodecName("test");
        oi.h.configure(MediaFormat.createAudioFormat("audio/raw", 44100, 1), null, null, 0);
        oi.h.start();
        // Both entries use real input indices from the started codec; only the first gets flags 1.
        NI plain = record(oi.h.dequeueInputBuffer(0), 1), secure = record(oi.h.dequeueInputBuffer(0), 0);
        assertNull(send(1, plain));
        assertNull(send(2, secure));
        assertNull(send(4, new Bundle()));
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // The first dequeue's result is dropped. The second must give an index, and its info must
        // hold the b, d and e values record gave the plain entry: 4, 9 and 1.
        oi.h.dequeueOutputBuffer(info, 0);
        assertTrue(oi.h.dequeueOutputBuffer(info, 0) >= 0);
        assertEquals(4, info.size);
        assertEquals(9, info.presentationTimeUs);
        assertEquals(1, info.flags);
        assertTrue(OI.n.contains(plain) && OI.n.contains(secure));
        // The join times out after 50 ms with the thread still alive, which shows block() is
        // waiting. After kind 3 the thread must end within 10 s.
        Thread waiter = new Thread(oi.l::block);
        waiter.setDaemon(true);
        waiter.start();
        waiter.join(50);
        assertTrue(waiter.isAlive());
        send(3, null);
        waiter.join(10000);
        assertFalse(waiter.isAlive());
    }

    @Test
    public void recordsFailures() throws Exception {
        oi.h = MediaCodec.createByCodecName("test");
        // Neither entry has a dequeued index on a configured codec, and the second carries flags
        // 36, so each send is expected to fail with its own exception type.
        NI plain = record(0, 0), secure = record(0, 36);
        assertTrue(send(1, plain) instanceof MediaCodec.CodecException);
        assertTrue(send(2, secure) instanceof MediaCodec.InvalidBufferFlagsException);
        assertTrue(OI.n.contains(plain) && OI.n.contains(secure));
        // The pool size taken here must not change when the bad Bundle or the unknown kind 9 is
        // sent; kind 9's exception message is just "9".
        int pooled = OI.n.size();
        Bundle bad = new Bundle();
        bad.putString(MediaFormat.KEY_AUDIO_SESSION_ID, "x");
        assertTrue(send(4, bad) instanceof IllegalArgumentException);
        RuntimeException unknown = send(9, null);
        assertTrue(unknown instanceof IllegalStateException);
        assertEquals("9", unknown.getMessage());
        assertEquals(pooled, OI.n.size());
    }
}
