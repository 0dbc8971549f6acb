/*
 * Loads the body and head sprite sheets for one tortoise id, splits each into a flat frame array
 * and creates Tortoise instances that share those arrays. Ids below Tortoise.BIG_TORTOISE_START_ID
 * use half-size 64 by 128 cells and a scale factor of 1; the others use 128 by 256 cells and a
 * factor of 2.
 */
package com.drarevan.lwp.purewater.creature;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class TortoiseFrame extends CreatureFrame {

    private Texture headTexture;
    private TextureRegion[] mHeadTextureRegions;
    boolean isSmallTortoise = false;

    public TortoiseFrame(int tortoiseIndex, int tortoiseCount) {
        super(tortoiseIndex, tortoiseCount, 1f);
        if (tortoiseIndex < Tortoise.BIG_TORTOISE_START_ID) {
            isSmallTortoise = true;
        }
    }

    /**
     * Raising the count appends new tortoises starting in the left half at mid-height; any other
     * new count only records the value.
     */
    @Override
    public void setCreatureCount(int tortoiseCount, float scale) {
        if (this.count != tortoiseCount) {
            if (tortoiseCount > this.count) {
                int addCount = (tortoiseCount - this.count);
                int width = Gdx.graphics.getWidth();
                int height = Gdx.graphics.getHeight();
                for (int i = 0; i < addCount; i++) {
                    if (isSmallTortoise) {
                        Tortoise tortoise = new Tortoise((float) Math.random() * width / 2f, height / 2,
                                mTextureRegions, mHeadTextureRegions, 1f, id);
                        creatures.add(tortoise);
                    } else {
                        Tortoise tortoise = new Tortoise((float) Math.random() * width / 2f, height / 2,
                                mTextureRegions, mHeadTextureRegions, 2f, id);
                        creatures.add(tortoise);
                    }
                }

            }
            this.count = tortoiseCount;
        }

    }

    @Override
    public void setCreatureCount(int tortoiseCount, int shoalingCount, float factor) {
    }

    @Override
    protected void createCreatureFrame() {
        if (id < Tortoise.BIG_TORTOISE_START_ID) {
            isSmallTortoise = true;
        }

        int width = 128;
        int height = 256;
        if (isSmallTortoise) {
            width = 64;
            height = 128;
        }

        // The file name embeds the id, so id 1 reads "data/tortoise-01.cim"; the true argument
        // requests mipmaps.
        texture = new Texture(Gdx.files.internal("data/tortoise-0" + id + ".cim"), true);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        TextureRegion[][] textureRegions = TextureRegion.split(texture, width, height);

        int row = textureRegions.length;
        int col = textureRegions[0].length;

        // Flattens the grid row by row at index r * col + c, so in a 2 by 4 sheet cell (1, 2)
        // becomes frame 6.
        mTextureRegions = new TextureRegion[row * col];
        for (int r = 0; r < row; r++) {
            for (int c = 0; c < col; c++) {
                mTextureRegions[r * col + c] = textureRegions[r][c];
            }
        }

        headTexture = new Texture(Gdx.files.internal("data/tortoise-head-0" + id + ".cim"), true);
        headTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The head sheet is split with the same cell size as the body.
        textureRegions = TextureRegion.split(headTexture, width, height);
        row = textureRegions.length;
        col = textureRegions[0].length;

        mHeadTextureRegions = new TextureRegion[row * col];
        for (int r = 0; r < row; r++) {
            for (int c = 0; c < col; c++) {
                mHeadTextureRegions[r * col + c] = textureRegions[r][c];
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // The head texture is created here, so this override disposes it after the base cleanup.
        headTexture.dispose();
    }
}
