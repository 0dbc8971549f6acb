/*
 * Settings row that hosts the environment screen's static ad. When its view is built and no item
 * has been bought, it attaches that ad to its layout and resumes it. This happens only when full
 * width is not required and isZedgeVersion is true, the same case in which
 * EnvironmentSettings.onResume skips its own resume call.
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

public class EnvironmentAdsPreference extends Preference {
    private Context mContext;
    private RelativeLayout mLayout;
    public final static String SHARED_PREFERENCE_ID = "water_pool_prefs";
    public static final String BUYANYITEM = "buyAnyItem";
    public static boolean buyAnyItem = false;

    private SharedPreferences sharedPreference;
    private SharedPreferences settings;

    public EnvironmentAdsPreference(Context context) {
        super(context);
        mContext=context;
    }

    public EnvironmentAdsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        settings = mContext.getSharedPreferences(SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);

        sharedPreference = context.getSharedPreferences(SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);
        // Static flag read only in the attribute constructor, so each new row refreshes it for all
        // rows.
        buyAnyItem = sharedPreference.getBoolean(BUYANYITEM,false);
    }

	@Override
	protected View onCreateView(ViewGroup parent) {
		View adsView = super.onCreateView(parent);
        mLayout = (RelativeLayout) adsView.findViewById(R.id.adspreferenceLayout);

		// When no ad has been built, the layout is left empty.
		if(EnvironmentSettings.settingAdvertisement != null && !buyAnyItem) {
			if(EnvironmentSettings.needShowAdWidthFull || !VersionUtil.isZedgeVersion(mContext)) {
				return adsView;
			}

			EnvironmentSettings.settingAdvertisement.setAdvertisementParent(mLayout);
			EnvironmentSettings.settingAdvertisement.onResume();
		}

		return adsView;
	}

    @Override
    public void onClick() {
        super.onClick();
    }

}
