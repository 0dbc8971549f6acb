/*
 * Keeps tail frames in the inherited texture and mTextureRegions, and body frames in a second
 * texture, and creates goldfish that share both arrays. Both sheets are split into 128x128 frames,
 * stored row by row. destroy releases both textures.
 */
package com.drarevan.lwp.purewater.creature;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class GoldFishFrame extends CreatureFrame {
  protected TextureRegion[] mBodyTextureRegions;
  protected Texture bodyTexture;
  private int mBodyId;

  public GoldFishFrame(int id, int count, float scale) {
    super(id, count, scale);
  }

  private void setBodyId(){
    // Id 0 borrows body sheet 1, and every other id uses its own body sheet.
    if (id == 0)
      mBodyId = 1;
    else
      mBodyId = id;
  }

  @Override
  public  void setCreatureCount(int count, float scale) {
    if (this.count != count) {
      // Only growth adds fish; a lower count keeps the list and only lowers this.count.
      if(count > this.count) { /* more than before, need to add */
        int addCount = count  - this.count;

        int screenWidth = Gdx.graphics.getWidth();
        int screenHeight = Gdx.graphics.getHeight();
        for(int i = 0; i < addCount; i++) {
          // Body frames go first and tail frames second, matching the GoldFish constructor.
          GoldFish fish = new GoldFish(((float) Math.random()) * screenWidth/2,
                                       screenHeight / 2,
                                       mBodyTextureRegions,
                                       mTextureRegions, scale);
          creatures.add(fish);
        }
      }
      this.count = count;
    }

    if (this.scale != scale) {
      for (int i = 0; i < creatures.size(); i++) {
        // A scale change only assigns each fish's scale field and does not call resize, so bound
        // and feedScale stay as they were.
        creatures.get(i).scale = scale;
      }
      this.scale = scale;
    }
  }

  @Override
  public void setCreatureCount(int count, int shoalingCount, float scale) {

  }

  @Override
  protected void createCreatureFrame() {
          texture = new Texture(Gdx.files.internal("data/goldfish_tail-0" + id + ".cim"), true);
          texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
          TextureRegion[][] tmp = TextureRegion.split(texture,128,128);
          int hFrameNum = tmp.length;
          int vFrameNum = tmp[0].length;

          mTextureRegions = new TextureRegion[hFrameNum * vFrameNum];
          for (int i = 0; i < hFrameNum; i ++)
            for (int j = 0; j < vFrameNum; j++){
              mTextureRegions[i * vFrameNum + j] =tmp[i][j];
            }
          // The tail sheet is loaded under id first, and then setBodyId picks the body sheet.
          setBodyId();
          bodyTexture = new Texture(Gdx.files.internal("data/goldfish_body-0" + mBodyId + ".cim"), true);
          bodyTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
          TextureRegion[][] tmp2 = TextureRegion.split(bodyTexture,128,128);
          hFrameNum = tmp2.length;
          vFrameNum = tmp2[0].length;

          mBodyTextureRegions = new TextureRegion[hFrameNum * vFrameNum];
          for (int i = 0; i < hFrameNum; i ++)
            for (int j = 0; j < vFrameNum; j++){
              mBodyTextureRegions[i * vFrameNum + j] =tmp2[i][j];
            }
  }

  @Override
  public void destroy(){
    texture.dispose();
    bodyTexture.dispose();
  }
}
