/*
 * Runs the water scene as a libGDX live wallpaper with WaterLiveWallPaper as the render listener,
 * using GL20 with the accelerometer and compass off. It then reads the ad-free flag from
 * water_pool_prefs. On API 11 or higher, when that flag is false, it builds a banner preview ad
 * bound to this service and listener with one of two ad unit ids. onDestroy disposes the listener.
 */
package com.drarevan.lwp.purewater;

import android.content.SharedPreferences;
import android.os.Build;

import com.android.linpus.advertisement.refactor.AbstractAD;
import com.android.linpus.advertisement.refactor.PreviewMobAD;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.drarevan.lwp.purewater.setting.MyTab;
import com.drarevan.purewater.free.R;

public class LiveWallPaperService extends AndroidLiveWallpaperService {
    /**
     * Static, so one banner slot serves the class; onCreateApplication replaces it and onDestroy
     * clears it.
     */
    private static PreviewMobAD previewAdvertisement;
    private SharedPreferences sharedPreferences;
    private WaterLiveWallPaper listener;

    @Override
    public void onCreateApplication() {
        super.onCreateApplication();
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.useGL20 = true;
        cfg.useAccelerometer = false;
        cfg.useCompass = false;
        this.listener = new WaterLiveWallPaper(this);
        this.initialize(this.listener, cfg);
        // Read after initialize, so the listener already exists when the ad is bound to it.
        this.sharedPreferences = this.getBaseContext().getSharedPreferences("water_pool_prefs", 0);
        boolean ifBuyFreeAd = this.sharedPreferences.getBoolean(this.getString(R.string.key_buy_free_ad), false);
        if (Build.VERSION.SDK_INT >= 11 && !ifBuyFreeAd) {
            if (MyTab.isZedgeVersion) {
                previewAdvertisement = new PreviewMobAD(this, this.getString(R.string.zedge_banner_apid), this.listener, AbstractAD.BANNERSIZE);
            } else {
                previewAdvertisement = new PreviewMobAD(this, this.getString(R.string.banner_apid), this.listener, AbstractAD.BANNERSIZE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.listener != null) {
            this.listener.dispose();
        }
        // The banner holds this service and its listener; the next service builds its own.
        previewAdvertisement = null;
    }
}
