/*
 * Wraps one ShoalFish built from a CreatureFrames' frames and forwards updates and touches to it.
 * initCreaturesWorld must run before the other methods, since they all go through that ShoalFish.
 */
package com.drarevan.lwp.purewater.creature;

import java.util.List;

public class CreaturesWorld {
    private CreatureFrames mFishFrames;
    private ShoalFish mShoalFish;
    public CreaturesWorld(){
    }

    public  void initCreaturesWorld(CreatureFrames fishframes){
        mFishFrames = fishframes;
        mShoalFish = new ShoalFish(mFishFrames.getCreatureFrames(),0.5f);
    }

    public List<Creature> getShoalFishes(){
        return mShoalFish.getCreatures();
    }

    /**
     * Each creature in the shoal list receives the touch, in list order.
     */
    public void onTouch(int screenX, int screenY, float normalX,float normalY){
        List<Creature> creatures = getShoalFishes();
        for(int j = 0;j < creatures.size();j++) {
            creatures.get(j).onTouch(screenX, screenY, normalX, normalY);
        }
    }

    public void  update(){
        mShoalFish.update();
    }

}
