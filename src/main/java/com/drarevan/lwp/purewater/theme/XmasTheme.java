/*
 * Supplies a festive scene: its own background and sky plus Grass items cycling through four xmas
 * images. As in the other themes, the base constructor creates the floatages before this
 * constructor loads the two textures. Their positions come from a random preset layout.
 */
package com.drarevan.lwp.purewater.theme;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.drarevan.lwp.purewater.floatage.Floatage;
import com.drarevan.lwp.purewater.floatage.Grass;

public class XmasTheme extends ThemeBase {
    public XmasTheme(int floatageCount) {
        super(floatageCount);

        background = new Texture(Gdx.files.internal("data/bg-06.etc1"),true);
        sky = new Texture(Gdx.files.internal("data/env-06.etc1"),true);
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
        float positions[] = Floatage.POSITIONS[(int)(Math.random() * 5)];
        for (int i=0; i<floatageCount; i++) {
            Texture texture = new Texture(Gdx.files.internal("data/xmas-0" + (i % 4) + ".png"), true);
            texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

            floatageTextures[i] = texture;
            // For a preset value between 0 and 1, y lands between 0.2 and 0.8 of the screen
            // height; e.g. 0.25 on h = 1600 gives 0.25*1600*0.6 + 320 = 560.
            floatages[i] = new Grass(positions[i * 2] * w * 1.2f,
                    positions[i * 2 + 1] * h * 0.6f + h * 0.2f, true, texture);
        }
    }
}
