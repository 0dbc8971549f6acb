/*
 * Holds the sprite frames and the list of plain fish for one fish type. The two-argument
 * setCreatureCount adds fish when the count grows and resizes each fish when the scale changes.
 * The three-argument version calls it and then marks the trailing fish as shoaling.
 * createCreatureFrame loads the texture and fills mTextureRegions, which every new fish is handed.
 */
package com.drarevan.lwp.purewater.creature;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.drarevan.lwp.purewater.LiveWallPaperSettings;
import com.drarevan.lwp.purewater.VersionUtil;

public class FishFrame extends CreatureFrame {

  public FishFrame(int id, int count, float scale) {
    super(id, count, scale);
  }

  public void setCreatureCount(int count, float scale) {
    if (this.count != count) {
      // Only growth adds fish; a lower count just lowers this.count and leaves the extra fish in
      // the list.
      if (count > this.count) { /* more than before, need to add */
        int addCount = count  - this.count;

        int screenWidth = Gdx.graphics.getWidth();
        int screenHeight = Gdx.graphics.getHeight();
        for(int i = 0; i < addCount; i++) {
          // New fish start at half screen height, with x random in the left half.
          Fish fish = new Fish(((float) Math.random()) * screenWidth/2,
                               screenHeight / 2,
                               mTextureRegions, scale);
          creatures.add(fish);
        }
      }
      this.count = count;
    }

    if (this.scale != scale) {
      for (int i = 0; i < creatures.size(); i++) {
        // Fish.resize rescales and also stores the value as that fish's feedScale.
        creatures.get(i).resize(scale);
      }
      this.scale = scale;
    }
  }

  /**
   * The last shoalingCount fish of the combined total become shoaling. For example, count 5 and
   * shoalingCount 2 mark indices 5 and 6.
   */
  public void setCreatureCount(int count, int shoalingCount, float scale) {
    setCreatureCount(count + shoalingCount, scale);

    for(int i = 0; i < this.count; i++) {
      Creature fish = creatures.get(i);

      if ((i + shoalingCount) >= this.count) {

        fish.setShoalingCreature(true);
        // With a negative shoaling setting and touchcycle below 0, shoaling fish are parked off
        // screen at -100, -100.
        if (LiveWallPaperSettings.DEFAULT_ENABLE_SHOALING_FISH < 0 && fish.touchcycle < 0.0f){
          fish.position.x = -100;
          fish.position.y = -100;
        }
      } else
        fish.setShoalingCreature(false);
    }
  }

  @Override
  public void resize(float factor){

    // Fish are resized only when the factor differs from the stored scale, before super.resize
    // runs.
    if (this.scale != factor) {
      for (int i = 0; i < creatures.size(); i++) {
        creatures.get(i).resize(factor);
      }
    }

    super.resize(factor);

  }

  @Override
  protected void createCreatureFrame(){
    texture = new Texture(Gdx.files.internal("data/fish-0" + id + ".cim"), true);
    texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    TextureRegion[][] tmp = TextureRegion.split(texture, VersionUtil.getFishFrameWidth(), VersionUtil.getFishFrameHeight());
    int hFrameNum = tmp.length;
    int vFrameNum = tmp[0].length;

    // frames are stored forward, then mirrored backward to form a swing loop
    mTextureRegions = new TextureRegion[hFrameNum * vFrameNum * 2];
    for (int i = 0; i < hFrameNum; i ++)
      for (int j = 0; j < vFrameNum; j++){
        mTextureRegions[i * vFrameNum + j] =tmp[i][j];
        // Slot 63 - k mirrors slot k: frame 0 also lands in 63 and frame 31 in 32, so the 64 slots
        // play forward and then back.
        mTextureRegions[63 - (i * vFrameNum + j) ] =tmp[i][j];
      }

  }
}
