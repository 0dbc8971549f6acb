/*
 * The base for drifting sprites: it holds pixel position, texture region, scale, rotation, and a
 * push velocity along a direction. update drifts the sprite left, or away from the last push, and
 * wraps it from the left edge to the right. It also decays velocity and spins the sprite. onTouch
 * maps the sprite into normalized coordinates (-1..1, y up) to compare it with the touch, which it
 * expects in those coordinates, and sets the push. On ACTION_DOWN, a rate item opens the store
 * page and a top-trending item checks a preference flag; onTouch reports the result as 1, -1 or 0.
 */
package com.drarevan.lwp.purewater.floatage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.drarevan.lwp.purewater.LauncherActivity;
import com.drarevan.lwp.purewater.theme.StoneTheme;
import com.drarevan.lwp.purewater.theme.ThemeBase;
import com.drarevan.purewater.free.R;

public abstract class Floatage {
	
	/**
	 * Upper bound on the push speed set by onTouch.
	 */
	private static final float MAX_VELOCITY = 5.f;
	// move step when velocity equals to Zero
	private static final float MOVE_STEP = 0.4f;
	public float scale;
	public float rotation;
	protected float velocity = 0.f;
	protected float cosDirection;
	protected float sinDirection;
	public Vector2 position;
	public TextureRegion textureRegion;
	/**
	 * Half the diagonal of the region times scale. For example, a 64x64 texture at scale 1 gives
	 * about 45.25.
	 */
	protected float radius;
	
	/**
	 * Height restored when the sprite wraps back to the right edge.
	 */
	protected float originalY;
	protected boolean isVisible = true;
	
	protected float rotationOffset;
	protected float initAngle;
	protected boolean isRateItem = false;
	
	protected int textureWidth;
	
	/**
	 * True while the sprite shows the top-trending texture.
	 */
	protected boolean isTopTrendingItem = false;
 	
	/**
	 * Makes this sprite eligible for the texture swap on wrap when the theme's flag is on.
	 */
	protected boolean topTrendingProperty = false;
	
	public Floatage(float x, float y, final Texture texture) {
		int windowWidth = Gdx.graphics.getWidth();
		int windowHeight = Gdx.graphics.getHeight();
		
		originalY = y;
		// init texture region
		textureWidth = texture.getWidth();
		textureRegion = new TextureRegion(texture);
		
		int textureWidth = textureRegion.getRegionWidth();
		int textureHeight = textureRegion.getRegionHeight();
		
		position = new Vector2().set(x, y);
		
		// Halves the sprite on small screens; for example, 320x480 gives min 320 < 480, so scale
		// is 0.5.
		if (Math.min(windowWidth, windowHeight) < 480) {
			scale = 0.5f;
		} else {
			scale = 1.0f;
		}
		radius =(float) Math.sqrt(textureWidth * textureWidth 
								  + textureHeight * textureHeight) / 2f * scale;
		// Random start angle in [0, 360). The spin is measured from it.
		rotation = (float) Math.random() * 360;
		rotationOffset = 0.f;
		initAngle = rotation;
	}
	
