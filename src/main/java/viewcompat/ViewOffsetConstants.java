package viewcompat;

import android.view.View;

import java.lang.reflect.Field;

/** View's top position field, looked up once by reflection; null when the platform has none. */
public final class ViewOffsetConstants {

    public static final Field reflectedField = findField();

    private ViewOffsetConstants() {
    }

    private static Field findField() {
        try {
            return View.class.getDeclaredField("mTop");
        } catch (NoSuchFieldException e) {
            return null;
        }
    }
}
