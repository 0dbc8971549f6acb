/*
 * Abstract holder for one kind of creature and the list of its instances. The constructor creates
 * the empty list and then calls createCreatureFrame followed by setCreatureCount, so both subclass
 * hooks run before the subclass's own field initializers.
 */
package com.drarevan.lwp.purewater.creature;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.LinkedList;
import java.util.List;

public abstract class CreatureFrame{
	protected int id;
	protected int count;
	protected float scale;
	/**
	 * Number of active creatures, which CreatureFrames assigns and onTouch uses as its loop bound.
	 */
	protected int creatureRealNumber;
	protected Texture texture;
	protected TextureRegion[] mTextureRegions;
	protected List<Creature> creatures;

	public CreatureFrame(int id, int count, float scale) {
		this.id    = id;
		this.count = 0;
		this.scale = scale;
		this.creatures = new LinkedList<Creature>();
		createCreatureFrame();
		setCreatureCount(count, scale);
	}

	/**
	 * 创建生命帧
	 */
	protected abstract void createCreatureFrame();

	public int getCreatureCount() {
		return count;
	}

	public List<Creature> getCreatures() {
		return creatures;
	}

	public abstract void setCreatureCount(int creatureCount, float scale);

	public abstract void setCreatureCount(int creatureCount, int shoalingCreatureCount, float scale);

	public void resize(float scale) {
		this.scale = scale;
	}

	protected TextureRegion[] getTextureRegions() {
		return mTextureRegions;
	}

	public int getCreatureNumber() {
		return creatureRealNumber;
	}

	/**
	 * Disposes the texture shared by this frame's regions.
	 */
	public void destroy() {
		texture.dispose();
	}
}
