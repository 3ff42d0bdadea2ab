package assets;

import android.content.Context;

import app.solitaire.BackgroundTask;
import app.solitaire.CachedBitmap;
import app.solitaire.ImageRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

/**
 * Decodes queued images on a background thread (loaderTask) into a cache keyed by path. queue and
 * cache are only read or changed while lock is held.
 */
public final class AssetLoader {
    public final Context context;                           // used to open the assets
    public final Semaphore lock;                            // guards queue and cache
    public final ArrayList<ImageRequest> queue;             // images still to decode
    public final HashMap<String, CachedBitmap> cache;       // decoded images by path
    public final BackgroundTask loaderTask;                 // drains the queue when run

    public AssetLoader(Context context) {
        this.context = context;
        lock = new Semaphore(1);
        queue = new ArrayList<ImageRequest>();
        cache = new HashMap<String, CachedBitmap>();
        loaderTask = new BackgroundTask(0, this);
    }

    // queue an image for decoding; hash holds the path's hash, which Texture matches on
    public final void addTexture(String path) {
        ImageRequest request = new ImageRequest();
        request.path = path;
        request.hash = path.hashCode();
        lock.acquireUninterruptibly();
        queue.add(request);
        lock.release();
    }
}
