/*
 * Shows a list of seven other apps built from string resources and opens each one's store page
 * when a row is tapped. onCreate turns the ids table into AppItem rows and hands them to
 * MoreAppAdapter. Unless the stored "buyAnyItem" flag is set, it also attaches a shared banner ad
 * to the layout. The ad listener arrives through setListener, and the pause, resume and destroy
 * callbacks forward to it only while ads are shown.
 */
package com.drarevan.lwp.purewater.moreapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.linpus.advertisement.refactor.AbstractAD;
import com.android.linpus.advertisement.refactor.ForeGroundFishActivityMobAD;
import com.android.linpus.advertisement.refactor.IADListenerContainer;
import com.android.linpus.advertisement.refactor.ISettingADListener;
import com.drarevan.lwp.purewater.LiveWallPaperSettings;
import com.drarevan.purewater.free.R;

import java.util.ArrayList;
import java.util.List;

public class MoreAppActivity
extends Activity 
implements AdapterView.OnItemClickListener, IADListenerContainer{
	
	private List<AppItem> arrayOfList = new ArrayList<AppItem>();
	private SharedPreferences sharedPreference;
	private RelativeLayout mlayout;
	
	public static final String SHARED_PREFERENCE_ID = "deepsea_prefs";
	private ListView listView;
	/**
	 * Must not exceed ids.length / 3; the table holds 21 entries, so exactly 7 apps fit.
	 */
	private static final int MORE_APP_NUMBER = 7;
	
	// title, description and package name for each app, three entries per app
	private int[] ids = new int[] {	R.string.more_app_01_title,
									R.string.more_app_01_desc,
									R.string.more_app_01_pkg,	
									R.string.more_app_07_title,
									R.string.more_app_07_desc,
									R.string.more_app_07_pkg,
									
									R.string.more_app_03_title,
									R.string.more_app_03_desc,
									R.string.more_app_03_pkg,
									R.string.more_app_06_title,
									R.string.more_app_06_desc,
									R.string.more_app_06_pkg,
									
									R.string.more_app_04_title,
									R.string.more_app_04_desc,
									R.string.more_app_04_pkg,
									R.string.more_app_05_title,
									R.string.more_app_05_desc,
									R.string.more_app_05_pkg,
									
									R.string.more_app_02_title,
									R.string.more_app_02_desc,
									R.string.more_app_02_pkg};
	
	/**
	 * Static, so one banner is reused by later instances of this screen until onDestroy clears it.
	 */
	private static ForeGroundFishActivityMobAD settingAdvertisement;
	private ISettingADListener settingAdListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_app_list);
		listView = (ListView) findViewById(R.id.moreAppList);
        listView.setOnItemClickListener(this);
        
        for (int i = 0; i < MORE_APP_NUMBER; i++) {
        	AppItem item = new AppItem();
		
			item.setId(Integer.toString(i));
			// Entry i reads ids[3i], ids[3i+1] and ids[3i+2]. For example, i = 2 reads indices 6,
			// 7 and 8, which is the more_app_03 triple, so list order follows the table, not the
			// resource numbers.
			item.setTitle(getString(ids[i*3]));
			item.setDesc(getString(ids[i*3+1]));
			item.setPackageName(getString(ids[i*3+2]));
			arrayOfList.add(item);
		}
        setAdapterToListview();
        
        sharedPreference = getSharedPreferences("water_pool_prefs",
                Context.MODE_PRIVATE);
        
        // The static flag is refreshed from preferences here, so other screens that read it see
        // the stored value too.
        LiveWallPaperSettings.buyAnyItem = sharedPreference.getBoolean("buyAnyItem", false);
        if(!LiveWallPaperSettings.buyAnyItem) {
			if(settingAdvertisement == null) {
        		settingAdvertisement = new ForeGroundFishActivityMobAD(getApplicationContext(), getString(R.string.banner_apid), AbstractAD.BANNERSIZE);	
			}
			settingAdvertisement.setSettingListener(this);
			mlayout = (RelativeLayout) findViewById(R.id.moreAppLayout);
			settingAdvertisement.setAdvertisementParent(mlayout);
        }
	}
	
	@Override
	public void setListener(Object listener) {
		settingAdListener = (ISettingADListener)listener;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Uses the same flag as onCreate, so listener calls happen only on the path where the
		// banner was set up.
		if(!LiveWallPaperSettings.buyAnyItem)
			settingAdListener.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(!LiveWallPaperSettings.buyAnyItem)
			settingAdListener.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// When anything was bought, no banner was attached in onCreate, so there is nothing to
		// tear down.
		if(LiveWallPaperSettings.buyAnyItem)
			return;
		
		if(settingAdListener != null) {
			settingAdListener.onDestroy();
			// The next screen builds its own ad rather than one bound to this one.
			settingAdvertisement = null;
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position indexes the same triples as onCreate, so row n opens the package name
		// in ids[3n+2].
		Uri uri = Uri.parse("market://details?id="+getString(ids[position*3+2]));
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// The market: link needs an installed store app; if none can handle it, the exception
			// is only printed and the tap has no visible effect.
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public void setAdapterToListview() {
		MoreAppAdapter objAdapter = new MoreAppAdapter(MoreAppActivity.this,R.layout.more_app_row, arrayOfList);
		listView.setAdapter(objAdapter);
	}
}
