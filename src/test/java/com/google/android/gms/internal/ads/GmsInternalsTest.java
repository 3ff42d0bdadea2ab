/*
 * Tests two classes in their own package through their entry points. Il is built from three maps,
 * a supplier and a gm. Its a(name, n) result is checked against those inputs, and wraps asserts
 * that a result is a Wp holding the expected object and code. lI is registered as a
 * ContentObserver, and the change notices it receives must update nd.value.
 */
package com.google.android.gms.internal.ads;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

// Issue 6 jobs 3 and 4: Il's provider lookup and lI's recompute on change.
@RunWith(RobolectricTestRunner.class)
public class GmsInternalsTest {

    static void wraps(Object inner, int code, Vp got) {
        assertSame(inner, ((Wp) got).a);
        assertEquals(code, ((Wp) got).b.a);
    }

    @Test
    public void ilFindsProviders() {
        Vp named = new Vp() { }, fallback = new Vp() { }, delegated = new Vp() { };
        zq config = new zq();
        List<String> asked = new ArrayList<>();
        gm settings = new gm();
        Il il = new Il(Map.of("n", named), Map.of("f", fallback, "c", fallback), Map.of("c", config),
                () -> (oj) (s, i) -> asked.add(s) && s.equals("d") ? delegated : null, settings);
        assertSame(named, il.a("n", 1));
        assertSame(named, il.a("n", 7));
        // While settings.d is null, "d" yields null and the supplier is never asked. Once it is
        // set, the supplier's answer comes back wrapped with code 6.
        assertNull(il.a("d", 1));
        assertTrue(asked.isEmpty());
        settings.d = new Object();
        wraps(delegated, 6, il.a("d", 1));
        assertNull(il.a("x", 1));
        assertEquals(List.of("d", "x"), asked);
        // With 4 as the second argument, "c" comes wrapped with code 5 from the fourth map and "f"
        // with code 6. With 2, "c" gives null.
        wraps(config, 5, il.a("c", 4));
        wraps(fallback, 6, il.a("f", 4));
        assertNull(il.a("x", 4));
        assertNull(il.a("c", 2));
    }

    @Test
    public void lIRecomputesOnChange() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String name = Settings.System.SCREEN_OFF_TIMEOUT;
        Uri uri = Settings.System.getUriFor(name);
        Nd nd = new Nd();
        nd.h = RuntimeEnvironment.getApplication();
        xp setting = new xp();
        setting.a = name;
        nd.p = setting;
        vE fallback = new vE();
        fallback.a = 3;
        nd.o = fallback;
        resolver.registerContentObserver(uri, false, new lI(nd, new Handler(Looper.getMainLooper()), resolver, uri));
        // The first notice comes before the setting is written, and nd.value must take the
        // fallback's 3; after 8 is written, the next notice gives 8.
        resolver.notifyChange(uri, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, nd.value);
        Settings.System.putInt(resolver, name, 8);
        resolver.notifyChange(uri, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, nd.value);
    }
}
