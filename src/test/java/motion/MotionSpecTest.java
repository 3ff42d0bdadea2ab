/*
 * Checks MotionSpec against framework animator and anim resources looked up by name: the
 * per-property TimingSpec values, interpolator mapping, equality and hashing, and the null result
 * for a rejected resource. It also checks MotionUtils' lerp helpers against worked values, and
 * samples its three interpolators for their midpoint, endpoints and monotonic rise.
 */
package motion;

import static org.junit.Assert.*;

import android.animation.*;
import android.view.animation.LinearInterpolator;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Issue 6 job 1: MotionSpec from animator resources, MotionUtils' lerps and lookup-table curves.
@RunWith(RobolectricTestRunner.class)
public class MotionSpecTest {

    /**
     * Resolves a name such as "animator/fade_in" to its id in the android package. getIdentifier
     * returns 0 for an unknown name.
     */
    static MotionSpec load(String name) {
        android.content.Context c = RuntimeEnvironment.getApplication();
        return MotionSpec.createFromResource(c, c.getResources().getIdentifier(name, null, "android"));
    }

    /**
     * Returns the timing recorded for one property name, or null when absent. The cast is needed
     * because the map's values come back untyped.
     */
    static TimingSpec t(MotionSpec s, String p) {
        return (TimingSpec) s.timings.get(p);
    }

    @Test
    public void readsAnimatorResource() {
        MotionSpec spec = load("animator/fade_in");
        TimingSpec a = t(spec, "alpha");
        assertEquals(RuntimeEnvironment.getApplication().getResources().getInteger(android.R.integer.config_mediumAnimTime), a.duration);
        assertSame(MotionUtils.fastOutLinearInInterpolator, a.interpolator);
        assertEquals("alpha", ((PropertyValuesHolder[]) spec.propertyValues.get("alpha"))[0].getPropertyName());
        MotionSpec out = load("animator/fade_out");
        // Specs from fade_in and fade_out must compare equal, so equality must not depend on
        // anything that differs between these resources, and hashCode must agree with it.
        assertEquals(spec, out);
        assertEquals(spec.hashCode(), out.hashCode());
    }

    @Test
    public void mapsInterpolatorsAndRejectsNestedSets() {
        MotionSpec dec = load("animator/fragment_close_enter");
        assertSame(MotionUtils.linearOutSlowInInterpolator, t(dec, "alpha").interpolator);
        assertNotEquals(load("animator/fade_in"), dec);
        // Loading this set yields one timing per property, two here.
        MotionSpec set = load("animator/leanback_setup_fragment_close_exit");
        assertEquals(2, set.timings.size());
        assertSame(MotionUtils.fastOutSlowInInterpolator, t(set, "x").interpolator);
        // A null target suffices because only the timing is read. Delay 30, repeat mode 2
        // (ValueAnimator.REVERSE) and repeat count 3 must all reach the TimingSpec.
        ObjectAnimator y = ObjectAnimator.ofFloat(null, "y", 0, 1);
        y.setStartDelay(30);
        y.setRepeatMode(2);
        y.setRepeatCount(3);
        TimingSpec ty = t(MotionSpec.createFromAnimators(new ArrayList<>(List.of(y))), "y");
        assertEquals(30, ty.delay);
        assertEquals(2, ty.repeatMode);
        assertEquals(3, ty.repeatCount);
        TimingSpec rot = t(load("anim/progress_indeterminate_rotation_material"), "rotation");
        assertTrue(rot.interpolator instanceof LinearInterpolator);
        assertEquals(rot, t(load("anim/progress_indeterminate_rotation_material"), "rotation"));
        // The loader must return null for this resource rather than a spec.
        assertNull(load("anim/btn_radio_to_on_mtrl_dot_group_animation"));
    }

    @Test
    public void lerpsAndCurves() {
        // lerp does not clamp: 10 + (20 - 10) * 0.25 gives 12.5, and a fraction of 1.5 gives 25.
        assertEquals(12.5f, MotionUtils.lerp(10, 20, 0.25f), 0);
        assertEquals(25f, MotionUtils.lerp(10, 20, 1.5f), 0);
        // Maps the input 15 halfway through 10..20 onto 0..100, giving 50. Inputs below the range
        // give 0, inputs above give 100, and the sum below also covers a zero-width range.
        assertEquals(50f, MotionUtils.lerpClamped(0, 100, 10, 20, 15), 0);
        assertEquals(0f, MotionUtils.lerpClamped(0, 100, 10, 20, 5) + MotionUtils.lerpClamped(0, 100, 10, 10, 10), 0);
        assertEquals(100f, MotionUtils.lerpClamped(0, 100, 10, 20, 25), 0);
        // The expected 3 is an interpolated 2.5 that is rounded up.
        assertEquals(3, MotionUtils.lerpRounded(0.5f, 1, 4));
        TimeInterpolator[] curves = {MotionUtils.fastOutSlowInInterpolator,
                MotionUtils.linearOutSlowInInterpolator, MotionUtils.fastOutLinearInInterpolator};
        // Expected outputs at 0.5 for the three curves, in order, each checked to within 0.005.
        float[] mid = {0.7756f, 0.8392f, 0.3248f};
        for (int c = 0; c < 3; c++) {
            assertEquals(mid[c], curves[c].getInterpolation(0.5f), 0.005);
            float last = curves[c].getInterpolation(0);
            assertEquals(0, last, 0);
            // Samples 101 evenly spaced inputs, so each curve must start at exactly 0, never
            // decrease, and end at exactly 1.
            for (int i = 1; i <= 100; i++) {
                float v = curves[c].getInterpolation(i / 100f);
                assertTrue(v >= last);
                last = v;
            }
            assertEquals(1, last, 0);
        }
    }
}
