/*
 * Runs the fish-food pool and the hunger state. The constructor loads both food textures and fills
 * a fixed pool of hidden FishFood, then loads the last feed time from the water_pool_prefs
 * preferences. In feed mode, a touch shows a free pool entry at the touch point and resets the
 * feed time. Fish call eatFoods to hide food near their mouth, and findNearestFoods to pick a
 * target. setHungryFishMode must be called to turn the days since the last feed into a hunger
 * stage.
 */
package com.drarevan.lwp.purewater.floatage;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.drarevan.lwp.purewater.LiveWallPaperSettings;
import com.drarevan.purewater.free.R;

/**
 * Generate FishFood
 * for the class without extends Floatage
 */
public class FishFoodController {
	/**
	 * Pool size; it also caps how much food can be visible at once.
	 */
	final int MAXFOODNUM = 20;
	protected Texture texture01;
	protected Texture texture02;
	private Context mContext;
	/**
	 * This is a fixed pool. Foods are only created in initFishFoods and are then shown or hidden
	 * through isVisible, so at most MAXFOODNUM are out at once.
	 */
	protected FishFood[] mFishFoods = new FishFood[MAXFOODNUM];
	protected TextureRegion[] creatureFrames;
	
	private boolean isFeedFishModeEnable = false;
	private long lastFeedTime;
	private LiveWallPaperSettings.HungryFishMode mHungryFishMode = LiveWallPaperSettings.HungryFishMode.ACTIVE_STAGE;
	
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private TextureRegion textureRegion01;
	private TextureRegion textureRegion02;
	// current default texture
	private TextureRegion currentTextureRegion;
	
	
	/**
	 * Creates libGDX textures, so it needs a live graphics context.
	 */
	public FishFoodController(Context context) {
		mContext = context;
		
		// init persitent data
		sharedPreferences = 
			mContext.getSharedPreferences("water_pool_prefs", 
					Context.MODE_PRIVATE);
		// One editor is reused for every write, and each write is followed by commit.
		editor = sharedPreferences.edit();
		
		//init frames for falling fish
		initFishFoods(); 
		//init hungry fish mode datas
		initHungryFishMode();
	}
	
	//set source of falling fish
	void initFishFoods() {
		// The second argument asks libGDX to build mipmaps for this texture.
		texture01 = new Texture(Gdx.files.internal(
						"data/fish-food-01.png"), true);
		texture01.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		texture02 = new Texture(Gdx.files.internal(
				"data/fish-food-02.png"), true);
		texture02.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		int i;
		for (i = 0; i < MAXFOODNUM; ++i) {
			// Every entry starts with texture01. The region of entry 0 becomes textureRegion01,
			// the default non-granular look.
			mFishFoods[i] = new FishFood(0.f, 0.f, texture01);
		}
		
		textureRegion01 = mFishFoods[0].textureRegion;
		currentTextureRegion = textureRegion01;
		textureRegion02 = new TextureRegion(texture02);
	}
	
	void initHungryFishMode() {
		// Stored as a string. A missing key yields "0", meaning no feed has been recorded yet.
		lastFeedTime = Long.parseLong(
				sharedPreferences.getString(
						mContext.getString(
								R.string.key_set_last_feed_time), "0"));
		// Starts the hunger clock now on first run. Left at 0, the elapsed time would be decades
		// of days, and setHungryFishMode would pick ALL_DEAD.
		if (lastFeedTime == 0) {
			lastFeedTime = System.currentTimeMillis();
			editor.putString(mContext.getString(
					R.string.key_set_last_feed_time), 
					Long.toString(lastFeedTime));
			editor.commit();
		} 
	}
	
	private void feedFish(float x, float y) {
		// When every entry is already visible nothing appears, but onTouch still resets the feed
		// time.
		FishFood fishFood = getFirstUnEatenFishFood();
		if (fishFood != null) {
			fishFood.isVisible = true;
			fishFood.setPosition(x, y);
		}
	}
	
	public int getCurrentFeedNumber() {
		int num = 0;
		for (FishFood fishFood : mFishFoods) {
			if (fishFood.isVisible) ++num;
		}
		return num;
	}
	
	public int getMaxFoodNumber() {
		return MAXFOODNUM;
	}
	
	// get FishFood which is unVisiable
	private FishFood getFirstUnEatenFishFood() {
		FishFood fishFood = null;
		for (FishFood f : mFishFoods) {
			if (f.isVisible == false){
				f.textureRegion = currentTextureRegion;
				return f;
			}
		}				
		return fishFood;
	}
	
	// return FishFood[]
	public FishFood[] getFoods() {
		return mFishFoods;
	}

	// In order to update
	public int eatFoods(float mouthPosX, float mouthPosY) {
		int eatenNum = 0;
		for (FishFood f : mFishFoods) {
			if (f.isVisible&& f.isInBound(mouthPosX, mouthPosY)) {
				f.isVisible = false;
				++eatenNum;
			} 
		} 
		return eatenNum;
	}
	
