/*
 * A Floatage that drifts only when built with flow set; otherwise it stays where it was placed.
 */
package com.drarevan.lwp.purewater.floatage;

import com.badlogic.gdx.graphics.Texture;

public class Grass extends Floatage {
	
	private boolean flow;
	
	public Grass(float x, float y, boolean flow, final Texture texture) {
		super(x, y, texture);
		this.flow = flow;
		textureWidth = texture.getWidth();
	}
	public void update() {
		// only flowing grass drifts
		if(flow) {
			super.update();
		}
	}
	
}
