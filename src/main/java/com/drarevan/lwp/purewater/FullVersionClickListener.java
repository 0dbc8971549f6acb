/*
 * Shows a dialog that offers the full version, whether it is opened by a preference click or by a
 * button in another dialog; both listener callbacks lead to the same method. The dialog's body and
 * title come from two inflated layouts. Its positive button opens the full package's store page,
 * and its negative button only closes it.
 */
package com.drarevan.lwp.purewater;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.drarevan.purewater.free.R;

public class FullVersionClickListener implements DialogInterface.OnClickListener, Preference.OnPreferenceClickListener {
    private PreferenceActivity activity;

    public FullVersionClickListener(PreferenceActivity ac) {
        this.activity = ac;
    }

    private void showFullVesionHindDlg() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this.activity);
        // The looked-up views serve only as parents for layout parameters, since attachToRoot is
        // false; if the activity has no such view, the parent is null.
        View view = this.activity.getLayoutInflater().inflate(R.layout.full_version, (FrameLayout)this.activity.findViewById(R.id.fullVersionScroller), false);
        alert.setView(view);
        view = this.activity.getLayoutInflater().inflate(R.layout.full_version_title, (LinearLayout)this.activity.findViewById(R.id.fullVersionTitle), false);
        alert.setCustomTitle(view);
        alert.setPositiveButton(R.string.full_version_getnow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dia, int which) {
                Uri uri = Uri.parse("market://details?id=com.drarevan.purewater.full");
                Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
                // NEW_TASK lets the store open in its own task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If no app handles the store link, the exception is caught and logged, so the
                // click ends with no visible effect.
                try {
                    FullVersionClickListener.this.activity.startActivity(goToMarket);
                }
                catch(ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        alert.setNegativeButton(R.string.full_version_getnext, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = alert.create();
        dialog.show();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.showFullVesionHindDlg();
        // True reports the click as handled.
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.showFullVesionHindDlg();
    }
}
