/*
 * A motionless food pellet kept in the controller's pool. It starts hidden. setPosition places it
 * and precomputes a padded box around it, so isInBound can test a fish's mouth with four
 * comparisons.
 */
package com.drarevan.lwp.purewater.floatage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;

/*
 * fish food
 */
public class FishFood extends Floatage {
	final private String TAG = "FishFood";
	
	/**
	 * Extra margin added on every side of the box, so a mouth slightly outside the sprite still
	 * counts as touching it.
	 */
	private static final float range_offset = 5.0f;
	
	private float range_left;
	private float range_right;
	private float range_bottom;
	private float range_top;
	
	public FishFood(float x, float y, final Texture texture) {
		super(x, y, texture);
		// Hidden at creation, so the controller's pool treats the slot as free until food is
		// placed.
		isVisible = false;
		scale = 0.21f;
	}
	
	public void setPosition(float x, float y) {
		float textureWidth = textureRegion.getRegionWidth();
		float textureHeight = textureRegion.getRegionHeight();
		int windowWidth = Gdx.graphics.getWidth();
		int windowHeight = Gdx.graphics.getHeight();
		int eyeX = (int) (textureWidth / 2 * (1.f + x));
		int eyeY = (int) (textureHeight / 2 * (1.f - y));
		
		position.x = x;
		position.y = y;
		// Half the scaled sprite size; for example, a 40-pixel-wide texture at scale 0.21 gives w
		// = 4.2, so range_left = x - 9.2 and range_right = x + 9.2.
		float w = textureWidth / 2 * scale;
		float h = textureHeight / 2 * scale;
		range_left =  x - w - range_offset;
		range_right = x + w + range_offset;
		range_bottom = y - h - range_offset;
		range_top = y + h + range_offset;			
	}
	
	/**
	 * Overrides the base drift so the food stays where it was dropped until it is eaten or hidden.
	 */
	public void update() {
		//fish food don't move
		//do nothing
	}
	
	public boolean isInBound(float x, float y) {
		// The comparisons are strict, so a point lying exactly on an edge of the box is outside.
		if (x > range_left && x < range_right && y> range_bottom &&  y < range_top) 
			return true;
		else
			return false;
	}

}
