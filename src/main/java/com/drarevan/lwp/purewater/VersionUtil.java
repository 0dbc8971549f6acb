/*
 * Answers feature-gating and build-variant questions from static state and string resources. Fish
 * and tortoise gating read a static free flag that only setVersion changes. isThemeEnabled
 * consults its table alone, and both isFreeVersion overloads return false whatever the flag holds.
 * Fish frame sizes stay 0 until setCreatureFrame has run.
 */
package com.drarevan.lwp.purewater;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.drarevan.lwp.purewater.setting.MyTab;
import com.drarevan.purewater.free.R;

public class VersionUtil {
	/**
	 * Stays false until setVersion runs, so until then every fish and tortoise is enabled.
	 */
	private static boolean isFreeVersion = false;
	
	/**
	 * Indexed by theme number; an index past the end gives false, and a negative one throws.
	 */
	private static final boolean[] theme_free_enabled = {
		true,true,false,false,false,false
	};
	
	private static final boolean[] fish_free_enabled = {
		true,true,true,true,false,false,false,false,false
	};
	
	private static final boolean[] tortoise_free_enabled = {
		false,false
	};
	
	public static boolean isFreeVersion(Context context) {
	    return false;
	}
	
	/**
	 * Theme 1 gives true, theme 2 gives false, and theme 6 runs past the table and gives false.
	 */
	public static boolean isThemeEnabled(int theme) {
	    boolean flag = false;
	    if (theme < theme_free_enabled.length)
	        flag = theme_free_enabled[theme];
	    return flag;
	}
	
	/**
	 * In free mode, fish 3 is true, fish 4 is false, and fish 9 and above are false.
	 */
	public static boolean isFishEnabled(int fish){
		boolean result = false;
		
		if (!isFreeVersion) {
			result = true;
		} else {
			if (fish < fish_free_enabled.length)
				result = fish_free_enabled[fish];
		}
		return result;
	}
	
	/**
	 * In free mode both table entries are false, so every tortoise is disabled.
	 */
	public static boolean isTortoiseEnabled(int tortoise){
		boolean result = false;
		
		if(!isFreeVersion){
			result = true;
		}else{
			if(tortoise < tortoise_free_enabled.length){
				result = tortoise_free_enabled[tortoise];
			}
		}
		return result;
	}
	
	/**
	 * Compares the market-name string resource with "Am", ignoring case.
	 */
	public static boolean isAmMarket(Context context){
		//get the channel key value of market
		String channelId = context.getString(R.string.key_market_name);
		
		if(channelId.equalsIgnoreCase("Am"))
			return true;
		else
			return false;
	}

	private static int fishFrameWidth;
	private static int fishFrameHeight;
	
	/**
	 * Requires an exact match of the application package name.
	 */
	public static boolean isZedgeVersion(Context context) {
		return context.getPackageName().equals("com.drarevan.purewater.zedge");
	}

	public static void setVersion(Context context) {
		if (MyTab.isFullVersion) {
			isFreeVersion = false;
		} else {
			isFreeVersion = true;
		}
	}

	/**
	 * Must run before the frame-size getters are used; HD resources get double-size frames, 80x256
	 * against 40x128.
	 */
	public static void setCreatureFrame(Context context) {
		if(context.getString(R.string.key_screen_option).equalsIgnoreCase("HD")){
			fishFrameWidth = 80;
			fishFrameHeight = 256;
		}else{
			fishFrameWidth = 40;
			fishFrameHeight = 128;
		}
	}
	
	public static int getFishFrameWidth(){
		return fishFrameWidth;
	}
	
	public static int getFishFrameHeight(){
		return fishFrameHeight;
	}
	
	public static boolean isFreeVersion() {
		return false;
	}
	
	public static boolean isThirdPartyMarket(Context context){
		//get the channel key value of market
		String channelId = context.getString(R.string.key_market_name);
		
		if(channelId.equalsIgnoreCase("ThirdParty"))
			return true;
		else
			return false;
	}

	/**
	 * Uses the shorter screen side, so orientation does not matter: 1080x1920 gives 1080 and
	 * returns false, while 480x800 gives 480 and returns true.
	 */
	public static boolean ensureShowAdWidthFull(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		int pix = 0;
		if (dm.widthPixels > dm.heightPixels) {
			pix = dm.heightPixels; 
		} else {
			pix = dm.widthPixels;
		}

		if (pix > 500) {
			return false;
		}

		return true;
	}
}
