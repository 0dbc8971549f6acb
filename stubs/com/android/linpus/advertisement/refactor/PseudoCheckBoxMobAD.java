// Stand-in for the vendor ad library's PseudoCheckBoxMobAD (a sized banner for list screens). No ad is ever shown.
package com.android.linpus.advertisement.refactor;

import android.content.Context;

public class PseudoCheckBoxMobAD extends SettingMobAD {

    public PseudoCheckBoxMobAD(Context context, String adUnitId, int size) {
        super(context, adUnitId);
    }
}
