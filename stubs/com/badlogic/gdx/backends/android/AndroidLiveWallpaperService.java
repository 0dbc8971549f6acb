// Stand-in for libGDX's Android live-wallpaper backend (gdx-backend-android), which needs a
// device's GL and libGDX's Android natives. This one runs libGDX core on its desktop natives with a
// GL20 that draws nothing, and plays the device: its Engine turns surface sizes, visibility,
// offsets, the preview state and touches into the listener's calls, and each requestRendering()
// into one render() on the main looper.
package com.badlogic.gdx.backends.android;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;

public class AndroidLiveWallpaperService extends WallpaperService {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AtomicBoolean renderRequested = new AtomicBoolean();
    private final AtomicInteger glNames = new AtomicInteger();

    private ApplicationListener listener;
    private InputProcessor inputProcessor;
    private boolean created;
    private boolean paused;
    private boolean continuousRendering = true;
    private volatile int width;
    private volatile int height;
    private long lastFrameTime;
    private float deltaTime;
    private long frameId;

    /**
     * One frame. The delta time follows SystemClock, which Robolectric advances only when a test
     * moves the main looper's clock.
     */
    private final Runnable renderFrame = new Runnable() {
        @Override
        public void run() {
            renderRequested.set(false);
            if (created) {
                long now = SystemClock.uptimeMillis();
                deltaTime = (now - lastFrameTime) / 1000f;
                lastFrameTime = now;
                frameId++;
                listener.render();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        onCreateApplication();
    }

    /**
     * Loads libGDX's natives and puts Gdx.app, graphics, input, files and gl in place, so the
     * listener a subclass makes next can already build Meshes and Textures.
     */
    public void onCreateApplication() {
        GdxNativesLoader.load();
        Gdx.app = standIn(Application.class, this::application);
        Gdx.graphics = standIn(Graphics.class, this::graphics);
        Gdx.input = standIn(Input.class, this::input);
        Gdx.files = standIn(Files.class, this::files);
        Gdx.gl = Gdx.gl20 = standIn(GL20.class, this::gl);
        Gdx.gl30 = null;
    }

    /**
     * The configuration is ignored here, unlike libGDX, which builds its Android application,
     * graphics and input from it.
     */
    public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
        this.listener = listener;
    }

    @Override
    public Engine onCreateEngine() {
        return new GdxEngine();
    }

    /**
     * Stops rendering. The subclass disposes its listener after this.
     */
    @Override
    public void onDestroy() {
        created = false;
        handler.removeCallbacks(renderFrame);
        super.onDestroy();
    }

    private void requestRendering() {
        if (renderRequested.compareAndSet(false, true)) {
            handler.post(renderFrame);
        }
    }

    private AndroidWallpaperListener wallpaperListener() {
        return created && listener instanceof AndroidWallpaperListener
                ? (AndroidWallpaperListener) listener : null;
    }

    /**
     * The device's side of one wallpaper surface.
     */
    public class GdxEngine extends Engine {
        private boolean preview;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
        }

        /**
         * The system says this when it attaches the engine; tests and the start say it here.
         */
        public void setPreview(boolean preview) {
            this.preview = preview;
        }

        @Override
        public boolean isPreview() {
            return preview;
        }

        /**
         * The first size creates the listener; later ones resize it.
         */
        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            AndroidLiveWallpaperService.this.width = width;
            AndroidLiveWallpaperService.this.height = height;
            if (!created) {
                lastFrameTime = SystemClock.uptimeMillis();
                listener.create();
                listener.resize(width, height);
                created = true;
                notifyPreviewState();
            } else {
                listener.resize(width, height);
            }
        }

        /**
         * Hiding pauses the listener and showing resumes it; the first showing after create() is
         * no resume.
         */
        @Override
        public void onVisibilityChanged(boolean visible) {
            if (!created) {
                return;
            }
            if (visible && paused) {
                listener.resume();
            } else if (!visible && !paused) {
                listener.pause();
            }
            paused = !visible;
            if (visible) {
                notifyPreviewState();
            }
            if (wallpaperListener() != null) {
                wallpaperListener().visibilityChange(visible);
            }
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
                float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            if (wallpaperListener() != null) {
                wallpaperListener().offsetChange(xOffset, yOffset, xOffsetStep, yOffsetStep,
                        xPixelOffset, yPixelOffset);
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            if (inputProcessor == null) {
                return;
            }
            // Each touch reaches the processor at once, on the calling thread; libGDX instead
            // queues touches and hands them over when the next frame starts.
            int index = event.getActionIndex();
            int x = (int) event.getX(index);
            int y = (int) event.getY(index);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    inputProcessor.touchDown(x, y, event.getPointerId(index), Input.Buttons.LEFT);
                    break;
                case MotionEvent.ACTION_MOVE:
                    for (int i = 0; i < event.getPointerCount(); i++) {
                        inputProcessor.touchDragged((int) event.getX(i), (int) event.getY(i),
                                event.getPointerId(i));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_CANCEL:
                    inputProcessor.touchUp(x, y, event.getPointerId(index), Input.Buttons.LEFT);
                    break;
            }
        }

        private void notifyPreviewState() {
            if (wallpaperListener() != null) {
                wallpaperListener().previewStateChange(isPreview());
                wallpaperListener().setPreviewState(isPreview());
            }
        }
    }

