/*
 * Builds a fixed OpenGL ES 1.0 mesh for one line of text in a proportional bitmap font, then draws
 * it. The constructor counts the non-space characters to size three direct, native-order buffers:
 * positions, texture coordinates and short indices. It then walks the text, emitting one quad per
 * character from 33 to 96 and moving a pen x by that glyph's charWidths entry times scale. The
 * font texture is an 8x8 grid of 64-pixel cells; draw binds it through font.piles and renders
 * every index.
 */
package app.solitaire;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import graphics.BitmapLoader;

import javax.microedition.khronos.opengles.GL10;

public final class TextMesh {
    public final PileGroup font;                 // reference to fonts
    public final String text;                    // text to draw
    public final float size;                     // text height based on font height
    public final FloatBuffer vertices;           // text vertices
    public final FloatBuffer texCoords;          // text coord
    public final ShortBuffer indices;            // triangle indices
    public final float width;                    // width of drawing

    public TextMesh(PileGroup font, String text, float x, float y, float scale) {
        int consider;
        int stride, spacing, size;

        this.font = font;
        this.text = text;

        // spaces get no quad
        consider = 0;
        for (int i = 0; i < text.length(); ++i) {
            if (' ' == text.charAt(i)) {
                ++consider;
            }
        }

        // allocate vertex/texture coordinates buffer
        consider = text.length()-consider;

        spacing = 64;
        // Glyph height in output units; for example, scale 0.5 gives quads 32 units tall.
        this.size = scale * spacing;
        stride = 3 * 16;        // x,y,z coordinates * 4 quad vertices * 4 float bytes
        size = stride * consider;
        vertices = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // UV texture coordinates
        stride = 2 * 16;        // u,v texture coordinates * 4 quad vertices * 4 float bytes
        size = stride * consider;
        texCoords = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder()).asFloatBuffer();

        // index buffer 3 indices per triangle, 2 triangles
        stride = 3 * 4;        // 6 indices * 2 short bytes
        size = stride * consider;
        indices = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder()).asShortBuffer();

        float xCur = x;
        int arrayIndex, charIndex;
        int numberDrawn;
        // load vertices from text with proportional font
        float cookieWidth;
        float startX, startY;
        arrayIndex = 0;
        numberDrawn = 0;
        for (int i = 0; i < text.length(); ++i) {
            charIndex = text.charAt(i);
            if (charIndex == ' ') {
                // Spaces advance 16 scaled units and emit no quad, the same width
                // PileGroup.measureText uses.
                cookieWidth = 16*scale;
                xCur = xCur + cookieWidth;
                continue;
            }
            // For example, 'A' is 65, giving index 32, and charWidths[32] is 40.
            arrayIndex = charIndex - 33;    // 33-96
            if (arrayIndex < 0 || arrayIndex >= 64) {
                continue;
            }

            startX = xCur;
            startY = y;

            cookieWidth = PileGroup.charWidths[arrayIndex];
            // With scale 0.5, 'A' moves the pen 40 * 0.5 = 20 units, which is also this quad's
            // width.
            xCur = xCur + cookieWidth*scale;
            float xMin, xMax, yMin, yMax, zMin, zMax;
            xMin = startX;
            yMin = startY;
            zMin = 0;
            xMax = xCur;
            yMax = startY;
            zMax = 0;

            float xMin1, xMax1, yMin1, yMax1, zMin1, zMax1;
            xMin1 = startX;
            yMin1 = this.size + startY;
            zMin1 = 0;
            xMax1 = xCur;
            yMax1 = this.size + startY;
            zMax1 = 0;

            // Corners go bottom-left, bottom-right, top-right, top-left, and the texture
            // coordinates below follow the same order.
            vertices.put(xMin);
            vertices.put(yMin);
            vertices.put(zMin);

            vertices.put(xMax);
            vertices.put(yMax);
            vertices.put(zMax);

            vertices.put(xMax1);
            vertices.put(yMax1);
            vertices.put(zMax1);

            vertices.put(xMin1);
            vertices.put(yMin1);
            vertices.put(zMin1);

            // glyph cell in the 8x8 font texture
            charIndex -= 33;
            // Rows count from the bottom, so 'A' at index 32 gives row 7 - 4 = 3 and col 0, hence
            // u = 0 and v = 0.375.
            int row = 7 - (charIndex / 8);  // bottom to top y coord
            int col = charIndex % 8;        // left to right x coord

            float u, v, v1, u1;

            // load u,v coordinates
            u = (float) col * 0.125f;
            v = (float) row * 0.125f;

            v1 = v + 0.125f;
            // The cell is cut to the glyph's width: for 'A', 40 / 64 * 0.125 = 0.078125, so u1 =
            // 0.078125.
            u1 = u + (cookieWidth / spacing) * 0.125f;

            texCoords.put(u);
            texCoords.put(v);

            texCoords.put(u1);
            texCoords.put(v);

            texCoords.put(u1);
            texCoords.put(v1);

            texCoords.put(u);
            texCoords.put(v1);

            // load indices
            int index;
            int one, two, three, four;

            // Each quad's four vertices start at numberDrawn * 4, and it is split into triangles
            // (0,1,2) and (0,2,3); short indices cap this at 8191 quads.
            index = (numberDrawn * 4);

            one = (index) + 0;
            two = (index) + 1;
            three = (index) + 2;
            four = (index) + 3;

            indices.put((short) one);
            indices.put((short) two);
            indices.put((short) three);
            indices.put((short) one);
            indices.put((short) three);
            indices.put((short) four);

            ++numberDrawn;
        }
        // save total width to scale to
        width = xCur - x;

        // rewind all buffers
        vertices.position(0);
        texCoords.position(0);
        indices.position(0);
    }

    // draw the text
    public final void draw(GL10 gl10) {
        Texture texture = (Texture) font.piles;
        texture.bind();

        BitmapLoader.beginTexture(gl10);
        gl10.glEnable(GL10.GL_BLEND);

        // set the buffers
        gl10.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
        gl10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);

        // The count is the index buffer's capacity, six indices for each character counted when
        // the buffers were sized.
        gl10.glDrawElements(GL10.GL_TRIANGLES, indices.capacity(), GL10.GL_UNSIGNED_SHORT, indices);
    }
}
