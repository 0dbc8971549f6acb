/*
 * Builds the default scene: one background, one sky and a row of Leaf items drawn from five fixed
 * leaf images. When the shared showRateLeaf flag is on, the last leaf uses a localized rate image
 * instead, is placed from a separate preset table and is marked as the rate item. getLocaleTexture
 * picks the image variant for the device language from the Android context kept in ThemeBase. If
 * anything inside its try fails, it falls back to the plain image. createFloatages runs from the
 * base constructor, so that context must be stored before this theme is built.
 */
package com.drarevan.lwp.purewater.theme;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.drarevan.lwp.purewater.floatage.Floatage;
import com.drarevan.lwp.purewater.floatage.Leaf;

public class StoneTheme extends ThemeBase {
    /**
     * Written during createFloatages only when enableTopTrendingLeaf is on, and read later in the
     * same pass when the last leaf is tagged.
     */
    private boolean showTopTrendingLeaf = false;

    public StoneTheme(int floatageCount) {
        super(floatageCount);

        // Loaded after super() has returned, so the leaves already exist by now; true asks libGDX
        // to generate mipmaps.
        background = new Texture(Gdx.files.internal("data/bg-01.etc1"),true);
        sky = new Texture(Gdx.files.internal("data/env-01.etc1"),true);
        background.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        sky.setFilter(TextureFilter.Linear, TextureFilter.Linear);
    }

    @Override
    protected void createFloatages() {
        int w = Gdx.graphics.getWidth();
        int h = Gdx.graphics.getHeight();

        floatages = new Floatage[floatageCount];
        floatageTextures = new Texture[floatageCount];
        //plants
        String[] leafFile = { "data/leaf-00.png", "data/leaf-01.png",
                "data/leaf-03.png", "data/leaf-04.png", "data/leaf-02.png" };

        float positions[];

        // The rate layout comes from its own preset table and is used only when the last leaf will
        // carry the rate image. Either way, a random index 0 to 4 picks one row, which must hold
        // two floats per slot.
        if (showRateLeaf) {
            positions = Floatage.POSITIONS_RATE_LEAF[(int) (Math.random() * 5)];
        } else {
            positions = Floatage.POSITIONS[(int) (Math.random() * 5)];
        }
        Texture texture;
        for (int i = 0; i < floatageCount; i++) {
            // Only the last slot can take the localized rate image; with the default five slots
            // that is slot 4, which would otherwise use leaf-02.
            if((i == floatageCount - 1) && showRateLeaf){
                texture = getLocaleTexture("leaf-rate");
            }else {
                // leafFile is indexed by slot and holds five names in slot order, not file order:
                // slot 2 gets leaf-03, slot 3 leaf-04 and slot 4 leaf-02.
                texture = new Texture(Gdx.files.internal(leafFile[i]), true);
            }
			if ((i == floatageCount-1) && enableTopTrendingLeaf) {
				int show_or_not = (int) (Math.random ()*10);
				if(show_or_not <0){
					showTopTrendingLeaf =  true;
					texture = getLocaleTexture("toptrending");
					positions[8] = 0.48f;
					positions[9] = 0.43f;
					Log.d("toptrending", "initial");
				}else{
					showTopTrendingLeaf =  false;
				}
			}

            // Applies to whichever texture the slot ended up with, including one from getLocaleTexture.
            texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

            // Stored so destroy disposes it; textures from getLocaleTexture are owned here the same way.
            floatageTextures[i] = texture;
            // x = preset*w*1.2 and y = preset*h*0.6 + 0.2h; e.g. a pair (0.5, 0.5) on a 1080x1920
            // screen gives (648, 960).
            floatages[i] = new Leaf(positions[i * 2] * w * 1.2f,
                    positions[i * 2 + 1] * h * 0.6f + h * 0.2f, texture);
            // The rate flag is set after construction and only on the last leaf, matching the
            // texture swap made for that slot above.
            if((i == floatageCount - 1) && showRateLeaf){
                floatages[i].setRateItem(true);
            }
            // Every build gives the last leaf the top-trending property regardless of the flags;
            // whether it is shown as the top-trending item is decided separately just below.
            if( i == floatageCount - 1) {
                floatages[i].setTopTrendingProperty(true);
            }
            // setTopTrendingItem is called only when enableTopTrendingLeaf is on; when that flag
            // is off, this call is skipped for every slot.
            if( (i == floatageCount - 1) && showTopTrendingLeaf && enableTopTrendingLeaf) {
                floatages[i].setTopTrendingItem(true);
            }else if (((i == floatageCount - 1) && !showTopTrendingLeaf && enableTopTrendingLeaf)) {
                floatages[i].setTopTrendingItem(false);
            }
        }
    }

