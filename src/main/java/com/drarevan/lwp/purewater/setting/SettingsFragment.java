/*
 * Shows the main settings menu as an eleven-row list and routes each tap. onStart optionally
 * reports a screen view, reads the shared preferences and binds the rows through a SimpleAdapter.
 * Clicks go to itemClick, and then an analytics event is sent when MyTab.isFullAnalysis is set.
 * The first seven rows switch screens through MyTab.changeFragment; the others open the power
 * profile dialog, reset stored settings to defaults, open the store page, or show the share popup.
 * editData applies the chosen power profile as one batch of preference values.
 */
package com.drarevan.lwp.purewater.setting;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.drarevan.lwp.purewater.share.SharePopupWindow;
import com.drarevan.purewater.free.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsFragment extends Fragment {
	/**
	 * SettingsFragment shares this file name with ScreenPanningFragment, so the reset below also
	 * resets that screen's values.
	 */
	public final String SHARED_PREFERENCE_ID = "water_pool_prefs";
	private String[] imgText;
	private int[] image;
	private String[] imgSubText;
	/**
	 * These defaults are written only by the reset row. The fish count is stored as a string, like
	 * the other numeric settings.
	 */
	private final String DEFAULT_FISH_COUNT = "10";
	private final boolean DEFAULT_ENABLE_CUSTOM_FISH = false;
	private final int FISH_TYPE_COUNT = 9;
	private final String DEFAULT_SCENE_THEME = "theme01";
	private SharedPreferences sharedPreference;
	private SharedPreferences.Editor editor;
	private MyDialog dialog;
	private final int checkboxOn = android.R.drawable.checkbox_on_background;
	private final int checkboxOff = android.R.drawable.checkbox_off_background;
	private ListView listView;
	private View view;

	/**
	 * One map per row with keys "text", "subtext" and "image"; it is rebuilt on each onStart.
	 */
	List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	@Override
	public void onStart() {
		// The screen view is sent on every start, so returning to this fragment counts again.
		if(MyTab.isFullAnalysis) {
			// [START screen_view_hit]
			Tracker t = ((AnalyticsSampleApp) getActivity().getApplication()).getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
			             t.setScreenName("SettingsFragment");
			             t.send(new HitBuilders.AppViewBuilder().build());
			// [END screen_view_hit]
		}
		sharedPreference = MyTab.mContext.getSharedPreferences(SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);
		editor = sharedPreference.edit();
		// Only row 7, the power manager, shows an arrow; an entry of 0 leaves that row's image
		// view without a picture.
		image = new int[] { 0, 0, 0, 0, 0, 0, 0, R.drawable.right_arrow, 0, 0, 0 };
		imgText = new String[] { getString(R.string.item_koi_fish), getString(R.string.item_feed_fish),
				getString(R.string.item_frog) + " & " + getString(R.string.item_turtle),
				getString(R.string.item_theme_bg), getString(R.string.item_environment_title),
				getString(R.string.item_water_title), getString(R.string.pref_screen_panning),
				getString(R.string.item_power_manager), getString(R.string.item_reset),
				getString(R.string.pref_system_rate), getString(R.string.pref_system_share) };
		imgSubText = new String[] { getString(R.string.description_fish), getString(R.string.description_fish_feed),
				getString(R.string.description_frog_turtle), getString(R.string.description_theme_background),
				getString(R.string.description_environment), getString(R.string.description_water),
				getString(R.string.description_screen_panning), getString(R.string.description_power_management),
				getString(R.string.description_reset_default), getString(R.string.pref_system_rate_summary),
				getString(R.string.pref_system_share_summary) };
		
		listView = (ListView) view.findViewById(R.id.list_view);

		// Replaced rather than appended to, so a restart does not duplicate the eleven rows.
		items = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < image.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("text", imgText[i]);
			item.put("subtext", imgSubText[i]);
			item.put("image", image[i]);
			items.add(item);
		}
		

		// Keys and view ids pair up by position: "text" to R.id.text, "subtext" to R.id.subtext
		// and "image" to R.id.image.
		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), items, R.layout.fragment2, new String[] { "text",
				"subtext", "image" }, new int[] { R.id.text, R.id.subtext, R.id.image }) {
		};
		// Register adapter to listview
		listView.setAdapter(simpleAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click is handled before the event is reported. Only rows 0, 2 and 3 get a
				// label; every other row is sent with an empty label.
				itemClick(view, position);
				String strFeature = "";
				switch (position) {
					case 0:
						strFeature = "Fish Tag";
						break;
					case 2:
						strFeature = "Frog and Turtle Tag";
						break;
					case 3:
						strFeature = "Theme and Bg Tag";
						break;	
					default:
						break;
				}
				if(MyTab.isFullAnalysis) {
					// [START receiver_event_hit]
					Tracker t = ((AnalyticsSampleApp) getActivity().getApplication())
										.getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
					t.send(new HitBuilders.EventBuilder().setCategory("Settings Items")
																.setAction("Clicked")
																.setLabel(strFeature).setValue(1)
																.build());
						// [END receiver_event_hit]
				}
			}
		});
		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.list_view, container, false);
		return view;
	}

	/**
	 * Item click listener Switch fragment And set description according to your choice.
	 * 
	 * @param view
	 *            view
	 * @param position
	 *            position
	 */
	private void itemClick(View view, int position) {
		// A new dialog is created on every click, although only row 7 uses it.
		dialog = new MyDialog(MyTab.mContext, SettingsFragment.this, 0, 0);
		switch (position) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			// Each row passes its own position, so reordering the rows changes which screen opens.
			MyTab.changeFragment(position, true);
			break;
		case 7:
			String[] items = getItemString(position);
			// Flags are tested in the order high, battery saver, balanced. If both high and
			// battery saver are true, high wins and 0 is checked; if none is set, 3, the default
			// entry, is checked.
			int checkedItem = sharedPreference.getBoolean(getString(R.string.key_high_performance), false) ? 0
					: sharedPreference.getBoolean(getString(R.string.key_battery_saver_performance), false) ? 2
							: sharedPreference.getBoolean(getString(R.string.key_balanced_performance), false) ? 1 : 3;
			dialog.singleChoiceItem(imgText[position], items, checkedItem, position);
			break;
		case 8:
			// All groups are reset in one editor and written by one commit. The panning values
			// match the defaults ScreenPanningFragment reads when nothing is stored, with
			// homescreen mode on and speed "0".
			this.editor.putBoolean("scroll_mode_stop", false);
			this.editor.putBoolean("scroll_mode_homescreen", true);
			this.editor.putBoolean("scroll_mode_gesture", false);
			this.editor.putBoolean("scroll_mode_auto", false);
			this.editor.putString("scroll_speed", "0");
			this.editor.putString(getString(R.string.key_pref_fish_number), DEFAULT_FISH_COUNT);
			this.editor.putBoolean("pref_enable_fish_custom", DEFAULT_ENABLE_CUSTOM_FISH);
			// This produces keys fish_01 through fish_09. A count above 9 would produce "fish_010"
			// instead of "fish_10".
			for (int i = 0; i < FISH_TYPE_COUNT; i++) {
				editor.putString("fish_0" + (i + 1), "0");
				editor.putString("fish_0" + (i + 1) + "_size", "2");
			}
			editor.putString(getString(R.string.key_pref_scene_theme), DEFAULT_SCENE_THEME);
			editor.putBoolean("pref_use_custom_bg", false);
			editor.putString(getString(R.string.key_key_frog_number), "0");
			editor.putString(getString(R.string.key_key_turtle_number), "0");
			editor.putString(getString(R.string.key_key_gold_turtle_number), "0");
			editor.putBoolean("pref_scene_show_shadow", false);
			editor.putBoolean("pref_scene_show_reflection", false);
			editor.putBoolean("pref_scene_show_leaf", true);
			// These performance values equal those editData writes for the default profile, and
			// only default_performance is set true.
			editor.putBoolean("pref_performance_gyroscope_water", true);
			editor.putString("pref_scene_rain_speed", "0");
			editor.putString("pref_water_strength", "0.02");
			editor.putString("pref_water_radius", "2");
			editor.putBoolean("high_performance", false);
			editor.putBoolean("balanced_performance", false);
			editor.putBoolean("battery_saver_performance", false);
			editor.putBoolean("default_performance", true);
			
			this.editor.commit();
			// This only redraws the list, since no row image depends on preferences.
			updateCheckboxImage();
			Toast toast = Toast.makeText(MyTab.mContext, R.string.rest_ok, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			break;
		case 9:
			// goto Google Play
			Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case 10:
			// The inflated view is used only as the anchor passed to showAtLocation, which centres
			// the popup.
			View v = getActivity().getLayoutInflater().inflate(R.layout.fake_view, null);
			SharePopupWindow spw = new SharePopupWindow(MyTab.mContext,getActivity().getLayoutInflater());
			spw.setTouchable(true);
			spw.setFocusable(true);
			spw.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		}
	}

	/**
	 * Only position 7 is handled; any other position writes and commits nothing.
	 */
	protected void editData(int position, int value) {

		switch (position) {
		case 7:
			// All four profile flags are cleared first, so exactly one ends up true after the
			// chosen branch sets its own.
			editor.putBoolean(getString(R.string.key_high_performance), false);
			editor.putBoolean(getString(R.string.key_balanced_performance), false);
			editor.putBoolean(getString(R.string.key_battery_saver_performance), false);
			editor.putBoolean(getString(R.string.key_default_performance), false);
			// Value 0 is high, 1 balanced and 2 battery saver, matching the dialog order. For
			// example, value 2 turns off shadow, reflection, leaf and gyroscope water and sets the
			// strength to "0.01".
			if (value == 0) {
				editor.putBoolean(getString(R.string.key_high_performance), true);
				editor.putBoolean("pref_scene_show_shadow", true);
				editor.putBoolean("pref_scene_show_reflection", true);
				editor.putBoolean("pref_scene_show_leaf", true);
				editor.putBoolean("pref_performance_gyroscope_water", true);
				editor.putString("pref_scene_rain_speed", "3");
				editor.putString("pref_water_strength", "0.03");
				editor.putString("pref_water_radius", "4");
			} else if (value == 2) {
				editor.putBoolean(getString(R.string.key_battery_saver_performance), true);
				editor.putBoolean("pref_scene_show_shadow", false);
				editor.putBoolean("pref_scene_show_reflection", false);
				editor.putBoolean("pref_scene_show_leaf", false);
				editor.putBoolean("pref_performance_gyroscope_water", false);
				editor.putString("pref_scene_rain_speed", "0");
				editor.putString("pref_water_strength", "0.01");
				editor.putString("pref_water_radius", "2");
			} else if (value == 1) {
				editor.putBoolean(getString(R.string.key_balanced_performance), true);
				editor.putBoolean("pref_scene_show_shadow", true);
				editor.putBoolean("pref_scene_show_reflection", true);
				editor.putBoolean("pref_scene_show_leaf", true);
				editor.putBoolean("pref_performance_gyroscope_water", true);
				editor.putString("pref_scene_rain_speed", "2");
				editor.putString("pref_water_strength", "0.02");
				editor.putString("pref_water_radius", "3");
			} else {
				editor.putBoolean(getString(R.string.key_default_performance), true);
				editor.putBoolean("pref_scene_show_shadow", false);
				editor.putBoolean("pref_scene_show_reflection", false);
				editor.putBoolean("pref_scene_show_leaf", true);
				editor.putBoolean("pref_performance_gyroscope_water", true);
				editor.putString("pref_scene_rain_speed", "0");
				editor.putString("pref_water_strength", "0.02");
				editor.putString("pref_water_radius", "2");
			}
			// One commit covers the flag reset and the profile values together.
			editor.commit();
			updateCheckboxImage();
			break;
		}
	}

	/**
	 * No row image is read from preferences, so this only redraws the visible rows.
	 */
	private void updateCheckboxImage() {
		listView.invalidateViews();
	}

	/**
	 * The dialog content
	 */
	private String[] getItemString(int position) {
		// The order must match the indexes used by itemClick and editData: 0 high, 1 medium or
		// balanced, 2 low or battery saver, 3 default.
		String[] item = new String[] { getString(R.string.dialog_high_performance),
				getString(R.string.dialog_medium_performance), getString(R.string.dialog_low_performance),
				getString(R.string.dialog_default_performance) };
		return item;
	}
}
