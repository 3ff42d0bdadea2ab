package motion;

import android.animation.TimeInterpolator;

import interpolation.InterpolatorHolder;

import java.util.Objects;

/** The timing of one animated property: start delay, duration, interpolator and repetition. */
public final class TimingSpec {

  public long delay;
  public long duration;
  public TimeInterpolator interpolator;
  public int repeatCount;
  public int repeatMode;

  /**
   * The lookup tables are shared instances and compare as such. Any other interpolator compares by
   * its type, since every inflated animator gets a fresh one.
   */
  private static Object interpolatorKey(TimeInterpolator interpolator) {
    if (interpolator == null || interpolator instanceof InterpolatorHolder) {
      return interpolator;
    }
    return interpolator.getClass();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (!(o instanceof TimingSpec)) {
      return false;
    }

    TimingSpec that = (TimingSpec) o;

    return delay == that.delay
        && duration == that.duration
        && repeatCount == that.repeatCount
        && repeatMode == that.repeatMode
        && Objects.equals(interpolatorKey(interpolator), interpolatorKey(that.interpolator));
  }

  @Override
  public int hashCode() {
    return Objects.hash(delay, duration, interpolatorKey(interpolator), repeatCount, repeatMode);
  }

  @Override
  public String toString() {
    return "\n"
            + getClass().getName()
            + "{"
            + Integer.toHexString(System.identityHashCode(this))
            + " delay: "
            + delay
            + " duration: "
            + duration
            + " interpolator: "
            + interpolator
            + " repeatCount: "
            + repeatCount
            + " repeatMode: "
            + repeatMode
            + "}\n";
  }
}
