package ui;

import app.solitaire.ColorQuad;

import geometry.Geometry;

import graphics.BitmapLoader;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.LinkedList;

/**
 * A horizontal band split into steps rows, coloured by the stops. A stop's position (ColorQuad's
 * alpha) runs from 0 at the band's bottom to 1 at its top; stops are added in rising order.
 */
public final class Gradient {
    public final int steps;                                  // rows of the band
    public final LinkedList<ColorQuad> stops;                // colour stops, bottom to top
    public FloatBuffer vertices;                             // x,y,z, two per row edge
    public FloatBuffer colors;                               // r,g,b,a per vertex
    public ShortBuffer indices;                              // two triangles per row

    public Gradient(int steps) {
        this.steps = steps;
        stops = new LinkedList<ColorQuad>();
    }

    // build the band from y to y + height across 0..width
    public final void draw(float y, float width, float height) {
        float[] vertexData = new float[(steps + 1) * 6];
        float[] colorData = new float[(steps + 1) * 8];
        short[] indexData = new short[steps * 6];
        float[] color = new float[4];

        for (int i = 0; i <= steps; i++) {
            float t = (float) i / steps;
            float rowY = y + t * height;
            vertexData[i * 6] = 0.0F;
            vertexData[i * 6 + 1] = rowY;
            vertexData[i * 6 + 2] = 0.0F;
            vertexData[i * 6 + 3] = width;
            vertexData[i * 6 + 4] = rowY;
            vertexData[i * 6 + 5] = 0.0F;

            colorAt(t, color);
            for (int c = 0; c < 4; c++) {
                colorData[i * 8 + c] = color[c];
                colorData[i * 8 + 4 + c] = color[c];
            }
        }

        // row i joins vertices 2i, 2i+1 to 2i+2, 2i+3
        for (int i = 0; i < steps; i++) {
            short base = (short) (i * 2);
            indexData[i * 6] = base;
            indexData[i * 6 + 1] = (short) (base + 1);
            indexData[i * 6 + 2] = (short) (base + 3);
            indexData[i * 6 + 3] = base;
            indexData[i * 6 + 4] = (short) (base + 3);
            indexData[i * 6 + 5] = (short) (base + 2);
        }

        vertices = BitmapLoader.toFloatBuffer(vertexData);
        colors = BitmapLoader.toFloatBuffer(colorData);
        indices = BitmapLoader.toShortBuffer(indexData);
    }

    // colour at position t, interpolated between the stops around it
    private void colorAt(float t, float[] out) {
        ColorQuad previous = null;
        for (ColorQuad stop : stops) {
            if (stop.alpha >= t) {
                if (previous == null || stop.alpha == previous.alpha) {
                    System.arraycopy(stop.corners, 0, out, 0, 4);
                } else {
                    float f = (t - previous.alpha) / (stop.alpha - previous.alpha);
                    for (int c = 0; c < 4; c++)
                        out[c] = Geometry.lerp(f, previous.corners[c], stop.corners[c]);
                }
                return;
            }
            previous = stop;
        }
        // past the last stop: keep its colour
        if (previous != null)
            System.arraycopy(previous.corners, 0, out, 0, 4);
    }
}
