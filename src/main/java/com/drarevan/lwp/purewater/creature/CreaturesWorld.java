package com.drarevan.lwp.purewater.creature;

import java.util.List;

public class CreaturesWorld {
    private CreatureFrames mFishFrames;
    private ShoalFish mShoalFish;
    public CreaturesWorld(){
    }

    /**
     * Must run before getShoalFishes, onTouch or update, which all use mShoalFish.
     */
    public  void initCreaturesWorld(CreatureFrames fishframes){
        mFishFrames = fishframes;
        mShoalFish = new ShoalFish(mFishFrames.getCreatureFrames(),0.5f);
    }

    public List<Creature> getShoalFishes(){
        return mShoalFish.getCreatures();
    }

    /**
     * Only shoal fish receive touches here.
     */
    public void onTouch(int touchType, int direction, float createHelen,float createBottom){
        List<Creature> creatures = getShoalFishes();
        for(int j = 0;j < creatures.size();j++) {
            creatures.get(j).onTouch(touchType, direction, createHelen, createBottom);
        }
    }

    public void  update(){
        mShoalFish.update();
    }

}
