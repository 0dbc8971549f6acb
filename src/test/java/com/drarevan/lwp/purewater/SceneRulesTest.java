/*
 * Drives the wallpaper through the service, engine and helpers of SceneTestBase, then checks what
 * each rule leaves behind: the shoaling flag in LiveWallPaperSettings, the feeding counters in the
 * shared preferences, the panning offset, the first texture bound in a frame, the activities
 * started, the ad listener calls, a tortoise's position and the count of managed shaders.
 * Preferences a test needs are written before start() or bind(). Preferences changed later are
 * only seen after resume() shows the scene again.
 */
package com.drarevan.lwp.purewater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.drarevan.lwp.purewater.creature.Creature;
import com.drarevan.lwp.purewater.floatage.FishFoodController;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The rules and branches the scene's jobs rest on. */
public class SceneRulesTest extends SceneTestBase {

    @Test
    public void shoalingNeedsAQuickDoubleTapAndATapAfter8sEndsIt() {
        // The flag starts at -1 from freshProcess(). One tap leaves it there, and a second tap
        // straight after it sets it to 1.
        start(false);
        tap(540, 960);
        assertEquals(-1, LiveWallPaperSettings.DEFAULT_ENABLE_SHOALING_FISH);
        tap(540, 960);
        assertEquals(1, LiveWallPaperSettings.DEFAULT_ENABLE_SHOALING_FISH);
        // A third quick tap keeps shoaling on. Only a tap after a touch-down that lies 8000 ms in
        // the past turns it back to -1.
        tap(540, 960);
        assertEquals(1, LiveWallPaperSettings.DEFAULT_ENABLE_SHOALING_FISH);
        set(wp, "lastTouchDownTime", System.currentTimeMillis() - 8000);
        tap(540, 960);
        assertEquals(-1, LiveWallPaperSettings.DEFAULT_ENABLE_SHOALING_FISH);
    }

    @Test
    public void feedingTrialStopsAt50AndFeedingOffClearsTheFood() {
        // The trial counter starts one short of 50, with the trial flag on and feeding enabled,
        // before the scene first reads the settings.
        prefs.edit().putBoolean("feed_fish", true).putBoolean("tempforfeed", true)
                .putInt("tempfeednumber", 49).commit();
        start(false);
        FishFoodController food = get(wp, "mFishFoodController");
        tap(540, 1700);
        tap(540, 1700);
        // Two taps give one piece of food and move the counter from 49 to 50, which also clears
        // tempforfeed. Only one of the taps was counted, and the trial stops at 50.
        assertEquals(1, food.getCurrentFeedNumber());
        assertEquals(50, prefs.getInt("tempfeednumber", 0));
        assertFalse(prefs.getBoolean("tempforfeed", true));
        // The quick second tap that turns shoaling on in the first test does not do so while food
        // is being dropped.
        assertEquals(-1, LiveWallPaperSettings.DEFAULT_ENABLE_SHOALING_FISH); // no shoaling while feeding

        // Turning feed_fish off has no effect until resume() re-reads the settings. One frame
        // later the food count is back to 0.
        prefs.edit().putBoolean("feed_fish", false).commit();
        resume();
        frames(1);
        assertEquals(0, food.getCurrentFeedNumber());
    }

    @Test
    public void noRainAndNoTiltWhenTheyAreOff() {
        // The gyroscope preference is off before bind(), and an accelerometer exists before
        // show(). The preference is therefore the only thing that keeps the listener away.
        prefs.edit().putBoolean("pref_performance_gyroscope_water", false).commit();
        bind();
        ShadowSensorManager device = shadowOf((SensorManager) service.getSystemService(Context.SENSOR_SERVICE));
        device.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        show(false);
        // From here the water only records drops. Being shown for 400 ms without a single recorded
        // drop means no rain was started.
        List<Long> drops = drops();
        engine.onVisibilityChanged(true);
        assertFalse(device.hasListener(wp));
        sleep(400);
        hide();
        assertTrue(drops.isEmpty());
    }

