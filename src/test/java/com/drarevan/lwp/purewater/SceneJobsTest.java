/*
 * Tests the live wallpaper scene one behaviour at a time: touch ripples and creature reactions,
 * double-tap shoaling, feeding, rain, tilt, panning modes, themes and floatages, the rate leaf,
 * the shortcut icon, and the preview ad link. SceneTestBase supplies the engine, the water, the
 * preferences and the helpers that start, show, hide, resume and step frames, and it reads and
 * writes private fields by name through get and set. Tests that depend on the update thread's
 * timing make the engine visible explicitly.
 */
package com.drarevan.lwp.purewater;

import static android.view.MotionEvent.ACTION_DOWN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.android.linpus.advertisement.refactor.PreviewMobAD;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.PauseableThread;
import com.drarevan.lwp.purewater.creature.Creature;
import com.drarevan.lwp.purewater.floatage.FishFood;
import com.drarevan.lwp.purewater.floatage.FishFoodController;
import com.drarevan.lwp.purewater.floatage.Floatage;
import com.drarevan.lwp.purewater.setting.MyTab;
import com.drarevan.lwp.purewater.theme.MudTheme;
import com.drarevan.lwp.purewater.theme.PoolTheme;
import com.drarevan.lwp.purewater.theme.SandTheme;
import com.drarevan.lwp.purewater.theme.SoilTheme;
import com.drarevan.lwp.purewater.theme.StoneTheme;
import com.drarevan.lwp.purewater.theme.ThemeBase;
import com.drarevan.lwp.purewater.theme.XmasTheme;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** One test per job of the live wallpaper's scene. */
public class SceneJobsTest extends SceneTestBase {

    @Test
    public void touchRipplesUnderTheFingerAndCreaturesReact() {
        // One tortoise, one gold tortoise and one frog besides the fish.
        prefs.edit().putString("turtle_number", "1").putString("gold_turtle_number", "1")
                .putString("frog_number", "1").commit();
        start(true);
        sleep(1300); // the big tortoise waits 0.6 to 1.2 s off screen before it comes in
        settle();
        List<Creature> present = new ArrayList<>();
        // Keeps only the first fish that does not shoal, so with the two tortoises and the frog
        // four creatures are watched.
        for (Creature c : creatures("creatureFrames")) {
            if (!c.shoalingCreature && present.isEmpty()) {
                present.add(c);
            }
        }
        present.addAll(creatures("tortoiseFrames"));
        present.addAll(creatures("frogFrames"));
        assertEquals(4, present.size());
        // Baseline: how far each creature moves from (700, 700) in 10 frames with no touch.
        float[] calm = moved(present, 10);

        MathUtils.random.setSeed(1); // the tortoises speed up rather than pull their heads in
        float[] touched = moved(present, 10, () -> touch(ACTION_DOWN, 700, 700));
        for (int i = 0; i < present.size(); i++) {
            // Each creature must move more than one and a half times its calm distance; e.g. a
            // calm 10 units needs more than 15.
            assertTrue(present.get(i) + " " + touched[i] + " " + calm[i], touched[i] > 1.5f * calm[i]);
        }
        // (700, 700) lies over grid cell (23, 25)
        water.update();
        // The touched cell dips by about 0.027, while cell (15, 25), eight columns away, stays
        // flat.
        assertEquals(-0.02687f, z(23, 25), 1e-4f);
        assertEquals(0, z(15, 25), 0.0005f);
        settle();
        // Once settled, the water is back to a 4-vertex mesh.
        assertEquals(4, water.getMesh().getNumVertices());
    }

    /** Puts the creatures at (700, 700) and gives how far each went in n frames after the action. */
    private float[] moved(List<Creature> cs, int n, Runnable... action) {
        // All creatures start from the same point, so the two runs compare distances, not
        // positions.
        for (Creature c : cs) {
            c.position.set(700, 700);
        }
        // The calm run passes no action; the touched run passes the touch, which is applied before
        // any frame.
        for (Runnable a : action) {
            a.run();
        }
        frames(n);
        float[] d = new float[cs.size()];
        for (int i = 0; i < d.length; i++) {
            // Straight-line distance from the start, not the length of the path.
            d[i] = cs.get(i).position.dst(700, 700);
        }
        return d;
    }

