/*
 * Lets the user pick how many fish appear from four rows labelled 5, 10, 15 and 20, which act as a
 * single choice. onCreate builds one FishNumberSettingsItem per entry of ids, restores each row's
 * checked state from the boolean "fishSettingNumber" plus its index in water_pool_prefs, and hands
 * the list to FishNumberSettingsAdapter. onItemClick rewrites every row's flag so that exactly one
 * is true, and it stores the chosen label under key_pref_fish_number. Unless
 * LiveWallPaperSettings.buyAnyItem is set, a banner ad is attached, and the listener stored
 * through setListener receives this screen's pause, resume and destroy calls.
 */
package com.drarevan.lwp.purewater.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.linpus.advertisement.refactor.AbstractAD;
import com.android.linpus.advertisement.refactor.IADListenerContainer;
import com.android.linpus.advertisement.refactor.ISettingADListener;
import com.android.linpus.advertisement.refactor.PseudoCheckBoxMobAD;
import com.android.linpus.inappbilling.util.IabHelper;
import com.drarevan.lwp.purewater.LiveWallPaperSettings;
import com.drarevan.purewater.free.R;

import java.util.ArrayList;
import java.util.List;

public class FishNumberSettingsActivity extends Activity implements
        AdapterView.OnItemClickListener, IADListenerContainer {
    private ListView listView;
    private List<FishNumberSettingsItem> arrayOfList = new ArrayList<FishNumberSettingsItem>();
    private FishNumberSettingsAdapter objAdapter;
    private SharedPreferences sharedPreference;
    private SharedPreferences.Editor editor;
    private ISettingADListener settingAdListener;
    private static PseudoCheckBoxMobAD settingAdvertisement;
    /**
     * Number of rows; the loops index ids and the item list with it, so it must not exceed
     * ids.length.
     */
    private static final int IMAG_NUMBER = 4;
    private boolean isFree = true;
    private IabHelper mInappBillingHelper;
    /**
     * Row labels and also the values written to key_pref_fish_number; position i holds ids[i].
     */
    private String[] ids = { "5", "10", "15", "20" };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pottery_setting_list);

        listView = (ListView) findViewById(R.id.potterySettingList);
        listView.setOnItemClickListener(this);

        sharedPreference = getSharedPreferences(
                FishNumberSettings.SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);
        // One editor is kept for the activity's life and reused by every click; nothing is written
        // until commit.
        editor = sharedPreference.edit();

        int i = 0;
        for (i = 0; i < IMAG_NUMBER; i++) {
            FishNumberSettingsItem item = new FishNumberSettingsItem();
            item.setTitle(ids[i]);

            // Row 1 ("10", the scene's default count) defaults to selected, so on first run
            // exactly one row is checked.
            if (i == 1) {
                item.setIsSelected(sharedPreference.getBoolean(
                        "fishSettingNumber" + i, true));
            } else {
                item.setIsSelected(sharedPreference.getBoolean(
                        "fishSettingNumber" + i, false));
            }
            item.setIsFree(false);
            arrayOfList.add(item);
        }
        // Runs after the loop so the adapter starts with all four items.
        setAdapterToListview();
        if (!LiveWallPaperSettings.buyAnyItem) {
            // The ad is static and built with the application context; onDestroy releases it, so
            // each opened screen builds its own.
            if (settingAdvertisement == null)
                settingAdvertisement = new PseudoCheckBoxMobAD(
                        getApplicationContext(),
                        getString(R.string.banner_apid),
                        AbstractAD.MEDIUMSIZE);
            settingAdvertisement.setSettingListener(this);
            // The ad view goes into the ListView's parent, not into the list's rows.
            settingAdvertisement
                    .setAdvertisementParent((ViewGroup) listView.getParent());
        }
    }

    @Override
    public void setListener(Object listener) {
        // Stores the listener cast to ISettingADListener; a listener of another type throws
        // ClassCastException here.
        settingAdListener = (ISettingADListener) listener;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!LiveWallPaperSettings.buyAnyItem) {
            // Assumes setListener has already stored a listener while ads are shown.
            settingAdListener.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!LiveWallPaperSettings.buyAnyItem) {
            settingAdListener.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the billing helper if one was set and clears the field, so a later
        // onActivityResult skips it.
        if (mInappBillingHelper != null) {
            mInappBillingHelper.dispose();
            mInappBillingHelper = null;
        }
        if (!LiveWallPaperSettings.buyAnyItem && settingAdListener != null) {
            settingAdListener.onDestroy();
            // The next screen builds its own ad rather than one bound to this one.
            settingAdvertisement = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result reaches super only when a billing helper exists and does not handle it; with no
        // helper, nothing here passes it on.
        if (mInappBillingHelper != null
                && !mInappBillingHelper.handleActivityResult(requestCode,
                        resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
            int position, long arg3) {

        // The tag must be the adapter's ViewHolder for this row; its checkbox shows the row's
        // current state.
        FishNumberSettingsAdapter.ViewHolder holder = (FishNumberSettingsAdapter.ViewHolder) view
                .getTag();
        // Tapping the row that is already checked does nothing, so the choice can only be moved,
        // never cleared.
        if (holder.checkBox.isChecked() == false) {
            int i = 0;
            // Example: tapping position 2 sets fishSettingNumber2 true and 0, 1 and 3 false, and
            // stores "15" as the fish number.
            for (i = 0; i < IMAG_NUMBER; i++) {
                if (i == position) {
                    arrayOfList.get(i).setIsSelected(true);
                    editor.putBoolean("fishSettingNumber" + i, true);
                    editor.putString(
                            getString(R.string.key_pref_fish_number),
                            ids[position]);
                } else {
                    arrayOfList.get(i).setIsSelected(false);
                    editor.putBoolean("fishSettingNumber" + i, false);
                }
            }
            // Redraws the visible rows from the updated items so the checkmarks match the new
            // choice.
            listView.invalidateViews();
            // commit writes synchronously, so a screen opened next reads the new count.
            editor.commit();
        }
    }

    public void setAdapterToListview() {
        objAdapter = new FishNumberSettingsAdapter(FishNumberSettingsActivity.this,
                R.layout.pottery_setting_row, arrayOfList);
        listView.setAdapter(objAdapter);
    }

}
