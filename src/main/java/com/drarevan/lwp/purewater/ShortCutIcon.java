/*
 * Cuts a sprite-sheet texture into equal frames, plays them once as a libGDX animation, and tests
 * whether a touch lands inside a circle around the icon's drawn position near the right edge of
 * the screen. The constructor fixes the frame grid. The caller must set the scale factor with
 * setMultiple before hit-testing, because a float field starts at 0, which makes the threshold 0
 * so no touch matches.
 */
package com.drarevan.lwp.purewater;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ShortCutIcon {   
	private Texture texture; 
	private int FRAME_ROWS;
	private int FRAME_COLS;
	
	private float multiple;
    
    private TextureRegion[] walkFrames;
    private Animation<TextureRegion> walkAnimation;
    private TextureRegion textureRegion;
    
    int screenWidth, screenHeight;
 
	public ShortCutIcon(Texture shortCutIcon, int frameWidth, int frameHeight){
		this.texture= shortCutIcon; 
		// Linear filtering in both directions keeps the frames smooth when they are drawn scaled
		// by multiple.
		texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		 
		// libGDX split takes tile width and height in pixels, so frameWidth and frameHeight are
		// frame sizes; the grid counts come from the result.
		TextureRegion[][] tmp = TextureRegion.split(shortCutIcon, frameWidth, frameHeight);
		// The texture must be at least one frame tall, otherwise tmp is empty and tmp[0] throws.
		int rows = tmp.length;
		int cols = tmp[0].length;
		
		FRAME_ROWS = tmp.length;
		FRAME_COLS = tmp[0].length;
		
		walkFrames = new TextureRegion[rows * cols];
		
		for(int m=0; m<rows; m++){
			for(int n=0; n<cols; n++){
				// Row-major flattening: with 2 rows and 3 columns, tmp[1][0] lands at index 3, so
				// frames play left to right, then top to bottom.
				walkFrames[m*cols+n] = tmp[m][n];
			}
		}
		
		// 0.04 s per frame is 25 frames per second; NORMAL mode plays once and then holds the last
		// frame.
		walkAnimation = new Animation(0.04f, walkFrames);
		walkAnimation.setPlayMode(Animation.PlayMode.NORMAL);
		
		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();
	}
	
	public Animation<TextureRegion> getWalkAnimation(){
		return walkAnimation;
	}


	public Texture getTexture() {
		return texture;
	}
	
	public int getFrameCols(){
		return FRAME_COLS;
	}
	
	public int getFrameRows(){
		return FRAME_ROWS;
	}
	
	public float getMultiple(){
		return multiple;
	}
	
	public void setMultiple(float multiple){
		this.multiple = multiple;
	}
	
	/**
	 * Frame width is the texture width integer-divided by FRAME_COLS before scaling; for example,
	 * 512 px over 4 columns gives 128, and with multiple 1 the hit radius is 128/1.65, about 77.6
	 * px. The passed size replaces the one captured in the constructor.
	 */
	protected boolean onTouchShortCutIcon(int touchX, int touchY, int Width, int Height){
		float centerX, centerY, distance, distanceSquare, threshold;
		screenWidth = Width;
		screenHeight = Height;
		
		if(screenWidth < screenHeight){
			//portrait mode  
			centerX = screenWidth - 1f*(texture.getWidth()/FRAME_COLS)*multiple + 0.5f*(texture.getWidth()/FRAME_COLS)*multiple;
			centerY = 0.5f*(texture.getHeight()/FRAME_ROWS)*multiple + (1f*screenHeight/18f);		
			
			Log.d("distance", "touchX: " + touchX);
			Log.d("distance", "centerX: " + centerX);
			Log.d("distance", "touchY: " + touchY); 
			Log.d("distance", "centerY: " + centerY);
		}else{
			//landscape mode
			centerX = screenWidth - 1f*(texture.getWidth()/FRAME_COLS)*multiple - screenWidth/8f + 0.5f*(texture.getWidth()/FRAME_COLS)*multiple;
			centerY = 0.8f*(texture.getHeight()/FRAME_ROWS)*multiple;
			
			Log.d("distance", "touchX: " + touchX);
			Log.d("distance", "centerX: " + centerX);
			Log.d("distance", "touchY: " + touchY);
			Log.d("distance", "centerY: " + centerY);
		}
		
		// Euclidean distance from the computed icon centre; the test below is strict, so a touch
		// exactly on the circle misses.
		distanceSquare = (float) (Math.pow(centerX - touchX, 2) + Math.pow(centerY - touchY, 2));
		distance = (float) Math.sqrt(distanceSquare);
		
		threshold = (texture.getWidth()/FRAME_COLS)*multiple/1.65f;
		
		Log.d("distance", "threshold: " + threshold);
		Log.d("distance", "distance: " + distance);
		
		if(distance < threshold){
			return true;
		}else{
			return false;
		}		 
	}
}
