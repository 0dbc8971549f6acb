// Stand-in for the vendor ad library's SettingMobAD (a settings-screen banner). No ad is ever shown.
package com.android.linpus.advertisement.refactor;

import android.content.Context;
import android.view.ViewGroup;

public class SettingMobAD extends AbstractAD implements ISettingADListener {

    public SettingMobAD(Context context, String adUnitId) {
    }

    /** Binds this ad to the screen: the container gets this ad as its listener at once. */
    public void setSettingListener(IADListenerContainer container) {
        container.setListener(this);
    }

    public void setAdvertisementParent(ViewGroup parent) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }
}