	/**
	 * Returns {x, y, angle, distance} of the nearest visible food within 75 degrees of eye_angle.
	 * The defaults -1 and 10000 mean none was found.
	 */
	public float[] findNearestFoods(float eye_x, float eye_y, float eye_angle) {
		float[] foodInfo = new float[4];
		for (int i = 0; i < 4; ++i) {
			if (i == 3) foodInfo[i] = 10000.f;
			else 		foodInfo[i] = -1.f;
		}
		
		for (FishFood food : mFishFoods) {
			if (!food.isVisible) 
				continue;
			float x = food.position.x - eye_x;
			float y = food.position.y - eye_y;
			float distance = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
			// The threshold only tightens when a food is accepted. With <=, a later food at the
			// same distance replaces an earlier one.
			if ((distance -  foodInfo[3]) <= 0) {
				// Converts atan2 to degrees and shifts it by 270, which yields [0, 360). For
				// example, a food straight along +x gives 0 + 270 = 270.
				float angle = (float) ((float) Math.atan2(y, x) * (180 
									   / Math.PI) + 270) % 360;
				if (Math.abs(eye_angle - angle) <= 75) {
					foodInfo[0] = food.position.x;
					foodInfo[1] = food.position.y;
					foodInfo[2] = angle;
					foodInfo[3] = distance;	
				} else if ((((360 + angle - eye_angle) <= 75) 
						|| (((360 + eye_angle - angle) <= 75)))) {
					foodInfo[0] = food.position.x;
					foodInfo[1] = food.position.y;
					if (eye_angle > angle) {
						angle += 360;
					} else {
						angle -= 360;
					}
					foodInfo[2] = angle;
					foodInfo[3] = distance;
				}
				
			}
		}
		return foodInfo;
	}
	
	//feed fish mode
	public void setFeedFishMode(boolean isEnable) {
		// Acts only on a real change. Turning the mode off hides all placed food; turning it on
		// leaves the pool as it is.
		if (isFeedFishModeEnable != isEnable) {
			if (isFeedFishModeEnable)  {
				for (FishFood f : mFishFoods) {
					f.isVisible = false;
				}
			}
			isFeedFishModeEnable = isEnable;
		}
	}
	
	public void setFishFeedType(boolean isGranular) {
		if (isGranular) {
			currentTextureRegion = textureRegion02;
		} else {
			currentTextureRegion = textureRegion01;
		}
	}
	
	// set feed fish time
	public void setFeedFishTime() { 
		// Saves the time and jumps straight back to ACTIVE_STAGE instead of waiting for the next
		// setHungryFishMode.
		lastFeedTime = System.currentTimeMillis();
		editor.putString(
				mContext.getString(R.string.key_set_last_feed_time), 
				Long.toString(lastFeedTime));
		editor.commit();
		mHungryFishMode = LiveWallPaperSettings.HungryFishMode.ACTIVE_STAGE;
	}
	
	public void setHungryFishMode() {
		long currentTime = System.currentTimeMillis();
		// Counts whole days since the last feed, clamped at 0, so a clock set backwards counts as
		// just fed. For example, 2.5 days gives 2 and then SLOW_MOVING; 8 or more days gives
		// ALL_DEAD.
		int elapseTime = (int) (Math.max(currentTime - lastFeedTime, 0) / (24 * 60 * 60 * 1000));
		switch (elapseTime) {
		case 0:
		case 1:
			mHungryFishMode = LiveWallPaperSettings.HungryFishMode.ACTIVE_STAGE;
			break;
		case 2:
		case 3:
			mHungryFishMode = LiveWallPaperSettings.HungryFishMode.SLOW_MOVING;
			break;
		case 4:
		case 5:
			mHungryFishMode = LiveWallPaperSettings.HungryFishMode.SLOW_MOVING_AND_INACTIVE;
			break;
		case 6:
			mHungryFishMode = LiveWallPaperSettings.HungryFishMode.TWENTY_DEAD;
			break;
		case 7:
			mHungryFishMode = LiveWallPaperSettings.HungryFishMode.FIFTY_DEAD;
			break;
		default:
			mHungryFishMode = LiveWallPaperSettings.HungryFishMode.ALL_DEAD;
			break;
		}
	}
	
	public LiveWallPaperSettings.HungryFishMode getHungryFishMode() {
		return mHungryFishMode;
	}
	
	/**
	 * Does something only in feed mode. Each such touch restarts the hunger clock even if the pool
	 * is full.
	 */
	public void onTouch(Vector3 touchPoint, float x, float y) {
		if (isFeedFishModeEnable) {
			//feed Fish
			feedFish(x, y);
			setFeedFishTime();
		}
	}
	
}
