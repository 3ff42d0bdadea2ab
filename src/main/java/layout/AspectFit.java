package layout;

import app.solitaire.Vector3;

// fits a w x h box into maxW x maxH keeping its shape
public final class AspectFit {

    // the fitted size (x, y) and the scale used
    public static Vector3 fitBox(float w, float h, float maxW, float maxH) {
        float scale = fontSizeFor(w, h, maxW, maxH);
        Vector3 box = new Vector3();
        box.x = w * scale;
        box.y = h * scale;
        box.scale = scale;
        return box;
    }

    // the largest scale at which w x h still fits
    public static float fontSizeFor(float w, float h, float maxW, float maxH) {
        return Math.min(maxW / w, maxH / h);
    }
}
