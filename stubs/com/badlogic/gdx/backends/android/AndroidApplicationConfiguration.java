// Stand-in for libGDX's Android backend (gdx-backend-android): the configuration passed to
// AndroidLiveWallpaperService.initialize. It carries the fields LiveWallPaperService sets; the
// stand-in backend reads none of them.
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
    public boolean useGL20;
    public boolean useAccelerometer;
    public boolean useCompass;
}
