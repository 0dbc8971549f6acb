/*
 * One share entry: clicking it opens a Facebook share dialog whose content is the app's Play Store
 * link, built from the runtime package name, titled with the app name. The label and icon come
 * from the app's resources.
 */
package com.drarevan.lwp.purewater.share;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.drarevan.advertisement.R;

public class FacebookShare extends ShareMethods {

    @Override
    protected View.OnClickListener getOnClickListener() {
        View.OnClickListener eventListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both casts need init to have been given an Activity context; any other context
                // throws ClassCastException on click.
                ShareDialog shareDialog = new ShareDialog((Activity) mContext);
                // The title uses app_name from the advertisement library's R class, while the
                // label and icon use the app's own R.
                ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id="
                                     + mContext.getPackageName()))
                .setContentTitle(mContext.getString(R.string.app_name))
                .build();

                shareDialog.show((Activity) mContext, content);

            }
        };

        return eventListener;
    }

    @Override
    protected String getNameString() {
        return mContext.getResources().getString(com.drarevan.purewater.free.R.string.share_fb);
    }

    @Override
    protected int getIconResourceID() {
        return com.drarevan.purewater.free.R.drawable.share_to_fb;
    }

}