    private Object application(String name, Object[] args) {
        Throwable error = args != null && args.length > 2 ? (Throwable) args[2] : null;
        switch (name) {
            case "getType":
                return Application.ApplicationType.Android;
            case "getApplicationListener":
                return listener;
            case "log":
                return Log.i((String) args[0], (String) args[1], error);
            case "error":
                return Log.e((String) args[0], (String) args[1], error);
            case "debug":
                return Log.d((String) args[0], (String) args[1], error);
            // Any other call answers null or zero: postRunnable never runs its runnable and
            // getPreferences gives null, where libGDX runs the runnable with the next frame and
            // returns stored preferences.
            default:
                return null;
        }
    }

    /**
     * Sizes are the engine's surface; isGL30Available and supportsExtension answer false.
     */
    private Object graphics(String name, Object[] args) {
        switch (name) {
            case "getWidth":
            case "getBackBufferWidth":
                return width;
            case "getHeight":
            case "getBackBufferHeight":
                return height;
            case "getDeltaTime":
            case "getRawDeltaTime":
                return deltaTime;
            case "getFrameId":
                return frameId;
            case "getGL20":
                return Gdx.gl20;
            case "getType":
                return Graphics.GraphicsType.AndroidGL;
            case "setContinuousRendering":
                continuousRendering = (Boolean) args[0];
                return null;
            case "isContinuousRendering":
                return continuousRendering;
            case "requestRendering":
                requestRendering();
                return null;
            // Other calls answer null or zero, so getDensity and getPpiX give 0 here, where libGDX
            // gives the display's values.
            default:
                return null;
        }
    }

    /**
     * Only the processor is kept: isTouched, getX and the other polling calls answer false or
     * zero, unlike libGDX, which tracks each pointer.
     */
    private Object input(String name, Object[] args) {
        if (name.equals("setInputProcessor")) {
            inputProcessor = (InputProcessor) args[0];
        }
        return name.equals("getInputProcessor") ? inputProcessor : null;
    }

    private Object files(String name, Object[] args) {
        switch (name) {
            case "internal":
                return new AssetFileHandle((String) args[0]);
            case "absolute":
                return new FileHandle((String) args[0]);
            // Local, external and classpath handles give null here, where libGDX returns a handle
            // of that type.
            default:
                return null;
        }
    }

    /**
     * Draws nothing. Names are unique, shaders compile and link, frame buffers are complete.
     */
    private Object gl(String name, Object[] args) {
        switch (name) {
            case "glCreateShader":
            case "glCreateProgram":
            case "glGenBuffer":
            case "glGenTexture":
            case "glGenFramebuffer":
            case "glGenRenderbuffer":
                return glNames.incrementAndGet();
            case "glGetShaderiv":
            case "glGetProgramiv":
                if ((Integer) args[1] == GL20.GL_COMPILE_STATUS
                        || (Integer) args[1] == GL20.GL_LINK_STATUS) {
                    ((IntBuffer) args[2]).put(0, 1);
                }
                return null;
            case "glCheckFramebufferStatus":
                return GL20.GL_FRAMEBUFFER_COMPLETE;
            case "glGetShaderInfoLog":
            case "glGetProgramInfoLog":
                return "";
            default:
                return null;
        }
    }

    /**
     * An internal file, read from the app's assets as on a device.
     */
    private class AssetFileHandle extends FileHandle {
        AssetFileHandle(String path) {
            super(path, Files.FileType.Internal);
        }

        @Override
        public InputStream read() {
            try {
                return getAssets().open(path());
            } catch (IOException e) {
                throw new GdxRuntimeException("Error reading file: " + path(), e);
            }
        }
    }

    /**
     * A Proxy of a gdx interface whose calls the answers take by method name. A null answer for a
     * primitive is its zero or false; equals and hashCode are by identity.
     */
    private static <T> T standIn(Class<T> type, BiFunction<String, Object[], Object> answers) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "toString":
                            return type.getSimpleName() + " stand-in";
                    }
                    Object answer = answers.apply(method.getName(), args);
                    Class<?> returns = method.getReturnType();
                    return answer != null || !returns.isPrimitive() || returns == void.class
                            ? answer : Array.get(Array.newInstance(returns, 1), 0);
                }));
    }
}
