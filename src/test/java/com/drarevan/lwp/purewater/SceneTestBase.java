/*
 * Gives each scene test a LiveWallPaperService set up by Robolectric, its GdxEngine, the
 * WaterLiveWallPaper listener and the shared default Water. It then drives them the way the system
 * would. show() sizes and shows the surface, then hides it again, so that rendering only happens
 * through frames(). frames() requests a render, moves the shadow clock 33 ms and idles the main
 * looper. The touch helpers feed MotionEvents to the engine. get() and set() reach the scene's
 * private fields by reflection, and drawn() wraps GL20 for one frame to count draws and texture
 * binds.
 */
package com.drarevan.lwp.purewater;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.android.linpus.advertisement.refactor.IPreviewADListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService.GdxEngine;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector3;
import com.drarevan.lwp.purewater.creature.Creature;
import com.drarevan.lwp.purewater.creature.CreatureFrame;
import com.drarevan.lwp.purewater.creature.CreatureFrames;
import com.drarevan.lwp.purewater.theme.ThemeBase;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Plays the system's part for the scene tests: binds the wallpaper service, gives its engine a
 * 1080x1920 surface, touches it and draws frames one at a time.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SceneTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final SharedPreferences prefs = Screens.prefs();
    /**
     * These four fields are set only by bind() and stay null in a test that never calls it.
     * destroy() checks service for that case.
     */
    protected LiveWallPaperService service;
    protected GdxEngine engine;
    protected WaterLiveWallPaper wp;
    protected Water water;

    /** Statics outlive a test in one JVM; each test starts as a fresh process would. */
    @Before
    public void freshProcess() {
        // -1 is the value SceneRulesTest reads as shoaling off.
        LiveWallPaperSettings.DEFAULT_ENABLE_SHOALING_FISH = -1;
        ThemeBase.mContext = null;
        ThemeBase.showRateLeaf = true;
        // The default Water is rebuilt only once Gdx.gl20 exists from an earlier test in this JVM,
        // so water state from that test does not carry over.
        if (Gdx.gl20 != null) {
            WaterFactory.waterDefaultQualityWater = new Water(Water.QUALITY.DEFAULT);
        }
    }

    @After
    public void destroy() {
        if (service != null) {
            service.onDestroy();
        }
    }

    protected void bind() {
        // setupService creates the service. By then Gdx.app must hold the scene's application
        // listener, which is read from it on the next line.
        service = Robolectric.setupService(LiveWallPaperService.class);
        wp = (WaterLiveWallPaper) Gdx.app.getApplicationListener();
        water = WaterFactory.waterDefaultQualityWater;
        engine = (GdxEngine) service.onCreateEngine();
    }

    /**
     * Surface and showing, then hidden so that the update thread waits and frames come only from
     * frames(). The first frame follows at once, as on a device: it places the camera that touches
     * are picked with.
     */
    protected void show(boolean preview) {
        engine.setPreview(preview);
        // The surface holder is null and the format is 0. Only the 1080x1920 size matters to the
        // scene.
        engine.onSurfaceChanged(null, 0, 1080, 1920);
        engine.onVisibilityChanged(true);
        hide();
        frames(1);
    }

    protected void start(boolean preview) {
        bind();
        show(preview);
    }

    protected void hide() {
        engine.onVisibilityChanged(false);
        // The real 50 ms sleep gives the update thread time to reach its hidden-state wait before
        // the test goes on.
        sleep(50);
    }

    /** Shown again, which resumes the scene (it re-reads the settings), then hidden. */
    protected void resume() {
        engine.onVisibilityChanged(true);
        hide();
    }

    protected void frames(int n) {
        for (int i = 0; i < n; i++) {
            // Each pass asks for one render, moves the shadow clock 33 ms (about 30 frames a
            // second) and runs the queued frame. frames(20) therefore covers 660 ms of scene time.
            Gdx.graphics.requestRendering();
            ShadowSystemClock.advanceBy(Duration.ofMillis(33));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected void touch(int action, int x, int y) {
        // The down time and the event time are the same uptime value, and the meta state is 0.
        long t = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    protected void tap(int x, int y) {
        // A tap sends down and up at one point with no wait in between. Two tap() calls in a row
        // therefore come close enough together to be a double tap.
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    protected void drag(int moves) {
        // drag(6) presses at (200, 1000), moves in 20 px steps to x = 220 … 320 and lifts at 320.
        touch(MotionEvent.ACTION_DOWN, 200, 1000);
        for (int i = 1; i <= moves; i++) {
            touch(MotionEvent.ACTION_MOVE, 200 + 20 * i, 1000);
        }
        touch(MotionEvent.ACTION_UP, 200 + 20 * moves, 1000);
    }

    /** A swipe along y = 960; the wait keeps two swipes from making a double tap. */
    protected void swipe(int from, int to) {
        sleep(301);
        // A swipe has no move events, only a down and an up. swipe(800, 720) therefore spans 80
        // px.
        touch(MotionEvent.ACTION_DOWN, from, 960);
        touch(MotionEvent.ACTION_UP, to, 960);
    }

    /** Steps the water until it is at rest (the 4-vertex quad). */
    protected void settle() {
        // The loop stops at the 4-vertex quad or after 1000 updates, whichever comes first, so
        // water that never comes to rest cannot hang the test.
        for (int i = 0; i < 1000 && water.getMesh().getNumVertices() != 4; i++) {
            water.update();
        }
    }

    /** Height of a vertex of the 41x41 grid. */
    protected float z(int column, int row) {
        // Each vertex holds 7 floats, with z as the third. Column 3, row 2 reads float (2 × 41 +
        // 3) × 7 + 2 = 597. The mesh must still be the full grid and not the settled quad.
        float[] v = new float[water.getMesh().getNumVertices() * 7];
        water.getMesh().getVertices(v);
        return v[(row * 41 + column) * 7 + 2];
    }

    /** From now on the scene's water only notes when something drops on it. */
    protected List<Long> drops() {
        List<Long> drops = new ArrayList<>();
        set(wp, "water", new Water(Water.QUALITY.DEFAULT) {
            @Override
            public void onTouch(Vector3 coord) {
                drops.add(System.currentTimeMillis());
            }
        });
        return drops;
    }

    /** What the next frame drew: water passes (the surface mesh) and whether the theme's background came first. */
    protected static class Drawn {
        int passes;
        boolean themeBackground;
    }

    protected Drawn drawn() {
        ThemeBase theme = get(wp, "theme");
        // A touch and one update disturb the water so that the frame draws the full grid. Its
        // index count, 40 × 40 × 6 = 9600 (1600 cells of two triangles each), tells its draws
        // apart from the others.
        water.onTouch(new Vector3());
        water.update();
        Drawn drawn = new Drawn();
        List<Integer> bound = new ArrayList<>();
        GL20 gl = Gdx.gl20;
        // Gdx.gl and Gdx.gl20 both point at a proxy that forwards every call to the real GL20. The
        // proxy counts grid draws and records each bound texture. The finally block restores the
        // real GL20 even if the frame throws.
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(),
                new Class<?>[] {GL20.class}, (p, m, a) -> {
                    if (m.getName().equals("glDrawElements") && (Integer) a[1] == 40 * 40 * 6) {
                        drawn.passes++;
                    } else if (m.getName().equals("glBindTexture")) {
                        bound.add((Integer) a[1]);
                    }
                    return m.invoke(gl, a);
                });
        try {
            frames(1);
        } finally {
            Gdx.gl = Gdx.gl20 = gl;
        }
        // bound.get(0) throws if the frame bound no texture. The flag is true only when the very
        // first bind is the theme background's handle.
        drawn.themeBackground = bound.get(0) == theme.getBackground().getTextureObjectHandle();
        return drawn;
    }

    /** The scene's news for its preview ad, heard in place of the ad. */
    protected List<String> hearAd() {
        List<String> heard = new ArrayList<>();
        // The listener is replaced, and each callback is appended as text such as "visible false"
        // or "preview true".
        wp.setListener(new IPreviewADListener() {
            @Override
            public void onRenderableStateChanged() {
                heard.add("frame");
            }

            @Override
            public void onPreviewStateChanged(boolean preview) {
                heard.add("preview " + preview);
            }

            @Override
            public void onVisibilityStateChanged(boolean visible) {
                heard.add("visible " + visible);
            }
        });
        return heard;
    }

    protected Intent nextActivity() {
        // getNextStartedActivity removes the intent it returns. Each call therefore sees the next
        // intent, and gets null once none remain.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The creatures drawn from one of the scene's frame sets (creatureFrames, tortoiseFrames, frogFrames). */
    protected List<Creature> creatures(String frames) {
        List<Creature> all = new ArrayList<>();
        // Null frame slots are skipped. Only the first getCreatureCount() entries of each creature
        // list are taken.
        for (CreatureFrame f : ((CreatureFrames) get(wp, frames)).getCreatureFrames()) {
            if (f != null) {
                all.addAll(f.getCreatures().subList(0, f.getCreatureCount()));
            }
        }
        return all;
    }

    @SuppressWarnings("unchecked")
    protected static <T> T get(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own class and not at its superclasses. A
            // missing field fails the test as an AssertionError.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static void set(Object o, String name, Object value) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static void sleep(long ms) {
        try {
            // This is a real sleep, so the shadow clock does not move; it lets engine threads run
            // and lets wall-clock touch timings pass.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
