/*
 * Runs an aquarium-style live wallpaper on libGDX. Each frame draws the background through a
 * water-surface shader mesh, then draws each enabled layer (fish food, fish, tortoises, sky
 * reflection with an optional star blink, floating leaves, frogs) as sprites into one off-screen
 * frame buffer, and blends that texture back through the shadow and water shaders. Continuous
 * rendering is off: a pausable update thread advances the water, spawns rain ripples, times out
 * fish shoaling and requests a frame about 30 times a second. Touches are cast onto the z = 0
 * plane to make ripples and are passed on to the creatures, the theme and the food controller.
 * Preferences are read by initParm on create and on every resume, and they pick the theme, scroll
 * mode, background and creature counts, while unbought items get an animated shortcut icon that
 * appears after a drag and opens the settings activity when tapped.
 */
package com.drarevan.lwp.purewater;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.android.linpus.advertisement.refactor.IADListenerContainer;
import com.android.linpus.advertisement.refactor.IPreviewADListener;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.utils.PauseableThread;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.drarevan.lwp.purewater.creature.Creature;
import com.drarevan.lwp.purewater.creature.CreatureFrame;
import com.drarevan.lwp.purewater.creature.CreatureFrames;
import com.drarevan.lwp.purewater.creature.CreaturesWorld;
import com.drarevan.lwp.purewater.floatage.FishFoodController;
import com.drarevan.lwp.purewater.floatage.Floatage;
import com.drarevan.lwp.purewater.setting.AnalyticsSampleApp;
import com.drarevan.lwp.purewater.setting.MyTab;
import com.drarevan.lwp.purewater.theme.ThemeBase;
import com.drarevan.purewater.free.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the libGDX input processor (registered in create), the accelerometer listener, and the
 * receiver of wallpaper callbacks for scroll offset, preview state and visibility.
 */
