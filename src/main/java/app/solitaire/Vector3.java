package app.solitaire;

// two coordinates and a scale factor
public final class Vector3 {
    public float x;
    public float y;
    /**
     * ScoreBoard applies this factor to the unscaled glyph widths and height.
     */
    public float scale;
}
