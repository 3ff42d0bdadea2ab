/*
 * Builds shared color and index buffers for a panel of three buttons and centers a label mesh in
 * each. All buttons share the panel's width and height. Each gradient buffer colors eight vertices
 * that quadIndices draws as three stacked quads; the highlight is a single translucent white quad.
 */
package app.solitaire;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import graphics.BitmapLoader;

public final class ButtonPanel {

    /**
     * Fixes the button count, so setContent accepts index 0 to 2 only.
     */
    private static final int MAX_BUTTONS = 3; 

    public final Button2[] buttons = new Button2[MAX_BUTTONS];
    public final FloatBuffer backgroundBuffer;
    public final FloatBuffer borderBuffer;
    public final FloatBuffer shadowBuffer;
    public final FloatBuffer highlightBuffer;
    public final ShortBuffer quadIndices;
    public final ShortBuffer highlightIndices;
    public FloatBuffer pressedBuffer;
    public FloatBuffer contentBuffer;
    public float width;
    public float height;
    	
	public ButtonPanel() {
        for (int i = 0; i < MAX_BUTTONS; i++)
            buttons[i] = new Button2(this);
        backgroundBuffer = createQuadBuffer(.0F, .0F, .3529412F, .0F, .49019608F, .7490196F);
        borderBuffer = createQuadBuffer(.15686275F, .0F, .0F, 1F, .078431375F, .0F);
        shadowBuffer = createQuadBuffer(.1F, .1F, .1F, .55F, .55F, .55F);
        // Each group of six indices builds two triangles between two rows of vertices,
        // (0,1)-(2,3), (2,3)-(4,5) and (4,5)-(6,7).
        quadIndices = BitmapLoader.toShortBuffer(new short[] {0, 1, 3, 0, 3, 2, 2, 3, 5, 2, 5, 4, 4, 5, 7, 4, 7, 6});
        // Gives the highlight quad white at 15% opacity.
        float alpha = .15F;
        float highlightVertices[] = {
                    1.0F, 1.0F, 1.0F, 1.0F * alpha,
                    1.0F, 1.0F, 1.0F, 1.0F * alpha,
                    1.0F, 1.0F, 1.0F, 1.0F * alpha,
                    1.0F, 1.0F, 1.0F, 1.0F * alpha
        };
        highlightBuffer = BitmapLoader.toFloatBuffer(highlightVertices);
        highlightIndices = BitmapLoader.toShortBuffer(new short[] {
                    0, 1, 2, 0, 2, 3
        });
    }

    public final void setContent(int index, TextMesh tm) {
        Button2 button = buttons[index];
        // Assigning null clears the label and leaves the old center values in place.
        if ((button.content = tm) != null) {
            // Uses the panel size, so width and height must be set first; width 200 with text
            // width 80 gives centerX 60.
            button.centerX = (width / 2.0F) - (tm.width / 2.0F);
            button.centerY = (height / 2.0F) - (tm.size / 2.0F);
        }
    }

    // Vertex colors for 8 vertices: two of the first color, four of the second, two of the first
    public static FloatBuffer createQuadBuffer(float r1, float g1, float b1, float r2, float g2, float b2) {
        // Alpha is fixed at 1 for all eight vertices.
        float vertexColors[] = {
                r1, g1, b1, 1.0F,
                r1, g1, b1, 1.0F,
                r2, g2, b2, 1.0F,
                r2, g2, b2, 1.0F,
                r2, g2, b2, 1.0F,
                r2, g2, b2, 1.0F,
                r1, g1, b1, 1.0F,
                r1, g1, b1, 1.0F
        };
        return BitmapLoader.toFloatBuffer(vertexColors);
    }

}
