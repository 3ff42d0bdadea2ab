/*
 * Plain record pairing a texture name with its texture and loaded flag.
 */
package app.solitaire;

public final class TextureEntry {
    public String name;
    public Texture texture;
    public boolean loaded;
}