	//update position, velocity, decelerate
	public void update()  {
		// Velocity is never negative, so this means "at rest", and the sprite creeps left by
		// MOVE_STEP.
		if (velocity - 0.f < 1e-4f) {
			position.x -= MOVE_STEP; 
		} else {
			float dx = 0, dy = 0;
			// For example, velocity 5 gives a step of 2.9. Subtracting in x and adding in pixel y
			// (which grows downward) moves the sprite away from the touch.
			float step = MOVE_STEP + velocity * 0.5f;
			dx = step * cosDirection;
			dy = step * sinDirection;
			position.x = position.x -  dx;
			position.y = position.y + dy;
			
		}
		
		//if the leaf flow out from the left of screen, set it in the right
		if (position.x < -textureWidth) {
			position.x = Gdx.graphics.getWidth() + textureWidth;
			position.y = originalY;
			if (ThemeBase.enableTopTrendingLeaf && topTrendingProperty) {
				int windowHeight = Gdx.graphics.getHeight();
				
				//Get random number to set originalY with leaf-02.png
				int randomForY = (int)(Math.random() * 5);
				
				//Get random number to set TopTrending leaf flow
				int iTopTrendingRandom = (int)(Math.random() * 10);
				
				if (getTopTrendingItem()) { //If showing TopTrending leaf
					setTopTrendingItem(false);
					position.y = POSITIONS[randomForY][9];
					// Maps a fraction into the middle 60% of the screen; for example, 0.5 on a
					// 1000-pixel height gives 200 + 300 = 500.
					position.y = position.y * windowHeight * 0.6f + windowHeight * 0.2f;
					changeTextureForTopTrending(new Texture(
							Gdx.files.internal("data/leaf-02.png"), true));
				} else {
					if(iTopTrendingRandom < 0){ //Showing TopTrending leaf
						setTopTrendingItem(true);
						position.y = POSITIONS_RATE_LEAF[randomForY][9];
						position.y = position.y * windowHeight * 0.6f + windowHeight * 0.2f;
						changeTextureForTopTrending(StoneTheme.getLocaleTexture("toptrending"));
					} else {
						position.y = POSITIONS[randomForY][9];
						position.y = position.y * windowHeight * 0.6f + windowHeight * 0.2f;
					}
				}
			}
			
		} 
		
		//decelerate
		if (Math.abs(velocity) > 0) {	
			velocity = velocity * 0.99f;	
			if (Math.abs(velocity) < 0.1f) {
				velocity = 0.f;
			}
		} 
		// Spins 0.1–0.3 degrees per frame. The reset after 360 is nearly a full turn, so the
		// visible angle barely jumps.
		float offset = (float) (0.1 + Math.random() * 0.2);
		rotationOffset += offset;
		if (rotationOffset > 360) {
			rotationOffset = 0.f;
		}
		rotation = initAngle - rotationOffset;
	}
	
	// accept the touch event
	public int onTouch(float x, float y,int touch_action) {
		
		int windowWidth = Gdx.graphics.getWidth();
		int windowHeight = Gdx.graphics.getHeight();
		
		float dx = 0, dy = 0;
		int regionWidth = textureRegion.getRegionWidth();
		int regionHeight = textureRegion.getRegionHeight();
		// Centre of the region in pixels, converted next into normalized coordinates with y
		// flipped.
		dx = position.x + regionWidth / 2f;
		dy = position.y + regionHeight / 2f;
		float dx1 = 2 * dx / windowWidth - 1;
		float dy1 = 1 - 2 * dy/  windowHeight;
		float sqrDistance = (float) (Math.pow(dx1 - x, 2) + Math.pow(dy1 - y, 2));
		float distance = (float) Math.sqrt(sqrDistance);
		// Touches within 0.1 of the centre set no push, which also keeps the division by distance
		// away from tiny values.
		if (distance > 0.1) {
			dx = (x - dx1) / (distance); // the unit direction
			dy = (y - dy1) / (distance);
			cosDirection = dx;
			sinDirection = dy;
			// Inverse-square strength; for example, sqrDistance 0.4 gives 2.5, and anything closer
			// than about 0.45 hits the cap.
			velocity = MAX_VELOCITY * (0.2f / sqrDistance);
			if (velocity > MAX_VELOCITY) velocity = MAX_VELOCITY;
			
		}
		//If rateItem , Goto android market
		if(isRateItem && touch_action == MotionEvent.ACTION_DOWN){
			dx = position.x;
			dy = position.y;
			dx1 = 2 * dx / windowWidth - 1;
			dy1 = 1 - 2 * dy / windowHeight;
			distance = (float) Math.sqrt((float) (Math.pow(dx1 - x, 2) + Math.pow(dy1 - y, 2)));
			if (distance < 0.2) {
				// Cleared before launching, so later taps treat this as an ordinary leaf.
				isRateItem = false;
				try{
					
					Uri uri = Uri.parse("market://details?id="
							+ ThemeBase.mContext.getPackageName());	
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			
					// Needed because the activity is started from a context that is not an
					// Activity.
					goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
					ThemeBase.mContext.startActivity(goToMarket);
				}catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}catch (NullPointerException e) {
					e.printStackTrace();
				}
				
				//recover leaf
				Texture texture = new Texture(Gdx.files.internal("data/leaf-02.png"), true);
				textureWidth = texture.getWidth();
				textureRegion = new TextureRegion(texture);
				
				int tmpwidth = textureRegion.getRegionWidth();
				int tmpheight = textureRegion.getRegionHeight();
				if (Math.min(windowWidth, windowHeight) < 480) {
					scale = 0.5f;
				} else {
					scale = 1.0f;
				}
				radius =(float) Math.sqrt(tmpwidth * tmpwidth + tmpheight * tmpheight) / 2f * scale;
				return 1;
			}
		}
		
