/*
 * Tests GameRenderer in a GameScreen that is launched, dealt and paused. The test then calls
 * onSurfaceCreated, onSurfaceChanged and onDrawFrame itself, with a proxy GL10 that logs every
 * call. find and at search that log for a call whose trailing arguments match. Feeding at's result
 * into the next at proves the order of draws. stop ends the logic thread by setting state 2 under
 * the animator's lock, and the @After hook calls it too, so no thread outlives a test.
 */
package app.solitaire;

import static geometry.Geometry.lerp;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.weldavel.spidersolitairefree.GameScreen;
import glhost.GLHostShadow;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import javax.microedition.khronos.opengles.GL10;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

// Issue 4: GameRenderer loads, draws, lays out and takes a new surface, as GameScreen joins it.
@RunWith(RobolectricTestRunner.class)
public class GameRendererTest {
    /**
     * One entry per GL call, in call order; frame clears it.
     */
    final ArrayList<Object[]> calls = new ArrayList<>();
    /**
     * Texture ids handed out by glGenTextures start at 100 and rise by one per id.
     */
    int nextId = 100;
    // records each call as name + args (an int[] as its value at the offset); hands out texture ids
    final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (p, m, a) -> {
        // Slot 0 is the method name and the rest are the arguments; when a method takes none, a is
        // null and the entry holds only the name.
        Object[] c = new Object[a == null ? 1 : a.length + 1];
        c[0] = m.getName();
        // An int[] argument is logged as its element at the offset given by the next argument. For
        // glGenTextures that element is first set to nextId, so the renderer's array gets 100,
        // then 101, and so on.
        for (int k = 1; k < c.length; k++)
            c[k] = a[k - 1] instanceof int[] ? (Object) (m.getName().equals("glGenTextures")
                    ? ((int[]) a[k - 1])[(Integer) a[k]] = nextId++ : ((int[]) a[k - 1])[(Integer) a[k]]) : a[k - 1];
        calls.add(c);
        // Boolean methods answer false, int methods 0, everything else null.
        return m.getReturnType() == boolean.class ? (Object) false : m.getReturnType() == int.class ? (Object) 0 : null;
    });
    ActivityController<GameScreen> ac;
    GLHostShadow host;
    Animator2 a;
    GameRenderer r;

    // GameScreen launched until its board is dealt, then paused: its GL host and logic thread stop
    void launch() throws Exception {
        // setup() creates, starts and resumes the activity; waiting for finished lets the first
        // deal complete before pause stops the threads.
        ac = Robolectric.buildActivity(GameScreen.class).setup();
        a = ac.get().gameThread;
        waitFor(() -> a.finished);
        ac.pause();
        host = Shadow.extract(ac.get().surfaceView);
        r = (GameRenderer) host.renderer;
    }

    /**
     * Idles the main looper every 20 ms until the condition holds or 60 s pass. The closing assert
     * makes a timeout fail rather than hang.
     */
    void waitFor(BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20))
            shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    void frame() {
        // Clearing first limits count and find to this frame's calls.
        calls.clear();
        r.onDrawFrame(gl);
    }

    int count(String name) {
        return (int) calls.stream().filter(c -> c[0].equals(name)).count();
    }

    // index of the first call from `from` on named `name` whose last arguments are `tail`, or -1
    int find(int from, String name, Object... tail) {
        for (int i = from; i < calls.size(); i++) {
            Object[] c = calls.get(i);
            boolean same = c[0].equals(name) && c.length > tail.length;
            for (int k = 0; same && k < tail.length; k++) {
                Object x = c[c.length - tail.length + k];
                // Numbers compare with equals, so an Integer 0 never matches a logged Float 0f.
                // Any other expected value, such as a buffer, must be the very same object.
                same = tail[k] instanceof Number ? tail[k].equals(x) : tail[k] == x;
            }
            if (same)
                return i;
        }
        return -1;
    }

    int at(int from, String name, Object... tail) {
        // Returns the index so the next search can start there; the failure message names the call
        // and its expected tail.
        int i = find(from, name, tail);
        assertTrue(name + Arrays.toString(tail), i >= 0);
        return i;
    }

    void stop() throws Exception {
        // The state is written under the lock the logic thread also takes. The join waits up to 60
        // s.
        a.lock.acquireUninterruptibly();
        a.state = 2;
        a.lock.release();
        a.thread.join(60000);
    }

    @After
    public void end() throws Exception {
        // a is null if launch failed before reading the animator, and a dead thread needs no stop.
        if (a != null && a.thread != null && a.thread.isAlive())
            stop();
    }

    @Test
    public void loadingUploadsOneTextureAFrameThenFreesItsTexturesOnce() throws Exception {
        launch();
        // Kept so the test can show that a new surface replaces the renderer, the game and the
        // thread.
        Object[] old = {a.renderer, a.game, a.thread};
        r.onSurfaceCreated(gl, null);
        r.onSurfaceChanged(gl, 480, 800);
        // a new surface: new texture manager on this GL, loading screen, controller and logic thread
        assertSame(gl, a.renderer.gl);
        assertTrue(old[0] != a.renderer && old[1] != a.game && old[2] != a.thread && a.thread.isAlive());
        LoadingScreen ls = a.loadingScreen;
        assertSame(ls.iconTexture, a.renderer.textures.get("tex/ui/loadingicon.png"));
        // Each frame uploads at most one queued texture: glGenTextures runs once while the queue
        // is non-empty, and the queue shrinks by one. 1000 frames is the cap.
        for (int n = 0; a.loadingScreen != null; n++) {
            assertTrue(n < 1000);
            int queued = a.renderer.pendingLoads.size();
            frame();
            assertEquals(Math.min(queued, 1), count("glGenTextures"));
            assertEquals(Math.max(queued - 1, 0), a.renderer.pendingLoads.size());
            if (a.loadingScreen != null) {
                // The loading bar's edge, floats 27 and 30 of the vertex buffer, follows the
                // number of achievements counted so far out of 36, interpolated from textLeft to
                // textRight.
                float fill = lerp(a.game.board.countAchievements() / 36f, ls.textLeft, ls.textRight);
                assertEquals(fill, ls.vertices.get(27), 1e-4);
                assertEquals(fill, ls.vertices.get(30), 1e-4);
                // A loading frame clears the colour buffer before it points at the loading
                // screen's vertices.
                at(at(0, "glClear", GL10.GL_COLOR_BUFFER_BIT), "glVertexPointer", ls.vertices);
            }
        }
        assertEquals(36, a.game.board.countAchievements());
        // Ending the load deletes exactly two textures, the icon's and then the text's, and
        // removes the text texture from the map.
        assertEquals(2, count("glDeleteTextures"));
        at(at(0, "glDeleteTextures", ls.iconTexture.textureId, 0), "glDeleteTextures", ls.textTexture.textureId, 0);
        assertFalse(a.renderer.textures.containsKey("tex/ui/loadingtext.png"));
        // The following frame draws the board: no clear, no deletes, and the backdrop texture is
        // bound.
        frame();
        assertEquals(0, count("glDeleteTextures") + count("glClear"));
        at(0, "glBindTexture", GL10.GL_TEXTURE_2D, a.game.board.backdrop.texture.textureId);
    }

    @Test
    public void frameDrawsTableBarStatusWinnerAndMovingCardsLast() throws Exception {
        launch();
        r.onSurfaceCreated(gl, null);
        r.onSurfaceChanged(gl, 480, 800);
        for (int n = 0; a.loadingScreen != null && n < 1000; n++)
            frame();
        // With the logic thread stopped, each frame draws only the state the test sets by hand.
        stop();
        SolitaireGame g = a.game.board;
        GameBoard gb = g.board;
        ButtonPanel bar = g.slots;
        Button2[] b = bar.buttons;
        // The pressed and selected button 0, disabled button 1, pressed button 2, shown score and
        // g.score 1 each turn on a draw path that the order checks below expect.
        b[0].pressed = b[0].selected = b[2].pressed = true;
        b[1].enabled = false;
        g.options.showScore = true;
        g.score = 1;
        Pile drag = gb.stackAt(0, 0), move = gb.stackAt(0, 2), stock = gb.stackAt(2, 0), home = gb.stackAt(1, 0);
        // Pile state 1 with originX 7 and offsetY 9 is expected to draw at (7, originY + 9) after
        // the trophy.
        drag.state = 1;
        drag.revealIndex = drag.size - 1;
        drag.originX = 7;
        drag.offsetY = 9;
        gb.moveStack(0, 1, gb.stackAt(0, 1).size - 1, 10, 20, 0, 2, false);
        move.elapsedMillis = 50;
        stock.startDeal(false);
        stock.elapsedMillis = 25;
        // With state 2 a frame logs nothing, as the pause test shows; 1 lets this frame draw.
        a.state = 1;
        frame();
        // Expected order: backdrop, one translate per pile in group order, the bar's four colour
        // buffers, buttons with button 0 followed by a 0.2 grey, both gradients, the status
        // labels, banner and trophy, then the moving cards.
        int i = at(0, "glBindTexture", g.backdrop.texture.textureId);
        i = at(i, "glVertexPointer", g.backdrop.tile.vertices);
        for (PileGroup group : gb.piles)
            for (Pile p : (Pile[]) group.piles)
                i = at(i, "glTranslatef", p.x, p.y, 0f);
        for (Object o : new Object[] {bar.borderBuffer, bar.shadowBuffer, bar.backgroundBuffer, bar.highlightBuffer})
            i = at(i, "glColorPointer", o);
        i = at(at(i, "glVertexPointer", b[0].content.vertices), "glColor4f", .2f, .2f, .2f, 1f);
        i = at(at(i, "glVertexPointer", b[1].content.vertices), "glVertexPointer", b[2].content.vertices);
        i = at(at(i, "glColorPointer", ((ui.Gradient) g.backgrounds.first).colors), "glColorPointer", ((ui.Gradient) g.backgrounds.second).colors);
        i = at(at(i, "glVertexPointer", g.statusBar.movesLabel.vertices), "glVertexPointer", g.statusBar.scoreLabel.vertices);
        i = at(at(i, "glVertexPointer", g.winBanner.vertices), "glBindTexture", g.trophyTexture.textureId);
        i = at(at(i, "glVertexPointer", g.trophySprite.vertices), "glTranslatef", 7f, drag.originY + 9, 0f);
        // The moved pile sits 50 ms into its duration, between its current position and the slot
        // of its visible count. The deal uses the fraction 0.25, from the stock's start to column
        // 0.
        float t = 50f / move.durationMillis;
        int s = move.getVisibleCount();
        i = at(i, "glTranslatef", lerp(t, move.currentX, move.cardX(s)), lerp(t, move.currentY, move.cardY(s)), 0f);
        Pile to = gb.stackAt(0, 0);
        at(i, "glTranslatef", lerp(.25f, stock.startX, to.getX()), lerp(.25f, stock.startY, to.getY()), 0f);

        // With the score hidden and g.score 0, neither the labels nor the trophy draw. This frame
        // tries a reversed deal of 10 fewer stock cards and a two-card move to the foundation.
        g.options.showScore = false;
        g.score = drag.state = move.state = 0;
        stock.size -= 10;
        stock.startDeal(true);
        stock.elapsedMillis = 50;
        gb.moveStack(0, 3, gb.stackAt(0, 3).size - 2, 10, 20, 1, 0, false);
        home.elapsedMillis = 50;
        a.state = 1;
        frame();
        assertTrue(find(0, "glVertexPointer", g.statusBar.movesLabel.vertices) < 0 && find(0, "glBindTexture", g.trophyTexture.textureId) < 0);
        t = 50f / home.durationMillis;
        float endY = home.cardY(home.getVisibleCount());
        // The two moved cards start at (10, 20) and (10, 20 − faceUpSpacing), and both interpolate
        // toward home's x and the y of its next slot.
        i = at(0, "glTranslatef", lerp(t, 10, home.x), lerp(t, 20, endY), 0f);
        i = at(i, "glTranslatef", lerp(t, 10, home.x), lerp(t, 20 - home.faceUpSpacing, endY), 0f);
        // A reversed deal draws one card per column, halfway back from that column to the stock
        // start.
        for (int c = 0; c < 10; c++)
            i = at(i, "glTranslatef", lerp(.5f, gb.stackAt(0, c).getX(), stock.startX), lerp(.5f, gb.stackAt(0, c).getY(), stock.startY), 0f);
    }

    @Test
    public void surfaceChangeLaysOutBoardAndLoadingScreen() throws Exception {
        launch();
        r.onSurfaceCreated(gl, null);
        SolitaireGame g = a.game.board;
        // Both orientations are checked. The bar is a third of the width, and the backdrop spans
        // the full width. The foundation is vertical only when wider than tall. Columns stay on
        // screen. The loading text starts at 15% of the width plus 2, e.g. 74 at width 480.
        for (int[] s : new int[][] {{480, 800}, {800, 480}}) {
            calls.clear();
            r.onSurfaceChanged(gl, s[0], s[1]);
            at(0, "glViewport", 0, 0, s[0], s[1]);
            assertEquals(s[1], a.game.touchY);
            assertEquals(s[0] / 3f, g.slots.width, 1e-3);
            assertEquals(s[0], g.backdrop.tile.vertices.get(3), 1e-3);
            assertEquals(s[0] > s[1], g.board.stackAt(1, 0).vertical);
            for (Pile p : (Pile[]) g.board.piles[0].piles)
                assertTrue(p.x >= 0 && p.x + g.board.achievements.cardWidth <= s[0] && p.y < s[1]);
            assertEquals(s[0], a.loadingScreen.width);
            assertEquals(s[0] * .15f + 2, a.loadingScreen.textLeft, 1e-3);
        }
    }

    @Test
    public void pauseStopsFramesAndResumeBuildsANewSurface() throws Exception {
        launch();
        // After launch's pause the logic thread is dead and the host has no GL thread. A manual
        // frame then logs no calls.
        assertTrue(a.state == 2 && !a.thread.isAlive() && host.glThread == null);
        frame();
        assertEquals(0, calls.size());
        Object[] old = {a.renderer, a.game, a.thread};
        ac.resume();
        // Resuming builds a new game, renderer and thread, and it reloads all 36 textures on a GL
        // other than the old renderer's.
        waitFor(() -> a.game != old[1] && a.finished && a.game.board.countAchievements() == 36);
        assertTrue(a.renderer != old[0] && a.renderer.gl != ((render.Renderer) old[0]).gl && a.thread != old[2]);
        ac.pause();
        assertTrue(a.state == 2 && !a.thread.isAlive() && host.glThread == null);
    }
}
