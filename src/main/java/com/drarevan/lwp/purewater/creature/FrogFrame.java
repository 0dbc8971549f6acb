/*
 * Loads frog frames from a 128x256 grid and adds frogs when the requested count rises. Scale is
 * fixed at 1, and the shoaling overload does nothing.
 */
package com.drarevan.lwp.purewater.creature;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class FrogFrame extends CreatureFrame {

  public FrogFrame(int id, int count) {
    super(id, count, 1.0f);
  }

  @Override
  public void setCreatureCount(int count, float scale) {
    if (this.count != count) {
      // A lower count only lowers this.count, and no frog is removed.
      if (count > this.count) { /* add more frogs */
        int addCount = count  - this.count;

        int screenWidth = Gdx.graphics.getWidth();
        int screenHeight = Gdx.graphics.getHeight();
        for(int i = 0; i < addCount; i++) {
          // Frogs start like fish, with x random in the left half and y at half screen height.
          Frog frog = new Frog(((float) Math.random()) * screenWidth/2,
              screenHeight / 2,
              mTextureRegions);
          creatures.add(frog);
        }
      }
      this.count = count;
    }
  }

  @Override
  public void setCreatureCount(int count, int shoalingCount, float scale) {}

  @Override
  protected void createCreatureFrame(){
    texture = new Texture(Gdx.files.internal("data/frog-0" + id + ".cim"), true);
    texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    TextureRegion[][] tmp = TextureRegion.split(texture,128,256);
    int hFrameNum = tmp.length;
    int vFrameNum = tmp[0].length;

    // Frames are laid out row by row, so in a 2x4 grid row 1 starts at index 4.
    mTextureRegions = new TextureRegion[hFrameNum * vFrameNum];
    for (int i = 0; i < hFrameNum; i ++)
      for (int j = 0; j < vFrameNum; j++){
        mTextureRegions[i * vFrameNum + j] =tmp[i][j];
      }
  }
}
