/*
 * A settings row that can host the settings banner ad inside its own layout. The constructor with
 * attributes reads the purchase flag from the water_pool_prefs file into a static field. When the
 * row's view is built, onCreateView attaches WaterSettings' static ad to this row and resumes it.
 * It does so only when that ad exists, nothing was bought, full-width mode is off and the version
 * check passes.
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

/**
 *
 * Advertisement
 * 
 */
public class WaterAdsPreference extends Preference
{

    public static final String SHARED_PREFERENCE_ID = "water_pool_prefs";
    private SharedPreferences settings;
    private SharedPreferences sharedPreference;
    private RelativeLayout mLayout;
    private Context mContext;

    public static final String BUYANYITEM = "buyAnyItem";

    public static boolean buyAnyItem = false;

    public WaterAdsPreference(Context context)
    {
        super(context);
        mContext = context;
    }

    public WaterAdsPreference(final Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;

        settings = mContext.getSharedPreferences(SHARED_PREFERENCE_ID, 0);
        sharedPreference = context.getSharedPreferences(SHARED_PREFERENCE_ID, 0);
        // The flag is static, so every instance shares it; the one-argument constructor leaves
        // whatever value was read last.
        buyAnyItem = sharedPreference.getBoolean(BUYANYITEM, false);

    }

    @Override
    protected View onCreateView(final ViewGroup parent)
    {
        final View view = super.onCreateView(parent);
        // Null if the row's layout has no view with this id, in which case the ad gets no parent.
        mLayout = (RelativeLayout) view.findViewById(R.id.adspreferenceLayout);

        // These are the same conditions under which WaterSettings.onCreate builds the medium-size
        // ad, and WaterSettings.onResume skips resuming in that case, so this resume is the one
        // that starts it.
        if (WaterSettings.settingAdvertisement != null && !buyAnyItem && !WaterSettings.needShowAdWidthFull && VersionUtil.isZedgeVersion(mContext))
        {
            WaterSettings.settingAdvertisement.setAdvertisementParent(mLayout);
            WaterSettings.settingAdvertisement.onResume();
        }

        return view;
    }

    @Override
    public void onClick()
    {
        super.onClick();

    }
}
