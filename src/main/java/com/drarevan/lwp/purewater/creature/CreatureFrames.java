/*
 * Keeps one CreatureFrame per slot index and builds or updates each slot from per-slot count
 * arrays. The first construct call sizes the array from its argument and later calls reuse it, so
 * later arrays must be no longer than the first. All four construct methods write into that same
 * array, so they fill the same slots. A slot is created on first use and only re-counted
 * afterwards.
 */
package com.drarevan.lwp.purewater.creature;

import com.drarevan.lwp.purewater.VersionUtil;

import java.util.List;

public class CreatureFrames {
	private CreatureFrame[] creatureTypes;

	public void constructGoldfishFrames(int[] goldfishCount, float[] scale) {
		if (creatureTypes == null) {
			creatureTypes = new CreatureFrame[goldfishCount.length];
		}
		for (int i = 0; i < goldfishCount.length; i++) {
			// Goldfish slots are filled only outside the free version; otherwise they stay null
			// and onTouch skips them.
			if (!VersionUtil.isFreeVersion()) {
				if (creatureTypes[i] == null) {
					creatureTypes[i] = new GoldFishFrame(i, goldfishCount[i], scale[i]);
					// Negative counts are stored as 0, so onTouch skips the slot.
					creatureTypes[i].creatureRealNumber = Math.max(0,
							goldfishCount[i]);
				} else {
					creatureTypes[i].setCreatureCount(goldfishCount[i],
							scale[i]);
				}
			}
		}
	}

	public void constructFrogFrames(int[] frogCount) {

		if (creatureTypes == null) {
			creatureTypes = new CreatureFrame[frogCount.length];
		}
		for (int i = 0; i < frogCount.length; i++) {

			if (creatureTypes[i] == null) {
				creatureTypes[i] = new FrogFrame(i, frogCount[i]);
				creatureTypes[i].creatureRealNumber = Math
						.max(0, frogCount[i]);
			} else {
				// Frog and tortoise updates always pass scale 1.
				creatureTypes[i].setCreatureCount(frogCount[i], 1);
			}

		}
	}
	
	public void constructTortoiseCreatureFrames(int[] tortoiseCount) {
		if (creatureTypes == null) {
			creatureTypes = new CreatureFrame[tortoiseCount.length];
		}
		for (int i = 0; i < tortoiseCount.length; i++) {

			if (creatureTypes[i] == null) {
				creatureTypes[i] = new TortoiseFrame(i, tortoiseCount[i]);
				creatureTypes[i].creatureRealNumber = Math
						.max(0, tortoiseCount[i]);
			} else {
				creatureTypes[i].setCreatureCount(tortoiseCount[i], 1);
			}
		}
	}

	public void constructFishCreatureFrames(int[] fishCount,
			int[] shoalfishCount, float[] fishScale) {
		if (creatureTypes == null) {
			creatureTypes = new CreatureFrame[fishCount.length];
		}
		for (int i = 0; i < fishCount.length; i++) {
			if (creatureTypes[i] == null) {
				creatureTypes[i] = new FishFrame(i, fishCount[i], fishScale[i]);
				creatureTypes[i].creatureRealNumber = Math
						.max(0, fishCount[i]);
			} else {
				creatureTypes[i].setCreatureCount(fishCount[i],
						shoalfishCount[i], fishScale[i]);
				// An updated fish slot counts plain and shoaling fish together, while a new slot
				// counts only fishCount.
				creatureTypes[i].creatureRealNumber = fishCount[i]
						+ shoalfishCount[i];
			}

		}
	}

	public CreatureFrame[] getCreatureFrames() {
		return creatureTypes;
	}
	
	/**
	 * Sends the touch to the first creatureRealNumber creatures of each non-null slot.
	 */
	public void onTouch(int screenX, int screenY, float normalX, float normalY) {
		for (int i = 0; i < creatureTypes.length; i++) {
			if (creatureTypes[i] != null) {
				int creatureNumber = creatureTypes[i].creatureRealNumber;
				if (creatureNumber > 0) {
					List<Creature> creatures = creatureTypes[i].getCreatures();

					for (int j = 0; j < creatureNumber; j++) {
						creatures.get(j).onTouch(screenX, screenY, normalX, normalY);
					}
				}
			}
		}
	}
}
