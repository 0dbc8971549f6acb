/*
 * Keeps a group of Fish built from one CreatureFrame's texture regions and regroups them once all
 * have left the screen. The constructor lines the fish up diagonally from the screen center.
 * update returns as soon as any fish reports being in bound; otherwise it marks each fish in bound
 * and lays the line out again.
 */
package com.drarevan.lwp.purewater.creature;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.LinkedList;
import java.util.List;

public class ShoalFish {
    private CreatureFrame[] mCreatureFrames;
    protected List<Creature> creatures;
    private int mFishNum = 0;
    /**
     * Starting heading, in degrees, given to each new shoal fish.
     */
    private float rotation = 30;
    /**
     * Index into mCreatureFrames of the frame whose textures the shoal uses.
     */
    private int mFishType = 0;

    public ShoalFish(CreatureFrame[] creatureFrames, float shoalScale) {
        mCreatureFrames = creatureFrames;
        creatures = new LinkedList<Creature>();
        int width = Gdx.graphics.getWidth();
        int height = Gdx.graphics.getHeight();
        initShoalFish(width, height, shoalScale);

    }

    private void initShoalFish(float width, float height, float scale) {
        float wPos = 0;
        float hPos = 0;

        for (int i = 0; i < mFishNum; i++) {
             TextureRegion[] mTextureRegions = mCreatureFrames[mFishType].getTextureRegions();
            Fish shoalFish = new Fish(rotation, width/2 + wPos, height/2 + hPos, mTextureRegions, scale);
            creatures.add(shoalFish);
            // Each fish sits 20 further along x and 10 further along y than the previous one, so
            // the third starts at center plus 40, 20.
            wPos += 20;
            hPos += 10;
        }
    }

    protected List<Creature> getCreatures() {
        return creatures;
    }

    void update() {
      float wPos = 0;
      float hPos = 0;

      int width = Gdx.graphics.getWidth();
      int height = Gdx.graphics.getHeight();

      // A single fish still in bound is enough to leave the whole shoal alone.
      for (int i = 0; i < creatures.size(); i++) {
        Creature item = creatures.get(i);
       if(item.isInBound())
         return;
        }

      // the whole shoal has left the screen: regroup it at the center
      for (int i = 0; i < creatures.size(); i++) {
        Creature item = creatures.get(i);
        item.setIsInBound(true);
        item.setGeometry(0, width/2 + wPos, height/2 + hPos);
        wPos += 20;
        hPos += 10;
      }
    }
}
