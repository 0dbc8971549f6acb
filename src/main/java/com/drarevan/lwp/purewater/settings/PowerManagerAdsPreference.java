/*
 * Hosts the medium ad of PowerManagementSettings inside its preference list. When the row view is
 * created, it finds the adspreferenceLayout RelativeLayout and, if that activity's static ad
 * exists, nothing is bought and the medium-ad conditions hold, makes the layout the ad's parent
 * and resumes the ad.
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

public class PowerManagerAdsPreference extends Preference {

	public static final String SHARED_PREFERENCE_ID = "water_pool_prefs";
	public static final String BUYANYITEM = "buyAnyItem";
	/**
	 * Set only by the two-argument constructor, which is the one used when the preference is
	 * inflated from XML; the one-argument constructor leaves the previous value.
	 */
	public static boolean buyAnyItem = false;
	private Context mContext;
	private SharedPreferences settings;
	private SharedPreferences sharedPreference;
	private RelativeLayout mLayout ;
	public PowerManagerAdsPreference(Context context) {
		super(context);
		mContext = context;
	}
	
	public PowerManagerAdsPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		settings = mContext.getSharedPreferences(SHARED_PREFERENCE_ID,
				Context.MODE_PRIVATE);
		sharedPreference = context.getSharedPreferences(
				SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);
		buyAnyItem = sharedPreference.getBoolean(BUYANYITEM, false);
	}

	
	@Override
	protected View onCreateView(ViewGroup parent) {
		View view = super.onCreateView(parent);
		// The row layout must contain adspreferenceLayout; otherwise mLayout is null.
		mLayout = (RelativeLayout)view.findViewById(R.id.adspreferenceLayout);
		if (PowerManagementSettings.settingAdvertisement != null && !buyAnyItem) {
		
			// This condition mirrors the one PowerManagementSettings uses to create a
			// ForeGroundFishActivityMobAD, so only that ad is attached here, while the banner case
			// is resumed by the activity.
			if(!PowerManagementSettings.needShowAdWidthFull && VersionUtil.isZedgeVersion(mContext)){
				PowerManagementSettings.settingAdvertisement.setAdvertisementParent(mLayout);
				PowerManagementSettings.settingAdvertisement.onResume();
			}

			
		}
		
		
		return view;
	}
	
	@Override
	public void onClick() {
	
		super.onClick();
	}
	
}