    @Test
    public void doubleTapShoalsTheFishFor15sThenWindsDown() {
        start(false);
        engine.onVisibilityChanged(true); // the update thread keeps the shoaling clock
        List<Creature> fish = creatures("creatureFrames");
        float[] scales = scales(fish);
        // Two taps at the centre make a double tap; the static DEFAULT_ENABLE_SHOALING_FISH then
        // reads 1, and every fish's touchcycle is 0 or more.
        tap(540, 960);
        tap(540, 960);
        assertEquals(1, LiveWallPaperSettings.DEFAULT_ENABLE_SHOALING_FISH);
        for (Creature f : fish) {
            assertTrue(f.touchcycle >= 0);
        }
        // After 250 frames at least one fish must have touchcycle 1 or 2 at scale 1.5.
        frames(250);
        boolean circling = false;
        for (Creature f : fish) {
            circling |= f.touchcycle > 0 && f.touchcycle <= 2 && f.scale == 1.5f;
        }
        assertTrue(circling);

        set(wp, "lastTouchDownTime", System.currentTimeMillis() - 15000);
        // Back-dating the touch-down by 15 s replaces the wait; 150 ms lets the update thread see
        // it and move the state from 1 to 0.
        sleep(150);
        assertEquals(0, LiveWallPaperSettings.DEFAULT_ENABLE_SHOALING_FISH);
        set(wp, "lastTouchDownTime", System.currentTimeMillis() - 20000);
        // At 20 s since the touch-down, the state drops to -1.
        sleep(150);
        assertEquals(-1, LiveWallPaperSettings.DEFAULT_ENABLE_SHOALING_FISH);
        // 450 more frames let every fish leave its cycle (touchcycle -1) and return to the exact
        // scale it had before the taps.
        frames(450);
        for (Creature f : fish) {
            assertEquals(-1, f.touchcycle, 0);
        }
        assertTrue(Arrays.equals(scales, scales(fish)));
    }

    /**
     * Copies the scales so that later changes don't alter the saved values.
     */
    private static float[] scales(List<Creature> cs) {
        float[] s = new float[cs.size()];
        for (int i = 0; i < s.length; i++) {
            s[i] = cs.get(i).scale;
        }
        return s;
    }

    @Test
    public void feedingDropsFoodThatFishReachEatAndGrowOn() {
        // With feed_fish on, taps drop food.
        prefs.edit().putBoolean("feed_fish", true).commit();
        start(false);
        FishFoodController food = get(wp, "mFishFoodController");
        for (int i = 0; i < 3; i++) {
            // Each tap at (540, 1700) adds one piece, and the first lands at about (386.6,
            // 1418.6).
            tap(540, 1700);
        }
        assertEquals(3, food.getCurrentFeedNumber());
        FishFood piece = food.getFoods()[0];
        assertEquals(386.6f, piece.position.x, 0.1f);
        assertEquals(1418.6f, piece.position.y, 0.1f);

        Creature fish = creatures("creatureFrames").get(0);
        // The fish is shrunk to half size and placed 150 units below the food, facing it.
        fish.resize(0.5f);
        fish.rotation = 0; // heading up the scene, towards the food
        fish.position.set(piece.position.x, piece.position.y - 150);
        // Up to 30 frames, stopping early once the food is gone; eating leaves the fish at scale
        // 1.5.
        for (int i = 0; i < 30 && food.getCurrentFeedNumber() > 0; i++) {
            frames(1);
        }
        assertEquals(0, food.getCurrentFeedNumber());
        assertEquals(1.5f, fish.scale, 0);

        // 25 taps from an empty count reach the cap and stop there, which also shows that
        // getMaxFoodNumber is at most 25.
        for (int i = 0; i < 25; i++) {
            tap(540, 1700);
        }
        assertEquals(food.getMaxFoodNumber(), food.getCurrentFeedNumber());
    }

    @Test
    public void rainRipplesTheWaterByItselfAtTheSetRate() {
        prefs.edit().putString("pref_scene_rain_speed", "3").commit();
        start(false);
        // drops() is set up before the wallpaper is shown, so it records every drop time.
        List<Long> drops = drops();
        engine.onVisibilityChanged(true);
        sleep(1000);
        hide();
        // One second visible must give at least two drops, and every gap between consecutive drops
        // must lie strictly between 250 and 700 ms.
        assertTrue(drops.toString(), drops.size() >= 2);
        for (int i = 1; i < drops.size(); i++) {
            long gap = drops.get(i) - drops.get(i - 1);
            assertTrue(drops.toString(), gap > 250 && gap < 700);
        }
    }

