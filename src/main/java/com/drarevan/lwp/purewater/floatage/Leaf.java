/*
 * A Floatage that keeps the base drift, wrap and spin unchanged.
 */
package com.drarevan.lwp.purewater.floatage;

import com.badlogic.gdx.graphics.Texture;

public class Leaf extends Floatage {
	
	public Leaf(float x, float y, final Texture texture) {
		super(x, y, texture);
	}
	public void update() {
		super.update();
	}
	
}
