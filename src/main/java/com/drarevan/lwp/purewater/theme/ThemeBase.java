/*
 * Holds what every theme shares: the background and sky textures, the floatage items and their
 * textures, touch forwarding and disposal. createTheme turns a theme id into a concrete theme, and
 * getThemeId turns a stored name into that id. Static flags and the Android context are shared by
 * all themes. Each subclass fills floatages and floatageTextures in createFloatages, which the
 * constructor calls once.
 */
package com.drarevan.lwp.purewater.theme;

import android.content.Context;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector3;
import com.drarevan.lwp.purewater.floatage.Floatage;

public abstract class ThemeBase {
	public static final int TOUCH_DOWN = 0;
	public static final int TOUCH_DRAGGED = 1;
	public static final int TOUCH_UP = 2;
	public static final int TOUCH_OTHER = 3;

	/**
	 * Ids 0 to 5 used by createTheme and getThemeId; THEME_COUNT is the number of ids.
	 */
	public static final int THEME_STONE = 0;
	public static final int THEME_SOIL = 1;
	public static final int THEME_MUD = 2;
	public static final int THEME_SAND = 3;
	public static final int THEME_POOL = 4;
	public static final int THEME_XMAS = 5;
	public static final int THEME_COUNT = 6;
	
	public static final int FLOATAGE_COUNT = 5;
	
	public static final int FISH_TYPE_COUNT = 9;
	public static final int TORTOISE_TYPE_COUNT = 2;
	/**
	 * Set only by the first createTheme call with a non-null context; later contexts are ignored.
	 * getLocaleTexture reads it.
	 */
	public static Context mContext = null;
    /**
     * Shared by every theme instance; StoneTheme reads showRateLeaf and enableTopTrendingLeaf only
     * while building its leaves, so a change takes effect on the next build.
     */
    public static boolean showRateLeaf = true;
    public static boolean enableTopTrendingLeaf = false;
    public static boolean forceShowTopTrendingLeaf = false;
    public static boolean successShowTopTrendingLeaf = false;


	protected int floatageCount;

	protected Texture background;
	protected Texture sky;

	protected Floatage[] floatages;
	protected Texture[] floatageTextures;

	protected boolean showFloatages;
	/**
	 * createFloatages runs here, before the subclass constructor body and before subclass field
	 * initializers. Overrides can therefore rely only on floatageCount and static state, and a
	 * subclass field initializer later overwrites anything an override stored in that field.
	 */
	public ThemeBase(int floatageCount) {
		this.floatageCount = floatageCount;

		createFloatages();
	}

	public void destroy() {
		if (background!=null) background.dispose();
		if (sky!=null) sky.dispose();

		// Nulling each slot keeps the array from holding disposed textures; the floatages array
		// itself is left unchanged.
		if (floatageTextures!=null) {
			for (int i=0; i<floatageTextures.length; i++) {
				if (floatageTextures[i] != null) {
					floatageTextures[i].dispose();
					floatageTextures[i] = null;
				}
			}
		}
	}

	public Texture getBackground() {
		return background;
	}

	public Texture getSky() {
		return sky;
	}

	public Floatage[] getFloatages() {
		return floatages;
	}

	public void setShowFloatage(boolean show) {
		showFloatages = show;
	}

	protected abstract void createFloatages();
	/**
	 * touchAction and the world x and y are passed unchanged to each floatage.
	 */
	public int onTouch(Vector3 worldTouch, int touchX, int touchY, int touchAction) {

		int touchResult = 0;

		// check the floatages if they are touched
		if (showFloatages) {
			// Sums the results reported by each floatage; the result is 0 while floatages are
			// hidden.
			for (int i = 0; i < floatages.length; i++) {
				if (floatages[i] != null) {
					touchResult = touchResult + floatages[i].onTouch(worldTouch.x, worldTouch.y, touchAction);
				}
			}
		}
		return touchResult;
	}

	public static ThemeBase createTheme(int theme, Context context) {

		// Only the first non-null context is kept, and it is stored before any theme is built
		// because StoneTheme needs it during construction.
		if ((context != null) && (mContext == null)) {
			mContext = context;
		}
		ThemeBase themeBase;
		switch (theme) {
		case THEME_MUD:
			themeBase = new MudTheme(FLOATAGE_COUNT);
			break;
		case THEME_SAND:
			themeBase = new SandTheme(FLOATAGE_COUNT);
			break;
		case THEME_POOL:
			themeBase = new PoolTheme(FLOATAGE_COUNT);
			break;
		case THEME_XMAS:
			themeBase = new XmasTheme(FLOATAGE_COUNT);
			break;
		case THEME_SOIL:
			themeBase = new SoilTheme(FLOATAGE_COUNT);
			break;
		case THEME_STONE:
		// Any unrecognized id, e.g. 7 or -1, builds a StoneTheme; every theme gets FLOATAGE_COUNT
		// items and loads new textures the returned theme owns until destroy.
		default:
			themeBase = new StoneTheme(FLOATAGE_COUNT);
			break;
		}
		return themeBase;
	}

	public static int getThemeId(String name) {
		// Unknown names fall back to THEME_SOIL, e.g. "theme07" returns 1; a null name throws
		// NullPointerException at the first equals.
		int result = THEME_SOIL;
		if (name.equals("theme01")) {
			result = THEME_STONE;
		} else if (name.equals("theme02")) {
			result = THEME_SOIL;
		} else if (name.equals("theme03")) {
			result = THEME_MUD;
		} else if (name.equals("theme04")) {
			result = THEME_SAND;
		} else if (name.equals("theme05")) {
			result = THEME_POOL;
		} else if (name.equals("theme06")) {
			result = THEME_XMAS;
		}
		return result;
	}

}
