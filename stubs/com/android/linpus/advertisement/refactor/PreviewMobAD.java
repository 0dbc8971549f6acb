// Stand-in for the vendor ad library's PreviewMobAD (the banner in the live-wallpaper preview). No ad is ever shown.
package com.android.linpus.advertisement.refactor;

import android.content.Context;

public class PreviewMobAD extends AbstractAD implements IPreviewADListener {

    /** The container gets this ad as its listener at once. */
    public PreviewMobAD(Context context, String adUnitId, IADListenerContainer listener, int size) {
        listener.setListener(this);
    }

    @Override
    public void onRenderableStateChanged() {
    }

    @Override
    public void onPreviewStateChanged(boolean preview) {
    }

    @Override
    public void onVisibilityStateChanged(boolean visible) {
    }
}
