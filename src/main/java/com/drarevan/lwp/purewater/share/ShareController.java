/*
 * Builds a fixed, ordered list of share entries, Facebook first and then the default share. Each
 * entry is initialised with the same context and callback target. The popup's adapter uses the
 * count and the index lookup.
 */
package com.drarevan.lwp.purewater.share;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ShareController {
    private List<ShareMethods> mShareMethods;
    private FacebookShare mFacebookShare;
    private DefaultShare mDefaultShare;

    public ShareController(Context context, Object callbackobj,
                           Method callbackfunc) {
        mShareMethods = new ArrayList<ShareMethods>();
        mFacebookShare = new com.drarevan.lwp.purewater.share.FacebookShare();
        mFacebookShare.init(context, callbackobj, callbackfunc);
        mShareMethods.add(mFacebookShare);
        mDefaultShare = new com.drarevan.lwp.purewater.share.DefaultShare();
        mDefaultShare.init(context, callbackobj, callbackfunc);
        mShareMethods.add(mDefaultShare);
    }

    public int getShareMethodCount() {
        if (mShareMethods == null) {
            // The constructor always fills the list, so the count is 2; -1 would only mark a
            // missing list.
            return -1;
        }

        return mShareMethods.size();
    }

    public ShareMethods getShareMethods(int index) {
        // Index 0 is Facebook and 1 the default share; any other index throws
        // IndexOutOfBoundsException.
        return mShareMethods.get(index);
    }
}
