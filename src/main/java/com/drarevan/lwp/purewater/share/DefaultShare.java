/*
 * A ShareMethods entry that supplies its label, its icon and a click action. The click sends a
 * plain-text share of the app's store address, built from the running package name, through the
 * system chooser.
 */
package com.drarevan.lwp.purewater.share;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.drarevan.purewater.free.R;

/**
 * Shares a link to this app's store page through the system chooser.
 */
public class DefaultShare extends ShareMethods {

    @Override
    protected View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.pref_system_share));
                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="
                        + mContext.getPackageName());
                try {
                    // With no app to handle the chooser, the exception is only logged.
                    mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.pref_system_share)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // The base-class callback runs whether or not the chooser started.
                CallBackFunc(mObject, mMethod);
            }
        };
    }

    @Override
    protected String getNameString() {
        return mContext.getResources().getString(R.string.pref_system_share);
    }

    @Override
    protected int getIconResourceID() {
        return R.drawable.share_app;
    }
}
