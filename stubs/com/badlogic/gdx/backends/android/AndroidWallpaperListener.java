// Stand-in for libGDX's Android backend (gdx-backend-android): the extra callbacks a live
// wallpaper's ApplicationListener may take. The stand-in AndroidLiveWallpaperService calls all four.
package com.badlogic.gdx.backends.android;

public interface AndroidWallpaperListener {
    /**
     * The home screen's scroll offsets, as WallpaperService.Engine.onOffsetsChanged gives them.
     */
    void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
            int xPixelOffset, int yPixelOffset);

    /**
     * Whether the engine shows the preview (true) or the home screen (false).
     */
    void previewStateChange(boolean isPreview);

    /**
     * The same preview state, sent again with previewStateChange.
     */
    void setPreviewState(boolean previewState);

    /**
     * The wallpaper was shown (true) or hidden (false).
     */
    void visibilityChange(boolean visible);
}
