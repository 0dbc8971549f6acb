/*
 * Shows the full-height gem store dialog and reports which of four packs the user tapped. It
 * inflates R.layout.dialog and maps each pack button to an index. It fills the price labels from
 * the values PageBillingHelper cached in water_pool_prefs, falling back to fixed prices when no
 * inventory query has stored them yet.
 */
package com.drarevan.lwp.purewater.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarevan.purewater.free.R;

public class PurchaseGemDialog {


    /**
     * Receives the tapped pack index; each click also dismisses the dialog.
     */
    private DialogListenerInterface fragment;


    public PurchaseGemDialog(Context context, DialogListenerInterface fragment) {
        this.fragment = fragment;

    }

    public void showSingleChoice(final String title, final String[] content,
                                 int select_position) {
        // Built from the static MyTab.mContext rather than a passed context. That context must be
        // an Activity, since it is cast to get the inflater and to look up the view.
        final Dialog dialog = new Dialog(MyTab.mContext, R.style.FullHeightDialog);
        LayoutInflater inflater = ((Activity) MyTab.mContext).getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog, (ViewGroup) ((Activity) MyTab.mContext).findViewById(R.id.dialog));
        dialog.setContentView(layout);


        layout.findViewById(R.id.gem150).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Indexes 0 to 3 follow the pack sizes 150, 320, 660 and 1715, the same order as
                // the product lists queried in PageBillingHelper.
                fragment.onPurchaseDialogClicked(0);
                dialog.dismiss();
            }
        });
        layout.findViewById(R.id.gem320).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.onPurchaseDialogClicked(1);
                dialog.dismiss();
            }
        });
        layout.findViewById(R.id.gem660).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.onPurchaseDialogClicked(2);
                dialog.dismiss();
            }
        });
        layout.findViewById(R.id.gem1715).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.onPurchaseDialogClicked(3);
                dialog.dismiss();
            }
        });
        SharedPreferences prefs = MyTab.mContext.getSharedPreferences("water_pool_prefs", Context.MODE_PRIVATE);
        TextView priceTextView1 = (TextView) layout.findViewById(R.id.gem_150_price_text);
        // The default text shows only until a successful inventory query writes price_gems_150.
        // The other three labels follow the same rule.
        priceTextView1.setText(prefs.getString("price_gems_150", "$ 0.99"));
        TextView priceTextView2 = (TextView) layout.findViewById(R.id.gem_320_price_text);
        priceTextView2.setText(prefs.getString("price_gems_320", "$ 1.95"));
        TextView priceTextView3 = (TextView) layout.findViewById(R.id.gem_660_price_text);
        priceTextView3.setText(prefs.getString("price_gems_660", "$ 3.95"));
        TextView priceTextView4 = (TextView) layout.findViewById(R.id.gem_1715_price_text);
        priceTextView4.setText(prefs.getString("price_gems_1715", "$ 9.95"));

        dialog.show();
    }

}
