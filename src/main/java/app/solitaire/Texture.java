/*
 * Uploads a bitmap into an OpenGL ES 1.0 texture, sharing decoded bitmaps through the asset
 * loader's cache, which is guarded by the loader's semaphore. load first generates and binds a
 * texture name, then checks the cache. If the bitmap is missing but a queued ImageRequest has the
 * same hash, it polls until that bitmap appears; otherwise it decodes the resource and caches it.
 * Finally it hands the bitmap to GLUtils.texImage2D and sets either linear or nearest filtering.
 */
package app.solitaire;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLUtils;

import assets.AssetLoader;

import graphics.BitmapLoader;

import render.Renderer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

import javax.microedition.khronos.opengles.GL10;

public final class Texture {
    public int textureId;             // texture id
    public final Renderer renderer;   // reference to renderer
    public boolean loaded;

    // create texture from resource and add to library if needed.
    // throws IOException to caller
    public Texture(Renderer renderer, String name) throws IOException {
        this.renderer = renderer;
        this.load(name, true);
    }

    /**
     * This constructor does no GL work; loaded stays false until load succeeds.
     */
    public Texture(Renderer renderer) {
        this.renderer = renderer;
        this.loaded = false;
    }

    // bind the texture
    public final void bind() {
        GL10 gl10 = (GL10)renderer.gl;
        gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
    }

    // load a texture
    public final void load(String resource, boolean filter) throws IOException {
        Renderer renderer = this.renderer;
        GL10 gl10 = (GL10)renderer.gl;
        int texId;                                      // texture id
        int[] texIds = (int[]) renderer.ids;            // texture ids array
        AssetLoader loader = (AssetLoader)renderer.loader;   // asset loader
        Semaphore loadLock;                             // asset loader lock
        Bitmap bitmap = null;                           // use cache or decode resource

        // open a gles10 texture
        gl10.glGenTextures(1, texIds, 0);
        // Only element 0 of the renderer's shared ids array is used, and it is copied into
        // textureId straight away, before a later load can overwrite it.
        texId = texIds[0];
        textureId = texId;
        gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

        // lock the asset loader and look for a cached bitmap
        loadLock = (Semaphore) loader.lock;
        loadLock.acquireUninterruptibly();
        HashMap<String, CachedBitmap> textureMap = (HashMap<String, CachedBitmap>) loader.cache;
        CachedBitmap entry = textureMap.get(resource);
        if (entry != null) {
            bitmap = entry.bitmap;
        }
        if (bitmap != null) {                       // 1. texture already cached
            loadLock.release();
        } else {                                    // 2. decoding in progress
            // Queued requests are matched by String.hashCode alone, so a different resource whose
            // hash collides counts as already queued.
            int readyHash = resource.hashCode();
            ArrayList<ImageRequest> loadQueue;

            boolean ready;
            loadQueue = (ArrayList<ImageRequest>) loader.queue;
            ready = false;
            for (ImageRequest loadNode : loadQueue) {
                if (loadNode.hash == readyHash) {
                    // queued
                    ready = true;
                    break;
                }
            }
            if (ready) {
                // The lock is released so the loading side can take it and insert the bitmap. Each
                // pass yields with sleep(0) and checks again, with no timeout, so this returns
                // only once the entry has a bitmap.
                loadLock.release();
                do {
                    try {
                        Thread.sleep(0);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    loadLock.acquireUninterruptibly();
                    entry = textureMap.get(resource);
                    if (entry != null) {
                        bitmap = entry.bitmap;
                    } else {
                        bitmap = null;
                    }
                    loadLock.release();
                } while (bitmap == null);
            } else {
                // 3. not loaded and not queued
                loadLock.release();
            }
        }
        // Decoding runs outside the lock; the result is then put in the cache under the lock,
        // replacing any entry with the same name.
        if (bitmap == null) {
            bitmap = BitmapLoader.decode((Context) renderer.context, resource);
            loadLock = (Semaphore) loader.lock;
            loadLock.acquireUninterruptibly();
            ((HashMap<String, CachedBitmap>) loader.cache).put(resource, new CachedBitmap(bitmap));
            loadLock.release();
        }

        // set texture according to bitmap
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

        // Only the nearest path sets clamp-to-edge; the linear path leaves wrapping at the GL
        // default of repeat.
        if (filter) {
            gl10.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl10.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        } else {
            gl10.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
            gl10.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
            gl10.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            gl10.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        }

        // Set only at the end, after the upload and all texture parameters.
        loaded = true;
    }
}
