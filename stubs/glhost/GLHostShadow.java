package glhost;

import android.opengl.GLSurfaceView;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the GL host: the GL thread that android.opengl.GLSurfaceView runs on a device.
 * Under Robolectric nothing calls a GLSurfaceView's renderer, so this shadow (named in
 * robolectric.properties) plays that thread's part: setRenderer keeps the renderer, onResume
 * starts a thread that calls onSurfaceCreated, onSurfaceChanged (the view's size, or 480x800
 * when it is not laid out) and then onDrawFrame in a loop, all with the GL10 stand-in
 * (StandInGL10), and onPause stops the loop and waits for the thread.
 */
@Implements(GLSurfaceView.class)
public class GLHostShadow extends ShadowSurfaceView {
    public static final int DEFAULT_WIDTH = 480;
    public static final int DEFAULT_HEIGHT = 800;
    public static final long FRAME_MILLIS = 16L;

    // hosts whose thread runs, so a test's end can stop them
    private static final ArrayList<GLHostShadow> running = new ArrayList<GLHostShadow>();

    @RealObject
    public GLSurfaceView view;
    public GLSurfaceView.Renderer renderer;
    public Thread glThread;
    public volatile boolean active;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    @Implementation
    protected void onResume() {
        if (renderer == null || glThread != null)
            return;
        active = true;
        glThread = new Thread(new Runnable() {
            public void run() {
                drawLoop();
            }
        }, "GLThread");
        synchronized (running) {
            running.add(this);
        }
        glThread.start();
    }

    @Implementation
    protected void onPause() {
        active = false;
        if (glThread == null)
            return;
        if (glThread != Thread.currentThread()) {
            try {
                glThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        glThread = null;
        synchronized (running) {
            running.remove(this);
        }
    }

    // the GL thread: a fresh surface on every resume, then frames until paused
    private void drawLoop() {
        GL10 gl = StandInGL10.create();
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            width = DEFAULT_WIDTH;
            height = DEFAULT_HEIGHT;
        }
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, width, height);
        while (active) {
            renderer.onDrawFrame(gl);
            try {
                Thread.sleep(FRAME_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    // a test that ends without pausing its activity leaves no GL thread behind
    @Resetter
    public static void reset() {
        ArrayList<GLHostShadow> hosts;
        synchronized (running) {
            hosts = new ArrayList<GLHostShadow>(running);
        }
        for (GLHostShadow host : hosts)
            host.onPause();
    }
}
