package render;

import android.content.Context;

import app.solitaire.Texture;
import app.solitaire.TextureEntry;

import assets.AssetLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

import javax.microedition.khronos.opengles.GL10;

/**
 * The textures of one GL context. loadTexture only records and queues a texture; GameRenderer
 * uploads the queued ones on the GL thread, one per frame.
 */
public final class Renderer {
    public final Context context;                           // used to open the assets
    public final AssetLoader loader;                        // shared bitmap loader and cache
    public final GL10 gl;                                   // the GL context the ids belong to
    public final int[] ids;                                 // scratch for glGen/DeleteTextures
    public final HashMap<String, Texture> textures;         // textures by path
    public final Semaphore queueLock;                       // guards pendingLoads
    public final ArrayList<TextureEntry> pendingLoads;      // textures still to upload

    public Renderer(Context context, AssetLoader loader, GL10 gl) {
        this.context = context;
        this.loader = loader;
        this.gl = gl;
        ids = new int[1];
        textures = new HashMap<String, Texture>();
        queueLock = new Semaphore(1);
        pendingLoads = new ArrayList<TextureEntry>();
    }

    // make an unloaded texture for path and queue it for upload (filtered)
    public final Texture loadTexture(String path) {
        Texture texture = new Texture(this);
        textures.put(path, texture);

        TextureEntry entry = new TextureEntry();
        entry.name = path;
        entry.texture = texture;
        entry.loaded = true;

        queueLock.acquireUninterruptibly();
        pendingLoads.add(entry);
        queueLock.release();
        return texture;
    }
}
