package motion;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import interpolation.InterpolatorHolder;

public abstract class MotionUtils {

  /** Linear animation interpolation. */
  public static final LinearInterpolator linearInterpolator = new LinearInterpolator();

  /** Fast out-slow in animation interpolation. */
  public static final InterpolatorHolder fastOutSlowInInterpolator =
      new InterpolatorHolder(InterpolatorHolder.FAST_OUT_SLOW_IN_VALUES);

  /** Fast out-linear in animation interpolation. */
  public static final InterpolatorHolder fastOutLinearInInterpolator =
      new InterpolatorHolder();

  /** Linear out-slow in animation interpolation. */
  public static final InterpolatorHolder linearOutSlowInInterpolator =
      new InterpolatorHolder(InterpolatorHolder.LINEAR_OUT_SLOW_IN_VALUES);

  static {
    new DecelerateInterpolator();
  }

  /**
   * Fraction is not clamped: values outside 0..1 extrapolate past the endpoints. For example,
   * lerp(10, 20, 0.25) is 12.5.
   */
  public static float lerp(float startValue, float endValue, float fraction) {
    return startValue + (fraction * (endValue - startValue));
  }

  /**
   * When startInput equals endInput, one of the two early returns always fires, so the division
   * below never divides by zero. Input 15 over 10..20 gives fraction 0.5.
   */
  public static float lerpClamped(
      float start, float end, float startInput, float endInput, float input) {
    if (input <= startInput) {
      return start;
    } else if (input >= endInput) {
      return end;
    }

    // Linearly interpolate between two values from an percentage between an upper and lower bound.
    float fraction = (input - startInput) / (endInput - startInput);
    return lerp(start, end, fraction);
  }

  /**
   * Only the delta is rounded before start is added. For example, fraction 0.5 from 1 to 4 gives
   * round(1.5) = 2, plus 1, which is 3.
   */
  public static int lerpRounded(float fraction, int start, int stop) {
    return Math.round(fraction * (stop - start)) + start;
  }
}
