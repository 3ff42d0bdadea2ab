/*
 * Builds a MotionSpec from an animator resource or a list of ObjectAnimators. For each property
 * name, it stores the PropertyValuesHolder array and a TimingSpec holding delay, duration, a
 * mapped interpolator and repeat settings. Equality and hashing use only the timings map.
 */
package motion;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import util.KeyValueMap;

import java.util.ArrayList;

public final class MotionSpec {

  public final KeyValueMap timings = new KeyValueMap();
  public final KeyValueMap propertyValues = new KeyValueMap();

  /**
   * Returns null when inflation throws or yields null. A single animator that is not a set is
   * wrapped in a one-element list.
   */
  public static MotionSpec createFromResource(Context context, int id) {
    try {
      Animator animator = AnimatorInflater.loadAnimator(context, id);
      if (animator instanceof AnimatorSet) {
        // getChildAnimations gives only direct children, so a nested AnimatorSet fails the
        // ObjectAnimator check.
        return createFromAnimators(((AnimatorSet) animator).getChildAnimations());
      } else if (animator != null) {
        ArrayList<Animator> animators = new ArrayList<>();
        animators.add(animator);
        return createFromAnimators(animators);
      } else {
        return null;
      }
    } catch (Exception e) {
      Log.w("MotionSpec", "Can't load animation resource ID #0x" + Integer.toHexString(id), e);
      return null;
    }
  }

  /**
   * An element that is not an ObjectAnimator throws IllegalArgumentException midway, and the
   * partly built result is dropped.
   */
  public static MotionSpec createFromAnimators(ArrayList animators) {
    MotionSpec result = new MotionSpec();
    int count = animators.size();
    for (int i = 0; i < count; i++) {
      Animator animator = (Animator) animators.get(i);
      if (!(animator instanceof ObjectAnimator)) {
        throw new IllegalArgumentException("Animator must be an ObjectAnimator: " + animator);
      }
      ObjectAnimator objectAnimator = (ObjectAnimator) animator;
      String propertyName = objectAnimator.getPropertyName();
      PropertyValuesHolder[] propertyValuesHolders = objectAnimator.getValues();
      result.propertyValues.put(propertyName, propertyValuesHolders);
      String key = objectAnimator.getPropertyName();
      long delay = objectAnimator.getStartDelay();
      long duration = objectAnimator.getDuration();
      TimeInterpolator interpolator = objectAnimator.getInterpolator();
        // Replace the platform interpolators with their lookup-table equivalents
        if (interpolator instanceof AccelerateDecelerateInterpolator || interpolator == null) {
          interpolator = MotionUtils.fastOutSlowInInterpolator;
        } else if (interpolator instanceof AccelerateInterpolator) {
          interpolator = MotionUtils.fastOutLinearInInterpolator;
        } else if (interpolator instanceof DecelerateInterpolator) {
          interpolator = MotionUtils.linearOutSlowInInterpolator;
        }

        TimingSpec spec = new TimingSpec();
        // These defaults are overwritten just below by the animator's own repeat values.
        spec.repeatCount = 0;
        spec.repeatMode = 1;
        spec.delay = delay;
        spec.duration = duration;
        spec.interpolator = interpolator;
        spec.repeatCount = objectAnimator.getRepeatCount();
        spec.repeatMode = objectAnimator.getRepeatMode();

        result.timings.put(key, spec);
    }
    return result;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (!(o instanceof MotionSpec)) {
      return false;
    }

    MotionSpec that = (MotionSpec) o;

    // propertyValues is ignored here as in hashCode, so specs that differ only in values compare
    // equal.
    return timings.equals(that.timings);
  }

  @Override
  public final int hashCode() {
    return timings.hashCode();
  }

  @Override
  public final String toString() {
    // The identity hash makes two equal specs print differently.
    return "\n"
            + getClass().getName()
            + "{"
            + Integer.toHexString(System.identityHashCode(this))
            + " timings: "
            + timings
            + "}\n";
  }
}
