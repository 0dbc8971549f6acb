/*
 * Holds one shared default-quality Water, created when the class loads.
 */
package com.drarevan.lwp.purewater;

public class WaterFactory {

	public static Water waterDefaultQualityWater = new Water(Water.QUALITY.DEFAULT);

	
}