    /**
     * Returns a newly loaded texture that the caller owns and must dispose; StoneTheme stores it
     * in floatageTextures for destroy. It reads the static mContext, which createTheme sets, and a
     * null mContext makes getResources throw before the try below, so that failure is not caught
     * here.
     */
    public static Texture getLocaleTexture(String item_name) {
        Texture item_texture;
        Resources mResources = mContext.getResources();
        Configuration configuration = mResources.getConfiguration();
        try {
            // Matches the exact locale string, either the language alone or language_REGION; e.g.
            // es_MX loads data/<name>-es.png, de_AT the -gr file and pt_BR the -pg file. A listed
            // language with an unlisted region, such as es_419 or de_BE, falls to the default
            // case.
            switch (configuration.locale.toString()) {
            case "es":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-es.png"),true);
                break;
            case "es_AR":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-es.png"),true);
                break;
            case "es_BO":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-es.png"),true);
                break;
            case "es_CL":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-es.png"),true);
                break;
            case "es_CO":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-es.png"),true);
                break;
            case "es_CR":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-es.png"),true);
                break;
            case "es_DO":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-es.png"),true);
                break;
            case "es_EC":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-es.png"),true);
                break;
            case "es_SV":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-es.png"),true);
                break;
            case "es_GT":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-es.png"),true);
                break;
            case "es_HN":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-es.png"),true);
                break;
            case "es_MX":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-es.png"),true);
                break;
            case "es_NI":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-es.png"),true);
                break;
            case "es_PA":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-es.png"),true);
                break;
            case "es_PY":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-es.png"),true);
                break;
            case "es_PE":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-es.png"),true);
                break;
            case "es_PR":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-es.png"),true);
                break;
            case "es_ES":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-es.png"),true);
                break;
            case "es_UY":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-es.png"),true);
                break;
            case "es_VE":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-es.png"),true);
                break;
            case "es_US":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-es.png"),true);
                break;
            case "fr":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-fr.png"),true);
                break;
            case "fr_BE":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-fr.png"),true);
                break;
            case "fr_CA":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-fr.png"),true);
                break;
            case "fr_FR":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-fr.png"),true);
                break;
            case "fr_LU":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-fr.png"),true);
                break;
            case "fr_MC":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-fr.png"),true);
                break;
            case "fr_CH":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-fr.png"),true);
                break;
            case "de":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-gr.png"),true);
                break;
            case "de_AT":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-gr.png"),true);
                break;
            case "de_DE":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-gr.png"),true);
                break;
            case "de_LI":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-gr.png"),true);
                break;
            case "de_LU":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-gr.png"),true);
                break;
            case "de_CH":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-gr.png"),true);
                break;
            // Indonesian appears under both in_ID and id, and each loads the -id file.
            case "in_ID":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-id.png"),true);
                break;
            case "id":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-id.png"),true);
                break;
            case "pt":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-pg.png"),true);
                break;
            case "pt_BR":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-pg.png"),true);
                break;
            case "pt_PT":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-pg.png"),true);
                break;
            case "ru":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-ru.png"),true);
                break;
            case "ru_RU":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-ru.png"),true);
                break;
            case "th":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-th.png"),true);
                break;
            case "th_TH":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-th.png"),true);
                break;
            // Chinese has no language-only case: only zh_CN and zh_TW get their own files, and
            // each keeps its region in the file name.
            case "zh_CN":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-zh_CN.png"),true);
                break;
            case "zh_TW":
                item_texture = new Texture(Gdx.files.internal("data/"+ item_name + "-zh_TW.png"),true);
                break;
            // Any other locale, English included, loads the unsuffixed file, e.g.
            // data/leaf-rate.png.
            default:
                item_texture = new Texture(Gdx.files.internal("data/"+item_name + ".png"), true);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            item_texture = new Texture(Gdx.files.internal("data/"+item_name + ".png"), true);
        }
        return item_texture;
    }
}