    @Test
    public void tiltMakesTheWaterFlow() {
        bind();
        SensorManager sensors = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager device = shadowOf(sensors);
        // Added before the wallpaper is shown and made visible, which is when it registers as the
        // sensor listener.
        device.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        show(false);
        settle();
        engine.onVisibilityChanged(true);
        assertTrue(device.hasListener(wp));
        device.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {4, 0, 0}).setTimestamp(1).build());
        assertEquals(4, water.getMesh().getNumVertices()); // 4 is within the threshold
        device.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {8, 0, 0}).setTimestamp(2).build());
        // Hiding pauses the update thread, as the preview test checks, so the water step below
        // runs only here.
        hide();
        water.update();
        assertTrue(z(39, 20) > 0.01f); // it flows in from the right
        // The left edge stays flat.
        assertEquals(0, z(2, 20), 0.0005f);
    }

    @Test
    public void panningFollowsTheScrollMode() {
        // In stop mode the offset ends at 0.5, despite a home-screen offset of 1 and a swipe.
        prefs.edit().putBoolean("scroll_mode_stop", true).commit();
        start(false);
        Panning panning = get(wp, "panning");
        engine.onOffsetsChanged(1, 0, 0.25f, 0, 1080, 0);
        swipe(800, 300);
        frames(10);
        assertEquals(0.5f, panning.getOffset(), 0);

        prefs.edit().putBoolean("scroll_mode_stop", false).putBoolean("scroll_mode_homescreen", true).commit();
        resume();
        // Home-screen mode copies the launcher's xOffset, 0.75.
        engine.onOffsetsChanged(0.75f, 0, 0.25f, 0, 810, 0);
        assertEquals(0.75f, panning.getOffset(), 0);

        prefs.edit().putBoolean("scroll_mode_homescreen", false).commit(); // gesture is the default
        resume();
        // Gesture mode starts at 0 after resume, and a one-page swipe moves half the range.
        assertEquals(0, panning.getOffset(), 0);
        swipe(800, 300); // one page to the right
        frames(10);
        assertEquals(0.5f, panning.getOffset(), 1e-5f);

        prefs.edit().putBoolean("scroll_mode_gesture", false).putBoolean("scroll_mode_auto", true)
                .putString("scroll_speed", "2").commit();
        resume();
        frames(10); // 0.05 x 0.02 x (2 x 2 + 1) a frame, back towards 0
        // 0.05 x 0.02 x 5 = 0.005 a frame, so 10 frames take 0.5 down to 0.45.
        assertEquals(0.45f, panning.getOffset(), 1e-4f);
    }

    @Test
    public void themesLoadWithFloatagesAndFollowTheSettingsOnResume() {
        start(false);
        // theme01 to theme06 map, in order, to these classes.
        Class<?>[] kinds = {StoneTheme.class, SoilTheme.class, MudTheme.class, SandTheme.class,
                PoolTheme.class, XmasTheme.class};
        ThemeBase theme = null;
        for (int t = 1; t <= 6; t++) {
            prefs.edit().putString("pref_scene_theme", "theme0" + t).commit();
            resume();
            theme = get(wp, "theme");
            assertEquals(kinds[t - 1], theme.getClass());
            // Every theme has five floatages, and the fifth drifts 0.4 to the left with each drawn
            // frame.
            assertEquals(5, theme.getFloatages().length);
            Floatage leaf = theme.getFloatages()[4];
            float x = leaf.position.x;
            assertEquals(3, drawn().passes); // background, creatures, floatages
            assertEquals(x - 0.4f, leaf.position.x, 1e-3f); // the floatages drift
        }

        // Leaves hidden, shadow and reflection on; the theme loaded last is theme06, the Xmas one.
        prefs.edit().putBoolean("pref_scene_show_leaf", false).putBoolean("pref_scene_show_shadow", true)
                .putBoolean("pref_scene_show_reflection", true).commit();
        float x = theme.getFloatages()[4].position.x;
        assertEquals(3, drawn().passes); // not before the wallpaper resumes
        resume();
        // background, creatures with their shadow, sky reflection and Xmas stars; no floatages
        assertEquals(5, drawn().passes);
        // Hidden floatages still drift.
        assertEquals(x - 0.4f, theme.getFloatages()[4].position.x, 1e-3f);

        File file = new File(app.getFilesDir(), "my-bg.png");
        // A 16 x 8 PNG in the app's files directory serves as the custom background; while it is
        // in use, the theme's own background is not drawn.
        PixmapIO.writePNG(new FileHandle(file), new Pixmap(16, 8, Pixmap.Format.RGBA8888));
        prefs.edit().putString("pref_custom_bg", file.getPath()).putBoolean("pref_use_custom_bg", true).commit();
        resume();
        assertFalse(drawn().themeBackground);
        prefs.edit().putBoolean("pref_use_custom_bg", false).commit();
        resume();
        assertTrue(drawn().themeBackground);
    }

    @Test
    public void aTouchPushesTheLeavesUntilThePushFadesUnder0Point1() {
        start(false);
        Floatage leaf = ((ThemeBase) get(wp, "theme")).getFloatages()[4];
        // A centre tap pushes the leaf on top of its drift.
        tap(540, 960);
        frames(1);
        float x = leaf.position.x, y = leaf.position.y;
        frames(5);
        assertTrue(leaf.position.dst(x, y) > 5 * 0.4f + 1); // the drift plus half the push
        frames(400); // 0.99 a frame, from at most 5 to under 0.1
        // 5 x 0.99^390 is just under 0.1, so 400 frames are enough; after that, one frame moves
        // the leaf by the drift alone.
        x = leaf.position.x;
        y = leaf.position.y;
        frames(1);
        assertEquals(x - 0.4f, leaf.position.x, 1e-3f);
        assertEquals(y, leaf.position.y, 1e-3f);
    }

    @Test
    public void rateLeafOpensTheStorePageOnce() {
        start(true);
        tap(583, 902); // the rate leaf of the stone theme
        Intent store = nextActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        // The leaf is switched off both in the preferences and in ThemeBase.showRateLeaf, so the
        // second tap opens nothing.
        assertFalse(prefs.getBoolean("show_rate_leaf", true));
        assertFalse(ThemeBase.showRateLeaf);
        tap(583, 902);
        assertNull(nextActivity());
    }

    @Test
    public void sevenDragMovesShowTheShortcutIconFor3Point5Seconds() {
        start(false);
        // After seven drag moves the icon is gone by 107 frames, so tapping its place opens
        // nothing.
        drag(7);
        frames(107);
        tap(976, 210); // the icon's place, top right
        assertNull(nextActivity());

        // Tapped again at 105 frames, the icon is still there and opens MyTab with SHORTCUT set to
        // 1.
        drag(7);
        frames(105);
        tap(976, 210);
        Intent settings = nextActivity();
        assertEquals(MyTab.class.getName(), settings.getComponent().getClassName());
        assertEquals("1", settings.getStringExtra("SHORTCUT"));
    }

    @Test
    public void previewVisibilityAndFramesReachTheAdAndHidingPausesTheUpdates() {
        bind();
        // Binding alone sets up the preview ad listener.
        assertTrue(get(wp, "previewAdListener") instanceof PreviewMobAD);
        List<String> heard = hearAd();
        engine.setPreview(true);
        engine.onSurfaceChanged(null, 0, 1080, 1920); // the first preview state is not passed on
        engine.onVisibilityChanged(true);
        // Only the explicit preview flag and the visibility reach the ad, in that order.
        assertEquals(Arrays.asList("preview true", "visible true"), heard);
        sleep(150);
        shadowOf(Looper.getMainLooper()).idle(); // frames the update thread asked for
        assertTrue(heard.contains("frame"));

        PauseableThread updates = get(wp, "updateThread");
        heard.clear();
        // Hiding pauses the update thread and reports the loss of visibility to the ad.
        hide();
        assertTrue(updates.isPaused());
        // Frames drawn by hand still reach the ad while hidden.
        frames(2);
        assertEquals(Arrays.asList("visible false", "frame", "frame"), heard);
        long frame = Gdx.graphics.getFrameId();
        sleep(150);
        shadowOf(Looper.getMainLooper()).idle();
        // With the update thread paused no frame is requested, so the frame id stays the same over
        // 150 ms.
        assertEquals(frame, Gdx.graphics.getFrameId());

        // Destroying the service must end the update thread within a second.
        service.onDestroy();
        service = null;
        try {
            updates.join(1000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertFalse(updates.isAlive());
    }
}