		if(isTopTrendingItem && touch_action == MotionEvent.ACTION_DOWN){
			return checkTouchTopTrending(x, y);
		}
		// 0 means the touch only pushed the sprite, or nothing happened.
		return 0;
	}
	
	public boolean isVisible() {
		return isVisible;
	}
	
	public void setRateItem(boolean value) {
		isRateItem = value;
	}
	
	public void setTexture() {
		
	}
	
	public boolean getTopTrendingItem() {
		return isTopTrendingItem;
	}
	
	public void setTopTrendingItem(boolean value) {
		isTopTrendingItem = value;
	}
	
	public void setTopTrendingProperty (boolean value) {
		topTrendingProperty = value;
	}
	
	public boolean getTopTrendingProperty () {
		return topTrendingProperty;
	}
	
	/**
	 * Hit test for the top-trending sprite within 0.2 of position. The flag defaults to 1. Flag 0
	 * is rewritten to 1 and the sprite stays hidden. Flag 1 keeps it showing and sets
	 * ThemeBase.successShowTopTrendingLeaf. Any other flag value leaves it hidden. Each of these
	 * returns -1; the catch blocks restore the sprite and return 0; a miss returns 0.
	 */
	public int checkTouchTopTrending(float x, float y) {
		
		int windowWidth = Gdx.graphics.getWidth();
		int windowHeight = Gdx.graphics.getHeight();
		
		float dx = 0, dy = 0;
		//Get position of drawing texture and get the left top position
		dx = position.x;
		dy = position.y;
		float dx1 = 2 * dx / windowWidth - 1;
		float dy1 = 1 - 2 * dy / windowHeight;
		float sqrDistance = (float) (Math.pow(dx1 - x, 2) + Math.pow(dy1 - y, 2));
		float distance = (float) Math.sqrt(sqrDistance);
		if (distance < 0.2) {
			// hide the top trending leaf once touched; restored below on failure
			isTopTrendingItem = false;
			int tempi;
			SharedPreferences sharedPreferences = ThemeBase.mContext.getSharedPreferences("water_pool_prefs", Context.MODE_PRIVATE);
			tempi = sharedPreferences.getInt(ThemeBase.mContext.getString(R.string.key_toptrending_flag), 1);
			Log.d("toptrending","tempi: " + tempi);					
			if (tempi == 0) {
				try {
					if (LauncherActivity.getInstance() != null) {
					}
					// After this, the next hit takes the flag-1 branch.
					sharedPreferences.edit().putInt(ThemeBase.mContext.getString(R.string.key_toptrending_flag), 1).commit();
					Log.d("toptrending", "MobileCore: sucess");
				}catch (ActivityNotFoundException e) {
					e.printStackTrace();
					
					//TopTridingLeaf show faling
					isTopTrendingItem = true;
					Log.d("toptrending", "MobileCore: failure");
					return 0;
				}catch (NullPointerException e) {
					e.printStackTrace();
					
					//TopTridingLeaf show faling
					isTopTrendingItem = true;
					Log.d("toptrending", "MobileCore: failure");
					return 0;
				}
			} else if (tempi == 1) {
				try {
					if (LauncherActivity.getInstance() != null) {
					}
					
					//TopTridingLeaf still showing
					isTopTrendingItem = true;
					
					ThemeBase.successShowTopTrendingLeaf = true;
				}catch (ActivityNotFoundException e) {
					e.printStackTrace();
					//TopTridingLeaf show faling
					isTopTrendingItem = true;
					return 0;
				}
				catch (NullPointerException e) {
					e.printStackTrace();
					//TopTridingLeaf show faling
					isTopTrendingItem = true;
					return 0;
				}
			}
			return -1;
		}
		return 0;
	}
	
	//Change Texture to TopTrending texture
	public void changeTextureForTopTrending(Texture textureToChange) {
		int windowWidth = Gdx.graphics.getWidth();
		int windowHeight = Gdx.graphics.getHeight();
		Texture itemToChangeTexture = textureToChange;
		textureWidth = itemToChangeTexture.getWidth();
		textureRegion = new TextureRegion(itemToChangeTexture);		
		int tmpwidth = textureRegion.getRegionWidth();
		int tmpheight = textureRegion.getRegionHeight();
		
		if (Math.min(windowWidth, windowHeight) < 480) {
			scale = 0.5f;
		} else {
			scale = 1.0f;
		}
		
		radius =(float) Math.sqrt(tmpwidth * tmpwidth + tmpheight * tmpheight) / 2f * scale;
	}
		
	public void forceShowTopTrendingLeaf() {
		int PureWaterWidth = Gdx.graphics.getWidth();
		int PureWaterHeight = Gdx.graphics.getHeight();
		setTopTrendingItem(true);
		
		//Change TopTridingLeaf texture to show
		changeTextureForTopTrending(StoneTheme.getLocaleTexture("toptrending"));
		// Clearing the theme flag makes the forced show happen once per request.
		ThemeBase.forceShowTopTrendingLeaf = false;
	}
		
	/**
	 * update reads only column 9 of a random row, as a height fraction for the 0.2–0.8 mapping.
	 */
	public final static float[][] POSITIONS={
		{0.334f,0.576f,0.753f,0.569f,0.443f,0.013f,0.062f,0.316f,0.674f,0.242f},
		{0.339f,0.527f,0.599f,0.455f,0.036f,0.583f,0.714f,0.799f,0.933f,0.631f},
		{0.027f,0.679f,0.832f,0.647f,0.980f,0.846f,0.156f,0.125f,0.673f,0.359f},
		{0.878f,0.105f,0.170f,0.344f,0.633f,0.578f,0.738f,0.761f,0.263f,0.961f},
		{0.517f,0.814f,0.383f,0.5f,0.878f,0.055f,0.912f,0.682f,0.428f,0.099f}
	};
	
	/**
	 * Same layout as POSITIONS, but column 9 is 0.450 in every row, so this leaf always returns at
	 * 0.47 of the screen height.
	 */
	public final static float[][] POSITIONS_RATE_LEAF={
		{0.334f,0.776f,0.753f,0.569f,0.443f,0.013f,0.062f,0.316f,0.450f,0.450f},
		{0.339f,0.227f,0.699f,0.255f,0.036f,0.583f,0.714f,0.799f,0.450f,0.450f},
		{0.027f,0.679f,0.832f,0.647f,0.980f,0.846f,0.156f,0.125f,0.450f,0.450f},
		{0.878f,0.105f,0.170f,0.344f,0.333f,0.778f,0.738f,0.761f,0.450f,0.450f},
		{0.517f,0.814f,0.233f,0.200f,0.878f,0.055f,0.912f,0.682f,0.450f,0.450f}
	};
}