    @Test
    public void gesturePagingNeeds100PixelsAndStopsAtTheEnds() {
        start(false);
        Panning panning = get(wp, "panning");
        // An 80 px swipe is under the 100 px needed. The 500 px swipe from 300 to 800 goes toward
        // the start, where the offset already sits at 0, so it has no effect.
        swipe(800, 720);
        frames(20);
        assertEquals(0, panning.getOffset(), 0);
        swipe(300, 800);
        frames(20);
        assertEquals(0, panning.getOffset(), 0);
        // Three 500 px swipes from 800 to 300 each page forward, but the offset stops at 1. The 40
        // frames let the pan finish moving.
        for (int i = 0; i < 3; i++) {
            swipe(800, 300);
        }
        frames(40);
        assertEquals(1, panning.getOffset(), 1e-5f);
        engine.onOffsetsChanged(0.25f, 0, 0.25f, 0, 270, 0); // home-screen offsets are not followed
        assertEquals(1, panning.getOffset(), 1e-5f);
    }

    @Test
    public void aCustomBackgroundThatCannotBeReadLeavesTheTheme() {
        // The custom background path points to no file, while the custom background is turned on.
        prefs.edit().putString("pref_custom_bg", "/no/such/bg.png").putBoolean("pref_use_custom_bg", true).commit();
        start(false);
        // The first texture the next frame binds is still the theme's background.
        assertTrue(drawn().themeBackground);
    }

    @Test
    public void sixDragMovesOrEverythingBoughtShowNoShortcut() {
        start(false);
        // Six 20 px moves, followed by a tap at (976, 210), start no activity.
        drag(6);
        frames(1);
        tap(976, 210);
        assertNull(nextActivity());

        // With the turtle, frog and gold turtle all bought, resume() reads the purchases. Even a
        // seven-move drag then starts no activity.
        prefs.edit().putBoolean("key_buy_turtle", true).putBoolean("key_buy_frog", true)
                .putBoolean("key_buy_gold_turtle", true).commit();
        resume();
        drag(7);
        frames(1);
        tap(976, 210);
        assertNull(nextActivity());
    }

    @Test
    public void framesDoNotReachTheAdOnceAnItemIsBought() {
        // buyAnyItem is set before bind(), and the listener is set before show(). Three frames
        // make no "frame" call, while the hide() that ends show() still reports "visible false".
        prefs.edit().putBoolean("buyAnyItem", true).commit();
        bind();
        List<String> heard = hearAd();
        show(true);
        frames(3);
        assertFalse(heard.contains("frame"));
        assertTrue(heard.contains("visible false"));
    }

    @Test
    public void whileShoalingATortoiseStopsAtTheEdgeItReached() {
        // A turtle_number of "1" gives a single tortoise, which creatures() reads back from
        // tortoiseFrames.
        prefs.edit().putString("turtle_number", "1").commit();
        start(false);
        Creature tortoise = creatures("tortoiseFrames").get(0);
        tortoise.rotation = 90; // heading left, 2.4 px a frame, past the 128 px bound
        tortoise.position.set(-126, 960);
        // Shoaling is switched on directly. One step would take x from -126 to -128.4, beyond the
        // bound, so the tortoise must stay at -126.
        LiveWallPaperSettings.DEFAULT_ENABLE_SHOALING_FISH = 1;
        frames(1);
        assertEquals(-126, tortoise.position.x, 0);
    }

    @Test
    public void resumingReplacesTheShortcutIconBatch() {
        start(false);
        // The count taken after the first show is the baseline. Two resumes leave the count
        // unchanged, so each new shortcut icon batch takes the place of the old one and managed
        // shader programs do not pile up.
        int shaders = ShaderProgram.getNumManagedShaderPrograms();
        resume();
        resume();
        assertEquals(shaders, ShaderProgram.getNumManagedShaderPrograms());
    }
}
