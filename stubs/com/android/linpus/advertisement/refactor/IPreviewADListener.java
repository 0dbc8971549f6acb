// Stand-in for the vendor ad library's IPreviewADListener: state changes the wallpaper passes to its preview banner.
package com.android.linpus.advertisement.refactor;

public interface IPreviewADListener {
    void onRenderableStateChanged();

    void onPreviewStateChanged(boolean preview);

    void onVisibilityStateChanged(boolean visible);
}
