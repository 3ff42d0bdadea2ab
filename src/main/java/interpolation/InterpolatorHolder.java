package interpolation;

import android.animation.TimeInterpolator;

/**
 * Interpolates through a table of values sampled evenly over 0..1, linearly between two samples.
 * The tables of the three curves are computed once from their cubic bezier control points.
 */
public class InterpolatorHolder implements TimeInterpolator {

  private static final int SAMPLES = 201;

  /** Fast out-slow in: control points (0.4, 0) and (0.2, 1). */
  public static final float[] FAST_OUT_SLOW_IN_VALUES = sample(0.4, 0, 0.2, 1);

  /** Linear out-slow in: control points (0, 0) and (0.2, 1). */
  public static final float[] LINEAR_OUT_SLOW_IN_VALUES = sample(0, 0, 0.2, 1);

  /** Fast out-linear in: control points (0.4, 0) and (1, 1). */
  private static final float[] FAST_OUT_LINEAR_IN_VALUES = sample(0.4, 0, 1, 1);

  private final float[] values;
  private final float stepSize;

  /** Fast out-linear in. */
  public InterpolatorHolder() {
    this(FAST_OUT_LINEAR_IN_VALUES);
  }

  public InterpolatorHolder(float[] values) {
    this.values = values;
    this.stepSize = 1f / (values.length - 1);
  }

  @Override
  public float getInterpolation(float input) {
    if (input >= 1f) {
      return 1f;
    } else if (input <= 0f) {
      return 0f;
    }
    int position = Math.min((int) (input * (values.length - 1)), values.length - 2);
    float weight = (input - position * stepSize) / stepSize;
    return values[position] + weight * (values[position + 1] - values[position]);
  }

  /** Samples y at evenly spaced x of the curve from (0, 0) to (1, 1), finding t for x by bisection. */
  private static float[] sample(double x1, double y1, double x2, double y2) {
    float[] table = new float[SAMPLES];
    for (int i = 0; i < SAMPLES; i++) {
      double x = (double) i / (SAMPLES - 1);
      double low = 0;
      double high = 1;
      for (int step = 0; step < 40; step++) {
        double t = (low + high) / 2;
        if (bezier(t, x1, x2) < x) {
          low = t;
        } else {
          high = t;
        }
      }
      table[i] = (float) bezier((low + high) / 2, y1, y2);
    }
    return table;
  }

  private static double bezier(double t, double p1, double p2) {
    double u = 1 - t;
    return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
  }
}
