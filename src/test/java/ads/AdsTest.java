/*
 * Robolectric tests that launch GameScreen with or without a network, then check the banner ad,
 * the consent flow and the menu's privacy button. They watch the ad container's child view, the
 * AdView's request, the log counts per tag and the latest dialog, and pump the main looper until
 * the awaited state appears.
 */
package ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.weldavel.smartads.SmartAdView;
import com.weldavel.spidersolitairefree.GameScreen;
import com.weldavel.spidersolitairefree.R;

import consent.AdCallbackSet;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

// Issue 5: the banner ad, the consent flow and the privacy options button, through GameScreen.
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void reset() {
        // These statics outlive a test, so each one is cleared here so that the next launch builds
        // its consent state again from scratch.
        AdManager.instance = null;
        AdCallbackSet.shared = null;
    }

    private static ActivityController<GameScreen> launch(boolean online) {
        ActivityController<GameScreen> c = Robolectric.buildActivity(GameScreen.class).create();
        // Clearing the active network before start makes the launch run offline; the offline tests
        // then wait for "gatheredConsent: error 2".
        if (!online)
            shadowOf((ConnectivityManager) c.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        return c.start().postCreate(null).resume().visible();
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 60 seconds, idling the main looper and sleeping 20 ms each round, then
        // asserts, so a timeout fails the test rather than hanging it.
        long deadline = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static AdView ad(GameScreen s) {
        ViewGroup box = s.findViewById(2131296646);
        // The container holds at most one child, the current banner; no child gives null.
        assertTrue(box.getChildCount() <= 1);
        return box.getChildCount() == 0 ? null : (AdView) box.getChildAt(0);
    }

    private static boolean loaded(GameScreen s) {
        return ad(s) != null && ad(s).request != null;
    }

    private static long logs(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    private static void gather(GameScreen s) {
        // Runs gatherConsent again on an already launched screen, through a fresh handler that
        // wraps a second handler.
        new AdResultHandler(AdManager.instance, s, new AdResultHandler(s, AdManager.instance)).gatherConsent();
    }

    private static View menuPrivacyButton(GameScreen s) {
        // Message 0 opens the menu; idling lets the dialog show before the latest dialog is
        // searched for the privacy button.
        s.menuHandler.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.adAllDoneButton);
    }

    @Test
    public void smartAdViewReadsItsIdStartsAdsOnceAndLoadsOneBanner() throws Exception {
        ActivityController<GameScreen> c = launch(true);
        GameScreen s = c.get();
        SmartAdView view = s.findViewById(R.id.adLayout);
        assertEquals(s.getString(R.string.test_ad_unit_id), view.adUnitId);
        // A null attribute set and an empty adUnitId must each throw IllegalArgumentException.
        for (AttributeSet attrs : new AttributeSet[] {null, Robolectric.buildAttributeSet().addAttribute(R.attr.adUnitId, "").build()}) {
            try {
                new SmartAdView(s, attrs);
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
        long again = logs("AdSystemInitializer", "previously started");
        LayoutInflater.from(s).inflate(R.layout.gamescreen, null);
        // Inflating the layout a second time must add exactly one "previously started" log, so ads
        // are not started again.
        assertEquals(again + 1, logs("AdSystemInitializer", "previously started"));
        until(() -> loaded(s));
        AdView first = ad(s);
        // loadAds must put a new AdView in the container, which then gets its own request.
        view.loadAds();
        AdView banner = ad(s);
        assertNotSame(first, banner);
        until(() -> banner.request != null);
        assertEquals(view.adUnitId, banner.adUnitId);
        assertEquals(s.getResources().getConfiguration().screenWidthDp, banner.adSize.width);
        c.pause().stop().destroy();
    }

    @Test
    public void consentFormLoadsTheAdOncePerActivity() throws Exception {
        ActivityController<GameScreen> a = launch(true);
        GameScreen s = a.get();
        until(() -> loaded(s));
        assertTrue(AdManager.instance.consent.canRequestAds());
        a.pause().stop().destroy();
        // One gatheredConsent log for the whole first activity, from start to destroy.
        assertEquals(1, logs("SmartAdActivity", "gatheredConsent"));

        ActivityController<GameScreen> b = launch(false);
        GameScreen t = b.get();
        AdView atStart = ad(t);
        assertNotNull(atStart);
        until(() -> logs("SmartAdActivity", "gatheredConsent: error 2") == 1);
        // While adsLoaded is true, a second gather keeps the same banner; after it is cleared, the
        // next gather replaces it.
        gather(t);
        assertSame(atStart, ad(t));
        t.adsLoaded = false;
        gather(t);
        assertNotSame(atStart, ad(t));
        b.pause().stop().destroy();
    }

    @Test
    public void failedUpdateAndMissingFormLoadNoAdAndHidePrivacyButton() throws Exception {
        ActivityController<GameScreen> c = launch(false);
        GameScreen s = c.get();
        until(() -> logs("SmartAdActivity", "gatheredConsent: error 2") == 1);
        assertNull(ad(s));
        gather(s);
        // After the offline error 2, the second gather logs error 3 once and still adds no banner.
        assertEquals(1, logs("SmartAdActivity", "gatheredConsent: error 3"));
        assertNull(ad(s));
        assertEquals(View.GONE, menuPrivacyButton(s).getVisibility());
        c.pause().stop().destroy();
    }

    @Test
    public void privacyButtonShowsOptionsFormAndReloadsTheAd() throws Exception {
        ActivityController<GameScreen> c = launch(true);
        GameScreen s = c.get();
        // Waits for both a loaded banner and privacyOptionsStatus 3 before opening the menu.
        until(() -> loaded(s) && AdManager.instance.consent.privacyOptionsStatus() == 3);
        AdView before = ad(s);
        View button = menuPrivacyButton(s);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(button.performClick());
        // The click must already have replaced the banner and logged the form's close once; the
        // new banner loads after that.
        assertNotSame(before, ad(s));
        assertEquals(1, logs("SmartAdActivity", "Privacy form closed"));
        until(() -> loaded(s));
        c.pause().stop().destroy();
    }
}