public class WaterLiveWallPaper extends InputAdapter implements SensorEventListener, IADListenerContainer,
        ApplicationListener, AndroidWallpaperListener {

    /**
     * Loop created and started in create; visibilityChange pauses and resumes it and dispose stops
     * it, so while it is paused no frames are requested at all.
     */
    private PauseableThread updateThread;

    private final int ONE_HOUR = 3600 * 1000;
    /**
     * The update loop sleeps 1000 / FPS = 33 ms (integer division) after each tick, so water steps
     * and ripple checks run at most about 30 times a second.
     */
    private static final int FPS = 30;

    /**
     * Read from the "buyAnyItem" preference on create and resume; once true, render stops
     * notifying the preview ad listener.
     */
    boolean isAnyItemBought = false;
    /**
     * Chooses how fish types are drawn at random in setFishCount: when true, any index 0..8; when
     * false, only types VersionUtil reports as enabled.
     */
    boolean isBuyFish = false;

    private static final String TAG = WaterLiveWallPaper.class.getSimpleName();
    /**
     * Set by initParm when the selected theme id differs from the current one or no theme exists
     * yet.
     */
    private boolean themeChanged = false;


    /**
     * Last known surface size; resize compares new values against these to decide what to
     * recreate, and shortCutIconRender refreshes them from Gdx.graphics on each draw.
     */
    private int width;
    private int height;

    private TextureRegion currentFrame;
    /**
     * Seconds the current shortcut icon has been animating; shortCutIconRender hides the icon once
     * this reaches 3.5.
     */
    private float stateTime;
    private Context context;
    private SharedPreferences sharedPreferences = null;
    private IPreviewADListener previewAdListener;

    /*
     * can also use Mesh to draw texture
     */
    private SpriteBatch spriteBatch;

    /*
     * shortcut icon
     */
    private ShortCutIcon goldTurtleIcon;
    private ShortCutIcon frogIcon;
    private ShortCutIcon turtleIcon;
    private ShortCutIcon shortcutIconFour;
    private ShortCutIcon shortcutIconFive;
    private ShortCutIcon shortcutIconSix;

    /*
     * frame buffer for save texture before shadow and
     * water surface shader
     */
    private FrameBuffer frameBuffer;
    /**
     * Separate batch that draws the shortcut icon straight to the screen rather than into the
     * frame buffer; it is only created while some item is unbought, so it stays null otherwise.
     */
    private SpriteBatch spriteBatchSCIcon;

    /**
     * Path of the custom background now loaded, or empty when none is loaded, so
     * setBackgroundTexture reloads only when the preference path changes.
     */
    private String bgPath = "";

    /**
     * Null whenever no custom image is loaded; render then falls back to the theme background.
     */
    private Texture customBackground = null;

    private boolean showLeaves = false;
    private boolean showShadow = false;
    private boolean useCustomBg = false;
    private boolean showReflection = false;

    // used for water surface shader
    private ShaderProgram waterShader;
    // used of shadow shader
    private ShaderProgram shadowShader;
    // used for creature do refraction effect
    private ShaderProgram reflectionShader;

    /**
     * Used only for the frog layer; waterPass skips the u_refractionRatio uniform for this shader.
     */
    private ShaderProgram waterAboveShader;

    /**
     * Draws the blinking star texture over the reflected sky when the THEME_XMAS theme is active.
     */
    private ShaderProgram starShader;

    // The Camera
    private PerspectiveCamera camera;

    private Panning panning;// use to record parallax, and control render
    // shader

    private CreatureFrames creatureFrames; // fish frame which used for update
    // fish's position
    private CreatureFrames goldfishFrames; // goldfish frame which used for
    // update goldfish's position
    private CreatureFrames tortoiseFrames; // tortoise frame which used for
    // update
    // fish's position
    private CreatureFrames frogFrames;
    private CreaturesWorld mCreaturesWorld; // a colony of fish or other

    /**
     * Owns the food items: touchDown drops food, renderCreatures steers feeding fish toward it and
     * eats it, and render draws the food layer.
     */
    private FishFoodController mFishFoodController;

    /**
     * Eye and light positions are constant and are sent as three-component uniforms on every water
     * pass.
     */
    private float[] eye = {
        0, 0, 20
    };
    private float[] light = {
            0, 10, 10
    };
    /**
     * Non-null only while the accelerometer listener is registered; initParm registers it, and
     * visibilityChange(false) and dispose unregister it and set it back to null.
     */
    private SensorManager mSensorManager = null;
    /**
     * Accelerometer readings at the last flow trigger; onSensorChanged fires a new flow only when
     * an axis has moved more than 5 from these.
     */
    private float lastTriggerAngleX = 0;
    private float lastTriggerAngleY = 0;

    /**
     * Screen position of the last touch-down that made a ripple; touchUp passes the x value to
     * panning together with the release point.
     */
    private int lastTouchDownX = 0;
    private int lastTouchDownY = 0;
    /**
     * Scratch vector for getTouchPoint, which is synchronized and returns a copy, so the rain
     * ripple thread and input callbacks never see each other's result.
     */
    private Vector3 point = new Vector3();
    /**
     * Plane through the origin spanned by the x and y axes, so every pick lands on z = 0.
     */
    private Plane plane = new Plane(new Vector3(), new Vector3(1, 0, 0), new Vector3(0, 1, 0));

    private static boolean[] isFishHide;
    private static boolean isEnterSetting = true;

    /**
     * Water simulation and mesh; the update thread calls update and onTouch on it while the render
     * thread reads its mesh and delta.
     */
    private Water water = WaterFactory.waterDefaultQualityWater;

    /**
     * Width-to-height ratio of whichever texture is being drawn, sent as u_ratio; recomputed for
     * the background and again for the sky each frame.
     */
    private float bgRatio = 1.0f;

    /**
     * Cache of theme objects indexed by theme id, filled lazily by initParm, so switching back to
     * an earlier theme reuses its textures.
     */
    private ThemeBase[] themes = new ThemeBase[ThemeBase.THEME_COUNT];

    /**
     * Star textures for the THEME_XMAS blink; initParm loads them when that theme is first
     * created, and render loads any that are still null.
     */
    private Texture star0 = null, star1 = null;

    /**
     * Regular fish per type index; passed with shoalfishCounts and fishSizes to
     * constructFishCreatureFrames.
     */
    private int[] fishCounts = null;

    /**
     * Extra fish per type added in setFishCount so the total reaches the shoaling count.
     */
    private int[] shoalfishCounts = null;

    /**
     * Per-type size choices from preferences, each an index into fishScale, so each value must be
     * 0, 1 or 2.
     */
    private int[] customfishSizes = null;

    /**
     * Four goldfish size choices, also indexes into fishScale.
     */
    private int[] customGoldFishSizes = null;

    /**
     * Per-type scale factors built in setCreatureCount from fishScale.
     */
    private float[] fishSizes = null;

    private float[] goldFishSizes = null;

    private int[] tortoiseCounts = null;

    private int[] goldfishCounts = null;

    private boolean enableCustomFish = false;

    private boolean enableShowFishFood = false;

    /**
     * Total used by the last non-custom layout; setFishCount redistributes fish only when the
     * preference differs from it or custom mode was toggled, so a plain resume keeps the same
     * random layout.
     */
    private int fishCount = 0;

    /**
     * Scale by index: 0 gives half size, 1 three-quarters, 2 full size.
     */
    private final float fishScale[] = {
            0.5f, 0.75f, 1.0f
    };

    private int tortoiseCount = 0;

    /**
     * Time of the last counted touch-down in ms, or -1; with -1 the difference from now is huge,
     * so the first tap can never count as a double tap.
     */
    private long lastTouchDownTime = -1;

    private int[] frogCounts = null;

    private ThemeBase theme;
    /**
     * Lets setPreviewState ignore its first call after create and forward only later changes.
     */
    private boolean isFirstTimeEnterPreview = true;
    /**
     * Seconds accumulated toward the next star swap; reset to 0 at each swap.
     */
    private float deltaTime = 0;

    /**
     * Which star texture is shown, toggling between 1 and 2 every 0.5 s.
     */
    private int starIndex = 1;

    private long lastRippleTime = 0;

    /**
     * Milliseconds between rain ripples, indexed by rainSpeedSetting, which must be 0..3. Index 0
     * holds Long.MAX_VALUE, so the elapsed time never exceeds it and no rain falls; index 2 gives
     * one ripple every 1500 ms.
     */
    private long[] rainSpeeds = {
            Long.MAX_VALUE, 2500, 1500, 300
    };

    /**
     * touchDragged sets preRun after seven drag events; touchUp turns it into run, so the icon
     * starts only once the drag ends, and shortCutIconRender clears run after 3.5 s.
     */
    private boolean preRun = false;
    private boolean run = false;

    private int blinkTimes = 0;
    /**
     * Which shortcut icon is current: 0 gold turtle, 1 turtle, 2 frog; render leaves it on the
     * icon actually drawn so touchDown tests the same one.
     */
    private int iconIndex = 0;
    /**
     * Once a tap on an icon has opened the settings screen, further taps skip the icon test until
     * resume clears this.
     */
    private boolean isSCTouch = false;

    /**
     * Purchase flags read from preferences in create and resume; the full version treats all three
     * as bought.
     */
    private boolean isGoldTurtleBought = false; // only free version has
    private boolean isFrogBought = false;
    private boolean isTurtleBought = false;
    /**
     * Drag events counted since the last touch-down; seven or more arm the shortcut icon.
     */
    private int draggedNum = 0;

    private int rainSpeedSetting;

    /**
     * Public static feed-type flag from preferences, handed to the food controller on every
     * touch-down.
     */
    public static boolean isGranularFeed = false;
    /**
     * Persisted feeding quota: touches drop food only while tempFeedNumber is below 50, and while
     * tempForFeed is set each touch adds one to the stored count.
     */
    private boolean tempForFeed = false;
    private int tempFeedNumber = 0;

    /**
     * unproject scales the identity matrix by this on all three axes before sprites are drawn into
     * the frame buffer.
     */
    public static final float FRAME_BUFFER_SCALE = 1.4f;

    /**
     * Filled in create from GL_MAX_TEXTURE_SIZE; being static, it can be read without a reference
     * to this instance.
     */
    public static int TEXTURE_MAX_SIZE;

    private int themeId;
    private RemindNotification remindNotification = null;

    /**
     * Only stores the context and sets up version data and the notification helper; all GL
     * resources wait for create, which runs once a GL context exists.
     */
    public WaterLiveWallPaper(Context context) {
        super();
        this.context = context;
        VersionUtil.setVersion(context);
        remindNotification = new RemindNotification(context);
    }

    @Override
    public void create() {
        // glGetIntegerv writes through an array, so a one-element array receives the limit.
        final int[] tmp = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, tmp, 0);

        TEXTURE_MAX_SIZE = tmp[0];
        VersionUtil.setCreatureFrame(context);

        // With continuous rendering off, a frame is drawn only when requestRendering is called,
        // which the update thread does on each tick.
        Gdx.graphics.setContinuousRendering(false);
        width = Gdx.graphics.getWidth();
        height = Gdx.graphics.getHeight();

        // Narrow 5.5-degree field of view with the near plane at 0.1 and the far plane at 30; the
        // viewport follows the surface size and is updated in resize.
        camera = new PerspectiveCamera(5.5f, width, height);
        camera.near = 0.1f;
        camera.far = 30f;

        panning = new Panning(camera);

        // All five shaders share water.vert and differ only in the fragment shader; a compile
        // failure is only logged, and the program is still used by later passes.
        waterShader = new ShaderProgram(Gdx.files.internal("shader/water.vert"),
                Gdx.files.internal("shader/water.frag"));
        // With pedantic off, libGDX ignores setUniform calls for names a shader lacks, which
        // waterPass relies on because it sets the same uniforms on every shader; the flag is
        // static and is already off before any pass runs.
        ShaderProgram.pedantic = false;
        if (!waterShader.isCompiled()) {
            Gdx.app.error("shader", waterShader.getLog());
        }

        shadowShader = new ShaderProgram(Gdx.files.internal("shader/water.vert"),
                Gdx.files.internal("shader/shadow.frag"));
        ShaderProgram.pedantic = false;
        if (!shadowShader.isCompiled()) {
            Gdx.app.error("shader", shadowShader.getLog());
        }

        reflectionShader = new ShaderProgram(Gdx.files.internal("shader/water.vert"),
                Gdx.files.internal("shader/reflection.frag"));
        ShaderProgram.pedantic = false;
        if (!reflectionShader.isCompiled()) {
            Gdx.app.error("shader", reflectionShader.getLog());
        }

        waterAboveShader = new ShaderProgram(Gdx.files.internal("shader/water.vert"),
                Gdx.files.internal("shader/water_above.frag"));
        ShaderProgram.pedantic = false;
        if (!waterAboveShader.isCompiled()) {
            Gdx.app.error("shader", waterAboveShader.getLog());
        }

        starShader = new ShaderProgram(Gdx.files.internal("shader/water.vert"),
                Gdx.files.internal("shader/star.frag"));
        ShaderProgram.pedantic = false;
        if (!starShader.isCompiled()) {
            Gdx.app.error("shader", starShader.getLog());
        }

        // Batch that draws floatages and creatures into the frame buffer.
        spriteBatch = new SpriteBatch();

        // One RGBA buffer the size of the surface, without depth, reused by every sprite layer:
        // each layer clears it, draws into it, and is then blended to the screen before the next
        // layer.
        frameBuffer = new FrameBuffer(
                Pixmap.Format.RGBA8888,
                width, height, false);

        creatureFrames = new CreatureFrames();
        goldfishFrames = new CreatureFrames();
        tortoiseFrames = new CreatureFrames();
        mCreaturesWorld = new CreaturesWorld();
        frogFrames = new CreatureFrames();
        mFishFoodController = new FishFoodController(context);

        // Private preferences file shared by every read and write in this class.
        sharedPreferences = context.getSharedPreferences("water_pool_prefs",Context.MODE_PRIVATE);
        isAnyItemBought = sharedPreferences.getBoolean("buyAnyItem", false);
        isBuyFish = sharedPreferences.getBoolean("buyFish", false);
        // Routes touch events to touchDown, touchDragged and touchUp below.
        Gdx.input.setInputProcessor(this);
        // Theme slots start empty so initParm creates the theme for the selected id on demand.
        themes[0] = null;
        themes[1] = null;
        themes[2] = null;
        themes[3] = null;
        themes[4] = null;
        themes[5] = null;

        // Must come before initParm, because setCreatureCount and setFishCount fill the count and
        // size arrays allocated here and read the frame objects built here.
        initCreature();

        initParm();

        // PauseableThread runs this body over and over until stopThread, blocking between runs
        // while paused.
        updateThread = new PauseableThread(new Runnable() {
            @Override
            public void run() {
                // Timed shoaling stages. A double tap in touchDown sets the value to 1; once
                // DOUBLE_STARTAUTOSTOP_SHOALING_TIME has passed since that tap it becomes 0, and
                // after DOUBLE_ENDAUTOSTOP_SHOALING_TIME it returns to -1, with lastTouchDownTime
                // cleared so the next tap starts fresh.
                if (LiveWallPaperSettings.DEFAULT_ENABLE_SHOALING_FISH >= 0) {
                    switch (LiveWallPaperSettings.DEFAULT_ENABLE_SHOALING_FISH) {
                        case 0:
                            if (System.currentTimeMillis() - lastTouchDownTime
                                    >= LiveWallPaperSettings.DOUBLE_ENDAUTOSTOP_SHOALING_TIME) {
                                LiveWallPaperSettings.DEFAULT_ENABLE_SHOALING_FISH = -1;
                                lastTouchDownTime = -1;
                            }
                            break;
                        case 1:
                            if (System.currentTimeMillis() - lastTouchDownTime
                                    >= LiveWallPaperSettings.DOUBLE_STARTAUTOSTOP_SHOALING_TIME) {
                                LiveWallPaperSettings.DEFAULT_ENABLE_SHOALING_FISH = 0;
                            }
                            break;
                    }

                }
                // May cast a rain ripple from this thread, which is why getTouchPoint is
                // synchronized.
                updateRipple();
                water.update();
                Gdx.graphics.requestRendering(); // request Render next frame
                try {
                    // Sleeping after the request spaces ticks about 33 ms apart; an interrupt, as
                    // from stopThread, only cuts one sleep short.
                    Thread.sleep(1000 / FPS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        updateThread.start();

        // Starts with one ripple at the origin, and lastRippleTime is set so the first rain drop
        // waits a full interval.
        water.onTouch(new Vector3(0, 0, 0));
        lastRippleTime = System.currentTimeMillis();
        isFirstTimeEnterPreview = true;

        /**
        * Check and init the in-app buy status for free version, paid version will be marked as true for "Buy Function".
        * */
        if (!MyTab.isFullVersion) {
            isGoldTurtleBought = sharedPreferences.getBoolean(
                    context.getString(R.string.key_buy_gold_turtle), false);
            isFrogBought = sharedPreferences.getBoolean(context.getString(R.string.key_buy_frog),
                    false);
            isTurtleBought = sharedPreferences.getBoolean(
                    context.getString(R.string.key_buy_turtle), false);
        } else {
            isGoldTurtleBought = true;
            isFrogBought = true;
            isTurtleBought = true;
        }

        // Icons and their batch exist only when some item is unbought; render and touchDown reach
        // the icons only after a drag has set run.
        if (!isGoldTurtleBought || !isFrogBought || !isTurtleBought) {
            spriteBatchSCIcon = new SpriteBatch();
            goldTurtleIcon = new ShortCutIcon(new Texture(Gdx.files.internal("data/tortoise-01.cim"),
                    true), 128, 256);
            frogIcon = new ShortCutIcon(new Texture(Gdx.files.internal("data/frog-00.cim"),
                    true), 128, 256);
            turtleIcon = new ShortCutIcon(new Texture(
                    Gdx.files.internal("data/tortoise-00.cim"), true), 64, 128);

            // Each multiple makes the drawn icon width a share of the screen width, since
            // shortCutIconRender draws the frame width times the multiple. In portrait, width 1080
            // gives 1.25 × 1080 / 6.5 ≈ 208 px; in landscape, width 1920 gives 1.1 × 1920 / 9 ≈
            // 235 px.
            if (width < height) {

                goldTurtleIcon.setMultiple(1.25f
                        * ((float) goldTurtleIcon.getFrameCols() / goldTurtleIcon.getTexture()
                        .getWidth()) * (width / 6.5f));

                frogIcon.setMultiple(1.25f
                        * ((float) frogIcon.getFrameCols() / frogIcon.getTexture()
                        .getWidth()) * (width / 6.5f));

                turtleIcon.setMultiple(1.25f
                        * ((float) turtleIcon.getFrameCols() / turtleIcon.getTexture()
                        .getWidth()) * (width / 6.5f));
            } else {
                goldTurtleIcon.setMultiple((float) goldTurtleIcon.getFrameCols()
                        / goldTurtleIcon.getTexture().getWidth() * 1.1f * (width / 9f));

                frogIcon.setMultiple((float) frogIcon.getFrameCols()
                        / frogIcon.getTexture().getWidth() * 1.1f * (width / 9f));

                turtleIcon.setMultiple((float) turtleIcon.getFrameCols()
                        / turtleIcon.getTexture().getWidth() * 1.1f * (width / 9f));
            }
        }

        Log.d("RESIZE", "create");
    }

    /**
     * Draws one creature group as a sprite layer. It resets the matrix for the frame buffer,
     * updates and draws the creatures there, binds the result to texture unit 0, then runs the
     * optional shadow pass and the water pass.
     */
    private void showCreatures(CreatureFrames cFrames, float creaturesRatio,
            float shadowWaterRatio, float refractionRatio) {
        unproject();
        renderCreatures(cFrames.getCreatureFrames());
        frameBuffer.getColorBufferTexture().bind(0);

        if (showShadow) {
            waterPass(shadowShader, creaturesRatio, shadowWaterRatio);
        }
        waterPass(waterShader, creaturesRatio, refractionRatio);
    }

    @Override
    public void render() {
        // Updated first so that every pass this frame uses the same offset and distance fraction.
        panning.update();

        // Clears to transparent black; each later pass is alpha-blended over what is already
        // drawn, so the order of passes below is the stacking order.
        Gdx.gl20.glClearColor(0, 0, 0, 0);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        Gdx.gl20.glEnable(GL20.GL_CULL_FACE);

        Texture background,
        sky;

        // The custom image is used only if the option is on and the texture loaded; a failed load
        // leaves it null and the theme background shows.
        if (useCustomBg && customBackground != null) {
            background = customBackground;
        } else {
            background = this.theme.getBackground();
        }

        sky = this.theme.getSky();

        background.bind(0);
        float texH = background.getHeight();
        float texW = background.getWidth();

        // For example, a 2048 × 1024 background gives u_ratio 2.0.
        bgRatio = texW / texH;
        waterPass(waterShader, bgRatio, 0.2f);

        // Food is drawn before the fish so the fish appear above it.
        if (enableShowFishFood) {
            unproject();
            renderFloatages(mFishFoodController.getFoods());
            frameBuffer.getColorBufferTexture().bind(0);
            if (showShadow) {
                waterPass(shadowShader, 1, 0.05f);
            }
            waterPass(waterShader, 1, 0.2f);
        }

        // Pushed every frame, so a preference change reaches the controller at the next frame
        // after initParm.
        mFishFoodController.setFeedFishMode(enableShowFishFood);

        showCreatures(creatureFrames, 1, 0.2f, 0.2f);

        // Tortoise frames are built only when a count is positive, so the layer is skipped when
        // both counts are zero.
        if (tortoiseCounts[0] > 0 || tortoiseCounts[1] > 0) {
            showCreatures(tortoiseFrames, 1, 0.2f, 0.2f);
        }

        // camera.update rebuilds camera.combined from the camera's projection and view, replacing
        // the scaled identity that unproject set for the sprite layers.
        if (showReflection) {
            camera.update();
            sky.bind(0);
            bgRatio = (float) sky.getWidth() / sky.getHeight();
            waterPass(reflectionShader, bgRatio, 1);

            // Blink timing: at about 30 frames a second, deltaTime reaches 0.5 after about 15
            // frames, and the shown star swaps.
            if (themeId == ThemeBase.THEME_XMAS) {
                deltaTime += Gdx.graphics.getDeltaTime();

                if (deltaTime >= 0.5f) {
                    if (starIndex == 1) {
                        starIndex = 2;
                    } else {
                        starIndex = 1;
                    }
                    deltaTime = 0;
                }

                if (starIndex == 1) {
                    // Loads on demand if initParm did not load the texture for this theme.
                    if (star0 == null) {
                        star0 = new Texture(Gdx.files.internal("data/star0.png"), true);
                    }
                    star0.bind(0);
                } else {
                    if (star1 == null) {
                        star1 = new Texture(Gdx.files.internal("data/star1.png"), true);
                    }
                    star1.bind(0);
                }

                // Uses the sky's ratio, so the star lines up with the reflected sky.
                waterPass(starShader, bgRatio, 1);
            }
        }

        // theme
        if (showLeaves) {
            // Leaves take the same frame-buffer route as food and creatures, with a lighter
            // refraction ratio for the shadow pass.
            unproject();
            renderFloatages(this.theme.getFloatages());
            frameBuffer.getColorBufferTexture().bind(0);
            if (showShadow) {
                waterPass(shadowShader, 1, 0.05f);
            }
            waterPass(waterShader, 1, 0.2f);
        }

        // Frogs are drawn last and through waterAboveShader instead of waterShader, so they sit
        // above everything else.
        if (frogCounts[0] > 0) {
            unproject();
            renderCreatures(frogFrames.getCreatureFrames());
            frameBuffer.getColorBufferTexture().bind(0);

            if (showShadow) {
                waterPass(shadowShader, 1f, 0.2f);
            }
            waterPass(waterAboveShader, 1f, 0.2f);

        }

        if (run) {
            // The modulo brings the index back into 0..2 after shortCutIconRender or the
            // fall-throughs have pushed it to 3. Each case draws its icon only if that item is not
            // bought. Otherwise it increments and falls into the next case, so iconIndex ends on
            // the icon actually drawn and touchDown tests the same one. Mapping: 0 gold turtle
            // (goldTurtleIcon), 1 turtle (turtleIcon), 2 frog (frogIcon). With all
            // three bought, nothing is drawn.
            iconIndex = iconIndex % 3;
            switch (iconIndex) {
                case 0:
                    if (!isGoldTurtleBought) {
                        shortCutIconRender(goldTurtleIcon.getWalkAnimation(),
                                goldTurtleIcon.getTexture(), goldTurtleIcon.getFrameCols(),
                                goldTurtleIcon.getFrameRows(), goldTurtleIcon.getMultiple());
                        break;
                    }
                    iconIndex++;
                case 1:
                    if (!isTurtleBought) {
                        shortCutIconRender(turtleIcon.getWalkAnimation(),
                                turtleIcon.getTexture(), turtleIcon.getFrameCols(),
                                turtleIcon.getFrameRows(), turtleIcon.getMultiple());
                        break;
                    }
                    iconIndex++;
                case 2:
                    if (!isFrogBought) {
                        shortCutIconRender(frogIcon.getWalkAnimation(),
                                frogIcon.getTexture(), frogIcon.getFrameCols(),
                                frogIcon.getFrameRows(), frogIcon.getMultiple());
                        break;
                    } else {
                        iconIndex++;
                    }
                default:
                    break;
            }
        }

        // glFinish blocks until all GL work for the frame is done; face culling, enabled at the
        // start of render, is switched off again.
        Gdx.gl20.glFlush();
        Gdx.gl20.glFinish();
        Gdx.gl20.glDisable(GL20.GL_CULL_FACE);

        // The ad listener is told the frame changed only on API level 11 or later and only while
        // nothing has been bought.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            if (previewAdListener != null && !isAnyItemBought) {
                previewAdListener.onRenderableStateChanged();
            }
        }
    }

    /**
     * Draws the current key frame of the looping walk animation at 63% opacity near the top-right
     * corner, in y-up screen coordinates. The batch uses the screen-size projection it was created
     * with, which is why resize and resume recreate it.
     */
    private void shortCutIconRender(Animation<TextureRegion> walkAnimation, Texture walkSheet, int FRAME_COLS,
            int FRAME_ROWS, float multiple) {

        width = Gdx.graphics.getWidth();
        height = Gdx.graphics.getHeight();

        currentFrame = walkAnimation.getKeyFrame(stateTime, true);

        stateTime += Gdx.graphics.getDeltaTime();

        spriteBatchSCIcon.begin();
        spriteBatchSCIcon.setColor(1.0f, 1.0f, 1.0f, 0.63f);

        if (width < height) {

            // Portrait: flush with the right edge, top edge one eighteenth of the height below the
            // screen top. On 1080 × 1920 with a 208 px icon, x ≈ 872.
            spriteBatchSCIcon.draw(
                    currentFrame,
                    width - walkSheet.getWidth() / FRAME_COLS * 1f * multiple,
                    height - walkSheet.getHeight() / FRAME_ROWS * 1f * multiple - (height) * 1f
                    / 18f,
                    walkSheet.getWidth() / FRAME_COLS * 1f * multiple,
                    walkSheet.getHeight() / FRAME_ROWS * 1f * multiple);

        } else {

            // Landscape: one eighth of the width in from the right edge, with the top at 1.3 icon
            // heights below the screen top.
            spriteBatchSCIcon.draw(
                    currentFrame,
                    width - walkSheet.getWidth() / FRAME_COLS * 1f * multiple - (width) / 8f,
                    height - (walkSheet.getHeight() / FRAME_ROWS) * 1.3f * multiple,
                    walkSheet.getWidth() / FRAME_COLS * 1f * multiple,
                    walkSheet.getHeight() / FRAME_ROWS * 1f * multiple);

        }
        spriteBatchSCIcon.end();

        // After 3.5 s the icon hides and the index moves on, so the next drag shows the next
        // unbought icon.
        if (stateTime >= 3.5f) {
            run = false;
            stateTime = 0f;
            iconIndex++;
        }
    }

    /**
     * Stops the update loop and releases the accelerometer listener.
     */
    @Override
    public void dispose() {
        if (updateThread != null) {
            updateThread.stopThread();
        }

        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
            mSensorManager = null;
        }
    }

    @Override
    public void pause() {
        Log.d(TAG, "gl wallpaper pause \n");
    }

    /**
     * Keeps the old size to decide what must be rebuilt, and sets a distance fraction of 0.5 in
     * landscape and 1 in portrait.
     */
    @Override
    public void resize(int width, int height) {
        int prevWidth = this.width;
        int prevHeight = this.height;
        this.width = width;
        this.height = height;

        camera.viewportWidth = width;
        camera.viewportHeight = height;

        panning.setDistanceFraction((width > height) ? 0.5f : 1);

        // A new SpriteBatch takes its projection from the current screen size, so the batch is
        // rebuilt when the width changes.
        if (prevWidth != width) {
            spriteBatch.dispose();
            spriteBatch = new SpriteBatch();
        }

        // screen size changed, recreate the frame buffer
        if (prevWidth != width || prevHeight != height) {
            frameBuffer.dispose();
            frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);
        }

        if (prevWidth != width) {
            if (spriteBatchSCIcon != null) {
                spriteBatchSCIcon.dispose();
            }
            spriteBatchSCIcon = new SpriteBatch();
        }
        Log.d("RESIZE", "resize");
    }

    /**
     * Applies every preference; create and resume both call it, so settings changed elsewhere take
     * effect on the next resume. Integer and float parsing throws if a stored string is not
     * numeric.
     */
    private void initParm() {

        water.gyroscope = sharedPreferences.getBoolean(context
                .getString(R.string.key_pref_performance_gyroscope_water),
                LiveWallPaperSettings.DEFAULT_GYROSCOPE_WATER_STATE);

        // Registers for accelerometer events when the water-tilt option is on; a device without an
        // accelerometer leaves the manager null, so every later null check skips sensor work.
        if (water.gyroscope) {
            if (mSensorManager == null) {
                mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            }
            if (mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
                mSensorManager.registerListener(this,
                        mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_NORMAL);
            } else {
                mSensorManager = null;
            }
        } else if (!(water.gyroscope) && mSensorManager != null) {
            mSensorManager.unregisterListener(this);
            mSensorManager = null;
        }

        water.setRadius(Integer.parseInt(sharedPreferences.getString(context
                .getString(R.string.key_pref_water_radius), LiveWallPaperSettings.DEFAULT_WATER_RADIUS)));
        water.setWeight(Float.parseFloat(sharedPreferences.getString(context
                .getString(R.string.key_pref_water_strength), LiveWallPaperSettings.DEFAULT_WATER_STRENGTH)));

        // scroll modes: 0 stop, 1 home screen, 2 gesture, 3 auto
        if (sharedPreferences.getBoolean(context.getString(R.string.key_pref_scroll_mode_stop),
                false)) {
            panning.setScrollMode(0);
        } else if (sharedPreferences.getBoolean(
                context.getString(R.string.key_pref_scroll_mode_homescreen), false)) {
            panning.setScrollMode(1);
        } else if (sharedPreferences.getBoolean(
                context.getString(R.string.key_pref_scroll_mode_gesture), true)) {
            panning.setScrollMode(2);
        } else if (sharedPreferences.getBoolean(
                context.getString(R.string.key_pref_scroll_mode_auto), false)) {
            panning.setScrollMode(3);
        }

        panning.setSpeed(Integer.parseInt(sharedPreferences.getString(context
                .getString(R.string.key_pref_scroll_speed), LiveWallPaperSettings.DEFAULT_SCROLL_SPEED)));

        showLeaves = sharedPreferences.getBoolean(
                context.getString(R.string.key_pref_scene_show_leaf),
                LiveWallPaperSettings.DEFAULT_SCENE_LEAF_STATE);
        showShadow = sharedPreferences.getBoolean(
                context.getString(R.string.key_pref_scene_show_shadow),
                LiveWallPaperSettings.DEFAULT_SCENE_SHADOW_STATE);
        showReflection = sharedPreferences.getBoolean(
                context.getString(R.string.key_pref_scene_show_reflection),
                LiveWallPaperSettings.DEFAULT_SCENE_REFLECTION_STATE);

        // Read before setBackgroundTexture, which depends on it.
        useCustomBg = sharedPreferences.getBoolean(
                context.getString(R.string.key_pref_use_custom_bg),
                LiveWallPaperSettings.DEFAULT_CUSTOM_BACKGROUND_STATE);

        // Index into rainSpeeds, so it must parse to 0..3.
        rainSpeedSetting = Integer.parseInt(sharedPreferences.getString(
                context.getString(R.string.key_pref_scene_rain_speed), LiveWallPaperSettings.DEFAULT_RAIN_SPEED));

        isGranularFeed = sharedPreferences.getBoolean(
                context.getString(R.string.key_pref_feed_type_02), false);

        enableShowFishFood = sharedPreferences.getBoolean(
                context.getString(R.string.key_pref_enable_fish_feed),
                LiveWallPaperSettings.DEFAULT_ENABLE_FEED_FISH);

        tempForFeed = sharedPreferences.getBoolean(
                context.getString(R.string.key_tempforfeed), false);
        tempFeedNumber = sharedPreferences.getInt(
                context.getString(R.string.key_tempfeednumber), 0);

        ThemeBase.showRateLeaf = sharedPreferences.getBoolean(context.getString(R.string.key_show_rate_leaf),
                ThemeBase.showRateLeaf);

        if (!ThemeBase.showRateLeaf && !sharedPreferences.getBoolean(context.getString(R.string.key_buy_free_ad), false))
            ThemeBase.enableTopTrendingLeaf = false;
        else
            ThemeBase.enableTopTrendingLeaf = false;

        String themeName = sharedPreferences.getString(
                context.getString(R.string.key_pref_scene_theme), LiveWallPaperSettings.DEFAULT_SCENE_THEME);
        int tmpThemeId = ThemeBase.getThemeId(themeName);

        // themeId starts at 0, so the null theme check is what forces creation on the first call
        // even when theme 0 is selected.
        themeChanged = (themeId != tmpThemeId) || (theme == null);

        themeId = tmpThemeId;

        if (themeChanged) {
            // Creates each theme only once and keeps it in the cache; the star textures are loaded
            // along with the THEME_XMAS theme.
            if (themes[themeId] == null) {
                themes[themeId] = ThemeBase.createTheme(themeId, context);
                if (themeId == ThemeBase.THEME_XMAS) {
                    star0 = new Texture(Gdx.files.internal("data/star0.png"), true);
                    star1 = new Texture(Gdx.files.internal("data/star1.png"), true);
                }
            }
            theme = themes[themeId];
        }

        // Applied on every call, not only on theme change, because the leaf option can change by
        // itself.
        theme.setShowFloatage(showLeaves);

        // Runs after useCustomBg is read, since it loads or frees the custom texture based on that
        // flag.
        setBackgroundTexture();

        // Rebuilds the creature frames from the count preferences on every create and resume.
        setCreatureCount();

        // Forces the first floatage that has the top-trending property to show, then stops
        // looking.
        if (ThemeBase.forceShowTopTrendingLeaf) {
            if (null != theme.getFloatages()) {
                Floatage[] floatages = theme.getFloatages();
                for (int i = 0; i < floatages.length; i++) {
                    Floatage floatage = floatages[i];
                    if (floatage.getTopTrendingProperty()) {
                        floatage.forceShowTopTrendingLeaf();
                        break;
                    }
                }
            }
        }

        // Swaps in the leaf-02 texture on the first top-trending floatage and clears both flags,
        // so the swap happens only once.
        if (ThemeBase.successShowTopTrendingLeaf) {
            Floatage[] floatages = theme.getFloatages();
            for (int i = 0; i < floatages.length; i++) {
                Floatage floatage = floatages[i];
                if (floatage.getTopTrendingProperty()) {
                    floatage.changeTextureForTopTrending(new Texture(Gdx.files.internal("data/leaf-02.png"), true));
                    ThemeBase.successShowTopTrendingLeaf = false;
                    floatage.setTopTrendingItem(false);
                    break;
                }
            }
        }
    }

    /**
     * Re-reads purchases before initParm, so the count logic sees the current state, and clears
     * pending shortcut icon state left from before the pause.
     */
    @Override
    public void resume() {
        isAnyItemBought = sharedPreferences.getBoolean("buyAnyItem", false);
        isBuyFish = sharedPreferences.getBoolean("buyFish", false);
        initParm();
        isSCTouch = false;
        run = false;

        if (!MyTab.isFullVersion) {
            isGoldTurtleBought = sharedPreferences.getBoolean(
                    context.getString(R.string.key_buy_gold_turtle), false);
            isFrogBought = sharedPreferences.getBoolean(context.getString(R.string.key_buy_frog),
                    false);
            isTurtleBought = sharedPreferences.getBoolean(
                    context.getString(R.string.key_buy_turtle), false);
        } else {
            isGoldTurtleBought = true;
            isFrogBought = true;
            isTurtleBought = true;
        }

        if (!isGoldTurtleBought || !isFrogBought || !isTurtleBought) {

            // The batch is recreated because the surface size may have changed since it was built,
            // and icon sizes are recomputed from the current width with the same formulas as
            // create.
            if (spriteBatchSCIcon != null) {
                spriteBatchSCIcon.dispose();
            }
            spriteBatchSCIcon = new SpriteBatch();

            if (width < height) {
                goldTurtleIcon.setMultiple((float) goldTurtleIcon.getFrameCols()
                        / goldTurtleIcon.getTexture().getWidth() * 1.25f * (width / 6.5f));

                frogIcon.setMultiple((float) frogIcon.getFrameCols()
                        / frogIcon.getTexture().getWidth() * 1.25f * (width / 6.5f));

                turtleIcon.setMultiple((float) turtleIcon.getFrameCols()
                        / turtleIcon.getTexture().getWidth() * 1.25f * (width / 6.5f));

            } else {
                goldTurtleIcon.setMultiple((float) goldTurtleIcon.getFrameCols()
                        / goldTurtleIcon.getTexture().getWidth() * 1.1f * (width / 9f));

                frogIcon.setMultiple((float) frogIcon.getFrameCols()
                        / frogIcon.getTexture().getWidth() * 1.1f * (width / 9f));

                turtleIcon.setMultiple((float) turtleIcon.getFrameCols()
                        / turtleIcon.getTexture().getWidth() * 1.1f * (width / 9f));

            }
        }

        Log.d("RESIZE", "resume");
    }

    /**
     * Only the horizontal home-screen offset is used; panning decides what to do with it based on
     * the scroll mode.
     */
    @Override
    public void offsetChange(float xOffset, float yOffset,
                             float xOffsetStep, float yOffsetStep,
                             int xPixelOffset, int yPixelOffset) {
        panning.setOffset(xOffset);
    }

    /**
     * Also stored in a static MyTab field that the shortcut icon code outside this class reads.
     */
    @Override
    public void previewStateChange(boolean isPreview) {
        panning.setPreview(isPreview);
        MyTab.previewStateForShortcutIcon = isPreview;
    }

    /**
     * Forwards preview changes to the ad listener on API level 11 or later, skipping the very
     * first call after create.
     */
    @Override
    public void setPreviewState(boolean previewState) {
        Log.d(TAG, "setPreviewState enter previewState = " + previewState);

        if (isFirstTimeEnterPreview) {
            isFirstTimeEnterPreview = false;
        } else {
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                if (previewAdListener != null) {
                    previewAdListener.onPreviewStateChanged(previewState);
                }
            }
        }
    }

    /**
     * Pausing the thread on hide stops water updates, rain and frame requests. The accelerometer
     * is released on hide and is registered again only by initParm.
     */
    @Override
    public void visibilityChange(boolean visible) {
        if (visible) {
            if (updateThread != null) {
                updateThread.onResume();
            }
        } else {
            if (updateThread != null) {
                updateThread.onPause();
            }

            if (mSensorManager != null) {
                mSensorManager.unregisterListener(this);
                mSensorManager = null;
            }
        }

        // Ad visibility callbacks are sent only in the free version.
        if (!MyTab.isFullVersion) {
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                if (previewAdListener != null) {
                    previewAdListener.onVisibilityStateChanged(visible);
                }
            }
        }
    }

    /**
     * Maps the touch to scene coordinates for the food controller, with different scales for
     * portrait and landscape. Portrait 1080 × 1920 at offset 0.5, touch (540, 960): sceneX = 540 ×
     * 0.716 + 0.065 × 1080 × 2 ≈ 527.0, sceneY = 960 × 0.682 + 0.135 × 1920 ≈ 913.9.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer,
                             int button) {
        Vector3 pt = new Vector3();

        float screenWidth = width;
        float screenHeight = height;
        float sceneX, sceneY;

        float xRatio = 0.716f, yRatio = 0.682f;

        if (screenHeight > screenWidth) {
            sceneX = screenX * xRatio + 0.065f
                    * screenWidth * (panning.getOffset() * 4);
            sceneY = screenY * yRatio + 0.135f
                    * screenHeight;
        } else {
            sceneX = screenX * 0.671f + screenWidth * 0.062f
                    * (panning.getOffset() * 2) + 0.078f * screenWidth;
            sceneY = screenY * 0.651f + 0.195f * screenHeight;
        }

        mFishFoodController.setFishFeedType(isGranularFeed);

        // Food drops only while the stored count is below 50. Starting at 49, a touch drops food
        // and raises the count to 50, and the next touch drops none and clears tempForFeed.
        if (tempFeedNumber < 50) {
            mFishFoodController.onTouch(pt, sceneX, sceneY);
        }

        if (tempForFeed && enableShowFishFood) {
            if (tempFeedNumber >= 50) {
                sharedPreferences.edit()
                        .putBoolean(context.getString(R.string.key_tempforfeed), false)
                        .commit();
                tempForFeed = false;
            } else {
                tempFeedNumber++;
                sharedPreferences.edit()
                        .putInt(context.getString(R.string.key_tempfeednumber), tempFeedNumber)
                        .commit();
            }
        }

        // Ripple and creature handling depend on the shoaling state.
        long currentTime = System.currentTimeMillis();

        // While shoaling is active, a touch does nothing until DOUBLE_DISABLE_SHOALING_TIME has
        // passed since the tap that started it; the touch after that ends shoaling and ripples.
        if (LiveWallPaperSettings.DEFAULT_ENABLE_SHOALING_FISH >= 0) {
            if (currentTime - lastTouchDownTime >= LiveWallPaperSettings.DOUBLE_DISABLE_SHOALING_TIME) {
                LiveWallPaperSettings.DEFAULT_ENABLE_SHOALING_FISH = -1;
                lastTouchDownTime = -1;
                onTouch(screenX, screenY, false, ThemeBase.TOUCH_DOWN);
                lastTouchDownX = screenX;
                lastTouchDownY = screenY;
            }
        } else {
            // A second tap within DOUBLE_CLICK_TIME starts shoaling, but only with the food layer
            // off and hungry fish in the active stage.
            if (!enableShowFishFood && currentTime - lastTouchDownTime <= LiveWallPaperSettings.DOUBLE_CLICK_TIME
                    && mFishFoodController.getHungryFishMode() ==
                            LiveWallPaperSettings.HungryFishMode.ACTIVE_STAGE) {
                LiveWallPaperSettings.DEFAULT_ENABLE_SHOALING_FISH = 1;
            }
            lastTouchDownTime = currentTime;

            onTouch(screenX, screenY, false, ThemeBase.TOUCH_DOWN);
            lastTouchDownX = screenX;
            lastTouchDownY = screenY;
        }

        // Tests only the icon render last drew, because iconIndex is left on the drawn icon. A hit
        // opens MyTab with a SHORTCUT extra; NEW_TASK is required when starting an activity from a
        // non-activity context.
        if (!isSCTouch) {
            Log.d("Touch", "TouchDown");
            if (run) {
                switch (iconIndex) {
                    case 0:
                        isSCTouch = goldTurtleIcon.onTouchShortCutIcon(screenX,
                                screenY, Gdx.graphics.getWidth(), Gdx.graphics
                                        .getHeight());
                        break;
                    case 1:
                        isSCTouch = turtleIcon.onTouchShortCutIcon(
                                screenX, screenY, Gdx.graphics.getWidth(), Gdx.graphics
                                        .getHeight());
                        break;
                    case 2:
                        isSCTouch = frogIcon.onTouchShortCutIcon(screenX,
                                screenY, Gdx.graphics.getWidth(), Gdx.graphics
                                        .getHeight());
                        break;
                    default:
                        break;
                }
                if (isSCTouch) {
                    Bundle bundle = new Bundle();
                    bundle.putString("SHORTCUT", "1");
                    Intent goToMarket = new Intent(ThemeBase.mContext,
                            MyTab.class);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    goToMarket.putExtras(bundle);
                    ThemeBase.mContext.startActivity(goToMarket);
                }
            }

            // Restarts the drag count, so a new gesture needs seven fresh drag events to arm the
            // icon.
            draggedNum = 0;
            blinkTimes = 0;
        }

        return false;
    }

    private float getSceneToScreenX(float x) {
        float screenWidth = width;
        float screenHeight = height;
        float finalX;
        float xRatio = 0.716f;

        if (screenHeight > screenWidth) {
            finalX = (x - 0.065f * screenWidth
                    * (panning.getOffset() * 4)) / xRatio;
        } else {
            finalX = (x - screenWidth * 0.062f * (panning.getOffset() * 2) - 0.078f
                    * screenWidth) / 0.671f;
        }

        return finalX;
    }

    private float getSceneToScreenY(float y) {
        float screenWidth = width;
        float screenHeight = height;
        float finalY;
        float yRatio = 0.682f;

        if (screenHeight > screenWidth) {
            finalY = (y - 0.135f * screenHeight) / yRatio;
        } else {
            finalY = (y - 0.195f * screenHeight) / 0.651f;
        }

        return finalY;
    }

    /**
     * The release makes a ripple; the release x and the last touch-down x go to panning for
     * gesture scrolling, and an armed icon starts showing here.
     */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {

        onTouch(screenX, screenY, false, ThemeBase.TOUCH_UP);
        panning.setOffset(screenX, lastTouchDownX);

        if (preRun) {
            run = true;
            preRun = false;
            draggedNum = 0;
        }

        Log.d("Touch", "touchUp");
        return false;
    }

    /**
     * Every drag event makes a ripple, and the seventh and later events arm the shortcut icon for
     * the next touchUp.
     */
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        onTouch(screenX, screenY, false, ThemeBase.TOUCH_DRAGGED);

        Log.d("Touch", "touchDragged");

        draggedNum++;

        if (draggedNum >= 7) {
            preRun = true;
        }

        return false;
    }

    /**
     * Loads the custom background only when its path changes, with mipmaps and linear filtering.
     * If loading fails the texture stays null and bgPath becomes empty, so the next call tries
     * again; turning the option off frees the texture and clears bgPath the same way.
     */
    private void setBackgroundTexture() {
        String path = sharedPreferences.getString(
                context.getString(R.string.key_pref_custom_bg), "");

        if (!path.equals("") && useCustomBg) {
            if (!path.equals(bgPath)) {

                if (customBackground != null) {
                    customBackground.dispose();
                }

                try {
                    customBackground = new Texture(Gdx.files.absolute(path), true);
                    customBackground.setFilter(
                            Texture.TextureFilter.Linear,
                            Texture.TextureFilter.Linear);
                } catch (Exception e) {
                    e.printStackTrace();
                    customBackground = null;
                }
            }
        } else {
            if (customBackground != null) {
                customBackground.dispose();
                customBackground = null;
            }
        }

        if (customBackground == null) {
            path = "";
        }

        bgPath = path;
    }

    private Ray ray;

    /**
     * Casts a pick ray through the pixel and intersects it with the z = 0 plane. Rain picks on the
     * update thread and touches on another, so one pick runs at a time and each caller gets a copy.
     * The pick ray uses the camera's inverse projection-view, which unproject() leaves alone.
     */
    private synchronized Vector3 getTouchPoint(int x, int y) {
        ray = camera.getPickRay(x, y);
        Intersector.intersectRayPlane(ray, plane, point);
        return point.cpy();
    }

    /**
     * Clears the frame buffer to transparent and draws each visible floatage centred on its
     * position, using the centre as the origin for scale and rotation. All floatages, visible or
     * not, are updated only after drawing, so a frame shows the state from before that update.
     */
    private void renderFloatages(Floatage[] leaves) {
        // Culling is off so sprite quads are not dropped under the scaled matrix that unproject
        // sets.
        Gdx.gl20.glDisable(GL20.GL_CULL_FACE);
        // begin a new frame buffer texture
        frameBuffer.begin();

        Gdx.gl20.glClearColor(0, 0, 0, 0);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        spriteBatch.begin();
        for (int i = 0; i < leaves.length; i++) {
            // which one is showing
            Floatage l = leaves[i];
            if (l.isVisible()) {
                TextureRegion textureRegion = l.textureRegion;
                float half_width = textureRegion.getRegionWidth() / 2f;
                float half_height = textureRegion.getRegionHeight() / 2f;
                spriteBatch
                        .draw(textureRegion,
                                l.position.x - half_width, l.position.y - half_height,
                                half_width, half_height,
                                textureRegion.getRegionWidth(), textureRegion.getRegionHeight(),
                                l.scale, l.scale, l.rotation);
            }
        }
        spriteBatch.end();

        frameBuffer.end();
        // update
        for (int i = 0; i < leaves.length; i++) {
            leaves[i].update();
        }
    }

    /**
     * Advances each creature by the frame delta and draws it only when update returns true. Fish
     * that can feed are steered toward nearby food and eat it in the same pass, so feeding runs at
     * frame rate, not on the update thread.
     */
    private void renderCreatures(CreatureFrame[] cFrames) {
        Gdx.gl20.glDisable(GL20.GL_CULL_FACE);
        frameBuffer.begin();

        Gdx.gl20.glClearColor(0, 0, 0, 0);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        spriteBatch.begin();

        LiveWallPaperSettings.HungryFishMode hungryMode = null;

        // Hungry mode is refreshed once per call and applied below to every drawn creature that
        // can feed.
        if (LiveWallPaperSettings.DEFAULT_ENABLE_HUNGRY_FISH) {
            mFishFoodController.setHungryFishMode();
            hungryMode = mFishFoodController.getHungryFishMode();
        }

        for (int i = 0; i < cFrames.length; i++) {
            CreatureFrame cFrame = cFrames[i];
            if (cFrame != null) {
                int total = cFrame.getCreatureCount();

                List<Creature> cs = cFrame.getCreatures();

                for (int j = 0; j < total; j++) {
                    Creature c = cs.get(j);

                    boolean needDraw = c.update(Gdx.graphics.getDeltaTime(), false);
                    if (needDraw) {
                        TextureRegion textureRegion = c.getFrame(false);
                        float half_width = textureRegion.getRegionWidth() / 2f;
                        float half_height = textureRegion.getRegionHeight() / 2f;
                        spriteBatch
                                .draw(textureRegion,
                                        c.position.x - half_width, c.position.y
                                        - half_height, half_width, half_height,
                                        textureRegion.getRegionWidth(), textureRegion
                                                .getRegionHeight(),
                                        c.scale, c.scale, c.rotation);

                        if (enableShowFishFood && c.canFeed()) {

                            int eatenNum = 0;
                            c.updateHeadPosition();

                            float headX = c.headPosition.x;
                            float headY = c.headPosition.y;

                            // ret[0] or ret[1] equal to -1 means no food was found. ret[2] is the
                            // target rotation and ret[3] sets the step.
                            float[] ret = mFishFoodController.findNearestFoods(headX, headY, c.rotation);

                            if (ret[0] != -1 && ret[1] != -1) {

                                float speedUp = 5f;
                                // With speedUp 5, step = ret[3] / 15. For example, ret[3] = 30
                                // gives step 2; with target 100 and rotation 97, gap = 1.5, which
                                // is within 4, so rotation becomes 98.5.
                                float step = ret[3] / (3f * speedUp);
                                float gap = (ret[2] - c.rotation) / step;

                                c.keepFast(speedUp);

                                if (Math.abs(gap) <= 2f * step) {

                                    c.rotation += gap;
                                    // The head is recomputed after turning so the eat check uses
                                    // the new head position.
                                    c.updateHeadPosition();
                                    headX = c.headPosition.x;
                                    headY = c.headPosition.y;

                                }

                            }

                            // Food eaten at the head makes the creature grow by the number of
                            // items eaten.
                            eatenNum += mFishFoodController.eatFoods(headX, headY);

                            if (eatenNum > 0) {
                                c.grow(eatenNum);
                            }
                        }
                        if (LiveWallPaperSettings.DEFAULT_ENABLE_HUNGRY_FISH) {
                            if (c.canFeed()) {
                                c.setHungryType(hungryMode);
                            }
                        }
                    }
                }
            }
        }

        spriteBatch.end();
        frameBuffer.end();
    }

    /**
     * Every pass alpha-blends over the screen and samples texture unit 0, so callers must bind the
     * source texture to unit 0 before calling.
     */
    private void waterPass(ShaderProgram shader, float ratio, float refractionRatio) {

        Gdx.gl20.glEnable(GL20.GL_BLEND);
        Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        shader.begin();
        shader.setUniformMatrix("u_worldView", camera.combined);
        // GL_TEXTURE0
        shader.setUniformi("u_texture", 0);

        shader.setUniformf("u_distanceFraction", panning.getDistanceFraction());
        shader.setUniformf("u_ratio", ratio);

        shader.setUniformf("u_offsetX", panning.getOffset());

        // waterAboveShader does not receive the refraction ratio; every other shader does.
        if (shader != waterAboveShader) {
            // used for set refraction effect parm
            shader.setUniformf("u_refractionRatio", refractionRatio);
        }

        shader.setUniformf("delta", water.getDelta());
        shader.setUniform3fv("eye", eye, 0, 3);
        shader.setUniform3fv("light", light, 0, 3);

        water.getMesh().render(shader, GL20.GL_TRIANGLES);
        shader.end();
        Gdx.gl20.glDisable(GL20.GL_BLEND);
    }

    /**
     * when begin a new frame buffer, need to re-init camera, because those
     * camera's Matrix used to render shader, and camera's Matrix when input a
     * texture is not same
     */
    private void unproject() {
        camera.combined.idt();
        // Scales the identity by 1.4 on all axes; for example, the point (0.5, 0.5, 0) maps to
        // (0.7, 0.7, 0).
        camera.combined.scale(FRAME_BUFFER_SCALE, FRAME_BUFFER_SCALE, FRAME_BUFFER_SCALE);
        panning.unproject();
    }

    /**
     * Settings outside 0..3 would throw ArrayIndexOutOfBoundsException.
     */
    private long getRipplesDuration() {
        return rainSpeeds[rainSpeedSetting];
    }

    /**
     * Called on the update thread about every 33 ms. Once the interval has passed, one ripple
     * falls at a random pixel; setting 3 gives at most one ripple every 300 ms.
     */
    private void updateRipple() {
        long current = System.currentTimeMillis();
        if (current - lastRippleTime > getRipplesDuration()) {
            onTouch((int) (Math.random() * width), (int) (Math.random() * height), true, ThemeBase.TOUCH_OTHER);
            lastRippleTime = current;
        }
    }

    // touch_event 0:touch down,1:touch drag,2:touch up,3:rain ripple
    private void onTouch(int screenX, int screenY, boolean isRainRipple, int touch_event) {
        // Every event, rain included, disturbs the water at the picked point; only real touches
        // reach the creatures, the theme and the creature world.
        Vector3 pt = getTouchPoint(screenX, screenY);
        water.onTouch(pt);

        if (!isRainRipple) {
            int feedNum = mFishFoodController.getCurrentFeedNumber();

            // Fish react to touches only when no food is out or the food count is at its maximum.
            if (feedNum == 0 || feedNum == mFishFoodController.getMaxFoodNumber()) {
                creatureFrames.onTouch(screenX, screenY, pt.x, pt.y);
            }
            if (tortoiseCounts[0] > 0 || tortoiseCounts[1] > 0) {
                tortoiseFrames.onTouch(screenX, screenY, pt.x, pt.y);
            }

            if (frogCounts[0] > 0) {
                frogFrames.onTouch(screenX, screenY, pt.x, pt.y);
            }

            // A positive result means the rate leaf was tapped; the leaf is then hidden for good
            // through the preference, and the trending-leaf flags are cleared.
            int result = this.theme.onTouch(pt, screenX, screenY, touch_event);

            if (result > 0) {
                sharedPreferences.edit()
                        .putBoolean(context.getString(R.string.key_show_rate_leaf), false)
                        .commit();

                ThemeBase.showRateLeaf = false;

                if (!sharedPreferences.getBoolean(context.getString(R.string.key_buy_free_ad), false)) {
                    ThemeBase.enableTopTrendingLeaf = false;
                    ThemeBase.forceShowTopTrendingLeaf = false;
                } else {
                    ThemeBase.enableTopTrendingLeaf = false;
                    ThemeBase.forceShowTopTrendingLeaf = false;
                }

                if (MyTab.isFullAnalysis) {
                    // Casts the application context to AnalyticsSampleApp, which holds only when
                    // the app's application class is that type.
                    Tracker t = ((AnalyticsSampleApp) context.getApplicationContext()).getTracker(
                            AnalyticsSampleApp.TrackerName.APP_TRACKER);
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("Rate Leaf")
                            .setAction("Clicked")
                            .setLabel(" Screen View")
                            .setValue(1L)
                            .build());
                }
            }

            mCreaturesWorld.onTouch(screenX, screenY, pt.x, pt.y);
        }
    }

    /**
     * Allocates the arrays on first use, reading the counts and sizes from preferences. Toggling
     * custom mode zeroes all counts so no fish carry over from the other mode.
     */
    private void setFishCount() {
        if (fishCounts == null) {
            fishCounts = new int[ThemeBase.FISH_TYPE_COUNT];
            fishSizes = new float[ThemeBase.FISH_TYPE_COUNT];
            customfishSizes = new int[ThemeBase.FISH_TYPE_COUNT];
            for (int i = 0; i < fishCounts.length; i++) {
                fishCounts[i] = 0;
            }
        }

        if (shoalfishCounts == null) {
            shoalfishCounts = new int[ThemeBase.FISH_TYPE_COUNT];

            for (int i = 0; i < shoalfishCounts.length; i++) {
                shoalfishCounts[i] = 0;
            }
        }

        if (goldfishCounts == null) {
            goldfishCounts = new int[4];
            goldFishSizes = new float[4];
            customGoldFishSizes = new int[4];
            for (int i = 0; i < 4; i++) {
                goldfishCounts[i] = 0;
                goldFishSizes[i] = 0;
            }
        }

        boolean oldEnable = enableCustomFish;
        enableCustomFish = sharedPreferences.getBoolean(
                context.getString(R.string.key_pref_enable_fish_custom),
                LiveWallPaperSettings.DEFAULT_ENABLE_CUSTOM_FISH);

        if (oldEnable != enableCustomFish) {
            for (int i = 0; i < ThemeBase.FISH_TYPE_COUNT; i++) {
                fishCounts[i] = 0;
                shoalfishCounts[i] = 0;
            }
            goldfishCounts[0] = 0;
        }

        // If DEFAULT_FISH_SHOALING_COUNT parses to 20 and the custom total is 12, then 8 shoal
        // fish are added, each of a random type.
        int newShoalFishCount = Integer.parseInt(LiveWallPaperSettings.DEFAULT_FISH_SHOALING_COUNT);

        if (enableCustomFish) {
            goldfishCounts[0] = Integer.parseInt(sharedPreferences.getString(
                    context.getString(R.string.key_pref_goldfish_01), "0"));

            goldfishCounts[1] = Integer.parseInt(sharedPreferences.getString(
                    context.getString(R.string.key_pref_goldfish_02), "0"));

            goldfishCounts[2] = Integer.parseInt(sharedPreferences.getString(
                    context.getString(R.string.key_pref_goldfish_03), "0"));

            goldfishCounts[3] = Integer.parseInt(sharedPreferences.getString(
                    context.getString(R.string.key_pref_goldfish_04), "0"));

            customGoldFishSizes[0] = Integer.parseInt(sharedPreferences.getString(
                    context.getString(R.string.key_pref_gold_fish_01_size), "0"));
            customGoldFishSizes[1] = Integer.parseInt(sharedPreferences.getString(
                    context.getString(R.string.key_pref_gold_fish_02_size), "0"));
            customGoldFishSizes[2] = Integer.parseInt(sharedPreferences.getString(
                    context.getString(R.string.key_pref_gold_fish_03_size), "0"));
            customGoldFishSizes[3] = Integer.parseInt(sharedPreferences.getString(
                    context.getString(R.string.key_pref_gold_fish_04_size), "0"));

            // Custom counts are read for indexes 0..8.
            fishCounts[0] = Integer.parseInt(sharedPreferences.getString(
                    context.getString(R.string.key_pref_fish_01), LiveWallPaperSettings.DEFAULT_FISH_01_COUNT));
            fishCounts[1] = Integer.parseInt(sharedPreferences.getString(
                    context.getString(R.string.key_pref_fish_02), LiveWallPaperSettings.DEFAULT_FISH_02_COUNT));
            fishCounts[2] = Integer.parseInt(sharedPreferences.getString(
                    context.getString(R.string.key_pref_fish_03), LiveWallPaperSettings.DEFAULT_FISH_03_COUNT));
            fishCounts[3] = Integer.parseInt(sharedPreferences.getString(
                    context.getString(R.string.key_pref_fish_04), LiveWallPaperSettings.DEFAULT_FISH_04_COUNT));
            fishCounts[4] = Integer.parseInt(sharedPreferences.getString(
                    context.getString(R.string.key_pref_fish_05), LiveWallPaperSettings.DEFAULT_FISH_05_COUNT));
            fishCounts[5] = Integer.parseInt(sharedPreferences.getString(
                    context.getString(R.string.key_pref_fish_06), LiveWallPaperSettings.DEFAULT_FISH_06_COUNT));
            fishCounts[6] = Integer.parseInt(sharedPreferences.getString(
                    context.getString(R.string.key_pref_fish_07), LiveWallPaperSettings.DEFAULT_FISH_07_COUNT));
            fishCounts[7] = Integer.parseInt(sharedPreferences.getString(
                    context.getString(R.string.key_pref_fish_08), LiveWallPaperSettings.DEFAULT_FISH_08_COUNT));
            fishCounts[8] = Integer.parseInt(sharedPreferences.getString(
                    context.getString(R.string.key_pref_fish_09), LiveWallPaperSettings.DEFAULT_FISH_09_COUNT));

            customfishSizes[0] = Integer.parseInt(sharedPreferences.getString(
                    context.getString(R.string.key_pref_fish_01_size), LiveWallPaperSettings.DEFAULT_FISH_SIZE));
            customfishSizes[1] = Integer.parseInt(sharedPreferences.getString(
                    context.getString(R.string.key_pref_fish_02_size), LiveWallPaperSettings.DEFAULT_FISH_SIZE));
            customfishSizes[2] = Integer.parseInt(sharedPreferences.getString(
                    context.getString(R.string.key_pref_fish_03_size), LiveWallPaperSettings.DEFAULT_FISH_SIZE));
            customfishSizes[3] = Integer.parseInt(sharedPreferences.getString(
                    context.getString(R.string.key_pref_fish_04_size), LiveWallPaperSettings.DEFAULT_FISH_SIZE));
            customfishSizes[4] = Integer.parseInt(sharedPreferences.getString(
                    context.getString(R.string.key_pref_fish_05_size), LiveWallPaperSettings.DEFAULT_FISH_SIZE));
            customfishSizes[5] = Integer.parseInt(sharedPreferences.getString(
                    context.getString(R.string.key_pref_fish_06_size), LiveWallPaperSettings.DEFAULT_FISH_SIZE));
            customfishSizes[6] = Integer.parseInt(sharedPreferences.getString(
                    context.getString(R.string.key_pref_fish_07_size), LiveWallPaperSettings.DEFAULT_FISH_SIZE));
            customfishSizes[7] = Integer.parseInt(sharedPreferences.getString(
                    context.getString(R.string.key_pref_fish_08_size), LiveWallPaperSettings.DEFAULT_FISH_SIZE));
            customfishSizes[8] = Integer.parseInt(sharedPreferences.getString(
                    context.getString(R.string.key_pref_fish_09_size), LiveWallPaperSettings.DEFAULT_FISH_SIZE));

            // Shoal counts are cleared and redrawn at random on every call in custom mode.
            int customFishCount = 0;
            for (int i = 0; i < ThemeBase.FISH_TYPE_COUNT; i++) {
                customFishCount += fishCounts[i];
                shoalfishCounts[i] = 0;
            }

            if (isBuyFish) {
                if (customFishCount < newShoalFishCount) {

                    int shoalFishCount = newShoalFishCount - customFishCount;

                    for (int i = 0; i < shoalFishCount; i++) {
                        // MathUtils.random() is in [0, 1), so times 8.95 lies in [0, 8.95) and
                        // truncates to 0..8.
                        int fishTypeIndex = (int) (MathUtils.random() * 8.95f);
                        shoalfishCounts[fishTypeIndex]++;
                    }
                }
            } else {
                // this is for free version
                List<Integer> enabledFishList = new ArrayList<Integer>();

                for (int i = 0; i < ThemeBase.FISH_TYPE_COUNT; i++) {
                    if (VersionUtil.isFishEnabled(i)) {
                        enabledFishList.add(i);
                    }
                }

                int enabledFishCount = enabledFishList.size();

                if (customFishCount < newShoalFishCount) {
                    int shoalFishCount = newShoalFishCount - customFishCount;

                    for (int i = 0; i < shoalFishCount; i++) {
                        // Scaling by enabledFishCount − 0.05 keeps the index below the list size;
                        // with 3 enabled types the range [0, 2.95) gives 0, 1 or 2.
                        int fishTypeIndex = (int) (MathUtils.random()
                                * (enabledFishCount - 0.05f));
                        shoalfishCounts[enabledFishList.get(fishTypeIndex)]++;
                    }
                }
            }

        } else {
            int newFishCount = Integer.parseInt(sharedPreferences.getString(
                    context.getString(R.string.key_pref_fish_number), LiveWallPaperSettings.DEFAULT_FISH_COUNT));

            // The layout is drawn again only when the count changed or the mode was toggled;
            // otherwise the earlier random counts stay.
            if (newFishCount != fishCount || oldEnable != enableCustomFish) {
                fishCount = newFishCount;
                for (int i = 0; i < ThemeBase.FISH_TYPE_COUNT; i++) {
                    fishCounts[i] = 0;
                    shoalfishCounts[i] = 0;
                }

                if (isBuyFish) {
                    // In this branch, paid fish clear all four goldfish slots before fish are
                    // spread over type indexes 0..8.
                    for (int i = 0; i < 4; i++) {
                        goldfishCounts[i] = 0;
                    }

                    for (int i = 0; i < fishCount; i++) {
                        int fishTypeIndex = (int) (MathUtils.random() * 8.95f);
                        fishCounts[fishTypeIndex]++;
                    }

                    if (fishCount < newShoalFishCount) {
                        int shoalFishCount = newShoalFishCount - fishCount;

                        for (int i = 0; i < shoalFishCount; i++) {
                            int fishTypeIndex = (int) (MathUtils.random() * 8.95f);
                            shoalfishCounts[fishTypeIndex]++;
                        }
                    }
                } else {
                    // this is for free version
                    List<Integer> enabledFishList = new ArrayList<Integer>();

                    for (int i = 0; i < ThemeBase.FISH_TYPE_COUNT; i++) {
                        if (VersionUtil.isFishEnabled(i)) {
                            enabledFishList.add(i);
                        }
                    }

                    int enabledFishCount = enabledFishList.size();

                    for (int i = 0; i < fishCount; i++) {

                        int fishTypeIndex = (int) (MathUtils.random()
                                * (enabledFishCount - 0.05f));

                        fishCounts[enabledFishList.get(fishTypeIndex)]++;
                    }

                    if (fishCount < newShoalFishCount) {
                        int shoalFishCount = newShoalFishCount - fishCount;

                        for (int i = 0; i < shoalFishCount; i++) {
                            int fishTypeIndex = (int) (MathUtils.random()
                                    * (enabledFishCount - 0.05f));

                            shoalfishCounts[enabledFishList.get(fishTypeIndex)]++;
                        }
                    }
                }
            }
        }

    }

    /**
     * Fills fish counts, then reads tortoise and frog counts and turns size choices into scales.
     * It rebuilds the fish frames every time, and the tortoise and frog frames only when their
     * counts are positive.
     */
    private void setCreatureCount() {

        setFishCount();

        if (tortoiseCounts == null) {
            tortoiseCounts = new int[ThemeBase.TORTOISE_TYPE_COUNT];
            for (int i = 0; i < ThemeBase.TORTOISE_TYPE_COUNT; i++) {
                tortoiseCounts[i] = 0;
            }
        }

        tortoiseCounts[0] = Integer
                .parseInt(sharedPreferences.getString(
                        context.getString(R.string.key_key_turtle_number), "0"));
        tortoiseCounts[1] = Integer
                .parseInt(sharedPreferences.getString(
                        context.getString(R.string.key_key_gold_turtle_number), "0"));

        if (enableCustomFish) {
            for (int i = 0; i < customfishSizes.length; i++) {
                // customfishSizes and customGoldFishSizes values must be 0, 1 or 2, or the
                // fishScale lookup throws.
                fishSizes[i] = fishScale[customfishSizes[i]];
            }

            for (int i = 0; i < 4; i++) {
                goldFishSizes[i] = fishScale[customGoldFishSizes[i]];
            }

        } else {
            for (int i = 0; i < 4; i++) {
                goldFishSizes[i] = 0.5f;
            }

            for (int i = 0; i < fishSizes.length; i++) {
                // (int)(random × 10) gives 0..9, and % 3 maps 0, 3, 6, 9 to index 0 and the others
                // to 1 or 2, so half size is picked 4 times in 10 and each other size 3 times in
                // 10.
                int fishSizeIndex = ((int) (MathUtils.random() * 10)) % 3;
                fishSizes[i] = fishScale[fishSizeIndex];
            }
        }

        creatureFrames.constructFishCreatureFrames(fishCounts, shoalfishCounts, fishSizes);

        // When both counts are zero the old tortoise frames are kept, but render and onTouch skip
        // them.
        if (tortoiseCounts[0] > 0 || tortoiseCounts[1] > 0) {
            tortoiseFrames.constructTortoiseCreatureFrames(tortoiseCounts);
        }

        if (frogCounts == null) {
            frogCounts = new int[1];
        }

        // Frog count defaults to DEFAULT_FROG_01_COUNT when no preference is stored.
        frogCounts[0] = Integer.parseInt(sharedPreferences.getString(
                context.getString(R.string.key_key_frog_number), LiveWallPaperSettings.DEFAULT_FROG_01_COUNT));

        if (frogCounts[0] > 0) {
            frogFrames.constructFrogFrames(frogCounts);
        }
    }

    /**
     * Builds starting counts and the first fish frames, and ties the creature world to the
     * creature frames object; initParm, which runs right after in create, overwrites the counts
     * from preferences.
     */
    private void initCreature() {

        // fish
        fishCounts = new int[ThemeBase.FISH_TYPE_COUNT];
        shoalfishCounts = new int[ThemeBase.FISH_TYPE_COUNT];
        fishSizes = new float[ThemeBase.FISH_TYPE_COUNT];
        customfishSizes = new int[ThemeBase.FISH_TYPE_COUNT];
        for (int i = 0; i < fishCounts.length; i++) {
            fishCounts[i] = 3;
        }

        // goldfish
        goldfishCounts = new int[4];
        goldFishSizes = new float[4];
        customGoldFishSizes = new int[4];
        // set normal size
        for (int i = 0; i < 4; i++) {
            goldfishCounts[i] = 3;
            goldFishSizes[i] = 1f;
        }

        // tortoise
        tortoiseCounts = new int[ThemeBase.TORTOISE_TYPE_COUNT];
        tortoiseCounts[0] = 8;
        tortoiseCounts[1] = 1;

        tortoiseCount = 8;

        if (enableCustomFish) {
            for (int i = 0; i < fishSizes.length; i++) {
                fishSizes[i] = 1f;
            }
            for (int i = 0; i < 4; i++) {
                goldFishSizes[i] = 1f;
            }
        }

        frogCounts = new int[1];
        frogCounts[0] = 8;

        creatureFrames.constructFishCreatureFrames(fishCounts, shoalfishCounts, fishSizes);
        mCreaturesWorld.initCreaturesWorld(creatureFrames);
    }

    public static void setEnterSettingIsTrue() {
        isEnterSetting = true;
    }

    // FishHide timer
    Timer fishHideTimer = null;
    TimerTask fishHideTimerTask = null;

    // launch fishHideTimer
    private void setFishHideTimer() {
        if (!isAnyItemBought && isEnterSetting) {
            int count = 0;
            for (int i = 0; i < fishCounts.length; i++) {
                count = count + fishCounts[i];
            }
            if (count != 0) {
                Log.d("", "Select Fish Number: " + count);
                isFishHide = new boolean[count];
                remindNotification.cancel(0);
                // prevent creating another timer until the settings are entered again
                isEnterSetting = false;
                cancelFishHideTimer();
                fishHideTimer = new Timer(true);
                fishHideTimerTask = new TimerTask() {

                    @Override
                    public void run() {
                        setCreatureInBound(true);
                        int fishHideNumber = 0;
                        // hide one more fish on every run
                        for (int i = 0; i < isFishHide.length; i++) {
                            fishHideNumber++;
                            if (!isFishHide[i]) {
                                isFishHide[i] = true;
                                break;
                            }
                        }
                        Log.d("", "Fish Hide Number: " + fishHideNumber);
                        if (isFishHide != null) {
                            if (fishHideNumber == isFishHide.length) {
                                pushNotification();
                                cancelFishHideTimer();
                            }
                        }
                    }
                };

                calculateWaitTime();
                fishHideTimer.schedule(fishHideTimerTask, 5000, 5000);
            } else {
                isFishHide = null;
                cancelFishHideTimer();
            }
        } else if (isAnyItemBought) {// if any item bought, cancel timer
            isFishHide = null;
            remindNotification.cancel(0);
            cancelFishHideTimer();
        }
    }

    private void cancelFishHideTimer() {

        if (fishHideTimer != null) {
            fishHideTimer.cancel();
            fishHideTimer.purge();
            fishHideTimer = null;
            fishHideTimerTask.cancel();
            fishHideTimerTask = null;
        }
    }

    // calculate waiting time until the next full hour
    private long calculateWaitTime() {
        long waitTime = 3600;
        Calendar calendar = Calendar.getInstance();
        // count minute
        long minute = calendar.get(Calendar.MINUTE);
        // count second
        long second = calendar.get(Calendar.SECOND);
        long currentSecond = minute * 60 + second;
        if (currentSecond != 0) {
            waitTime = waitTime - currentSecond;
        }
        waitTime = waitTime * 1000;
        return waitTime;
    }

    // set View is in Bound
    private void setCreatureInBound(boolean status) {
        CreatureFrame[] creatureFramesTmp = creatureFrames.getCreatureFrames();
        int k = 0;
        for (int i = 0; i < creatureFramesTmp.length; i++) {
            CreatureFrame cFrame = creatureFramesTmp[i];
            if (cFrame != null) {
                int total = cFrame.getCreatureCount();

                List<Creature> cs = cFrame.getCreatures();
                for (int j = 0; j < total; j++) {
                    if (!isFishHide[k]) {
                        Creature c = cs.get(j);
                        c.setIsInBound(status);
                    }
                    k++;
                }
            }
        }
    }

    /**
     * Casts the argument, so any object that does not implement IPreviewADListener throws
     * ClassCastException; render, setPreviewState and visibilityChange notify the stored listener.
     */
    @Override
    public void setListener(Object previewADListener) {
        this.previewAdListener = (IPreviewADListener)previewADListener;
    }

    private void pushNotification() {
        remindNotification.setIcon(com.drarevan.advertisement.R.drawable.ic_launcher);
        remindNotification.setSourceActivityClass(LiveWallPaperSettings.class);
        remindNotification.setTitle(context.getString(R.string.notification_title));
        remindNotification.setText(context
                .getString(R.string.notification_text));
        remindNotification.push(1, context);
    }

    /**
     * Starts a water flow when an accelerometer axis moves more than 5 from its last trigger
     * value, with strength 0.003 per unit of change. For example, last X 0 and new X −6 gives
     * direction 0 and strength 0.018, and the baseline becomes −6; since the baseline moves only
     * on a trigger, slow tilts build up until one fires.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float X = event.values[0];
        float Y = event.values[1];

        float rangeX = Math.abs(lastTriggerAngleX - X);
        float rangeY = Math.abs(lastTriggerAngleY - Y);

        if (rangeX > 5) {
            water.triggerFlow(lastTriggerAngleX > X ? 0 : 1, 0.003f * rangeX);
            lastTriggerAngleX = X;
        }

        if (rangeY > 5) {
            water.triggerFlow(lastTriggerAngleY < Y ? 2 : 3, 0.003f * rangeY);
            lastTriggerAngleY = Y;
        }
    }

    /**
     * Empty body, required by SensorEventListener; accuracy changes do not matter here.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
