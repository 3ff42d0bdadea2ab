package geometry;

public final class Geometry {

    // value at t between from (t = 0) and to (t = 1)
    public static float lerp(float t, float from, float to) {
        return from + (to - from) * t;
    }

    // true if rectangle a (x0,y0)-(x1,y1) overlaps rectangle b
    public static boolean intersects(float ax0, float ay0, float ax1, float ay1,
                                     float bx0, float by0, float bx1, float by1) {
        return ax0 < bx1 && bx0 < ax1 && ay0 < by1 && by0 < ay1;
    }
}
