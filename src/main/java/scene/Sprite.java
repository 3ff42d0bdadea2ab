package scene;

import app.solitaire.Texture;

import graphics.BitmapLoader;

import render.Renderer;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured quad drawn as a triangle strip: bottom-left, bottom-right, top-left, top-right. The
 * bitmap shows upright: its first row (v = 0) is at the quad's top edge. draw does not bind a
 * texture; the caller binds it first.
 */
public final class Sprite {
    public Texture texture;         // texture of the table sprite
    public float[] color;           // tint of the table sprite
    public Sprite tile;             // the table's tiled quad, set by the layout
    public FloatBuffer vertices;    // x,y,z of the four corners
    public FloatBuffer texCoords;   // u,v of the four corners

    // a size x size quad at x,y showing the whole texture
    public Sprite(float x, float y, float size) {
        setBounds(x, y, size, size);
        texCoords = BitmapLoader.toFloatBuffer(new float[] {
                0.0F, 1.0F,
                1.0F, 1.0F,
                0.0F, 0.0F,
                1.0F, 0.0F
        });
    }

    // a quad from 0,y to w,y+h; texture coordinates past 1 repeat the texture
    public Sprite(float y, float w, float h, float u0, float v0, float u1, float v1) {
        setBounds(0.0F, y, w, h);
        texCoords = BitmapLoader.toFloatBuffer(new float[] {
                u0, v1,
                u1, v1,
                u0, v0,
                u1, v0
        });
    }

    // the table: its texture and tint; the quad itself is tile
    public Sprite(Renderer renderer) {
        this(0.0F, 0.0F, 1.0F);
        texture = renderer.loadTexture("tex/table/bg.png");
        color = new float[] {1.0F, 1.0F, 1.0F, 1.0F};
    }

    // move and size the quad
    public final void setBounds(float x, float y, float w, float h) {
        vertices = BitmapLoader.toFloatBuffer(new float[] {
                x, y, 0.0F,
                x + w, y, 0.0F,
                x, y + h, 0.0F,
                x + w, y + h, 0.0F
        });
    }

    // draw the quad with the bound texture
    public final void draw(GL10 gl) {
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }
}
