/*
 * Preference row that places the ad owned by CameraSettings inside its adspreferenceLayout
 * container. The XML-inflation constructor reads buyAnyItem from water_pool_prefs. onCreateView
 * attaches and resumes CameraSettings' static ad only when the ad exists, nothing is bought,
 * full-width mode is off and the VersionUtil version check passes.
 */
package com.drarevan.lwp.purewater.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drarevan.lwp.purewater.VersionUtil;
import com.drarevan.purewater.free.R;

public class CameraAdsPreference extends Preference {
	private Context mContext;
	private RelativeLayout mLayout;
	public static final String SHARED_PREFERENCE_ID = "water_pool_prefs";
	public static final String BUYANYITEM = "buyAnyItem";
	/**
	 * Static, so the most recently inflated instance's value is what every instance checks; the
	 * one-argument constructor leaves it unchanged.
	 */
	public static boolean buyAnyItem = false;
	private SharedPreferences settings,sharedPreference;
	
	public CameraAdsPreference(Context context) {
		super(context);
		mContext = context;
	}
	
	public CameraAdsPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		settings = mContext.getSharedPreferences(SHARED_PREFERENCE_ID, 0);
		sharedPreference = context.getSharedPreferences(SHARED_PREFERENCE_ID, 0);
		buyAnyItem = sharedPreference.getBoolean(BUYANYITEM, false);		
	}
	
	@Override
	protected View onCreateView(ViewGroup parent) {
		View view = super.onCreateView(parent);
		mLayout = (RelativeLayout) view.findViewById(R.id.adspreferenceLayout);
		if(CameraSettings.settingAdvertisement != null &&
				!buyAnyItem &&
				!CameraSettings.needShowAdWidthFull && VersionUtil.isZedgeVersion(mContext)){	
			CameraSettings.settingAdvertisement.setAdvertisementParent(mLayout);
			CameraSettings.settingAdvertisement.onResume();
		}
		return view;
	}
	
	@Override
	public void onClick() {
		super.onClick();
	}
}
