// Stand-in for the vendor ad library's ForeGroundFishActivityMobAD (a sized SettingMobAD). No ad is ever shown.
package com.android.linpus.advertisement.refactor;

import android.content.Context;

public class ForeGroundFishActivityMobAD extends SettingMobAD {

    public ForeGroundFishActivityMobAD(Context context, String adUnitId, int size) {
        super(context, adUnitId);
    }
}
