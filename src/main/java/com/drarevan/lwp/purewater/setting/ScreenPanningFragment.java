/*
 * Shows the screen panning settings as a five-row list: four mutually exclusive scroll modes drawn
 * with radio button images, and a speed row that opens a single-choice dialog. onStart reads the
 * shared preferences, builds one map per row into items and binds them through a SimpleAdapter
 * whose getView greys the speed row while auto mode is off. A mode click commits all four mode
 * flags, then patches the image entries in items and redraws the list rather than rebuilding it.
 * editData stores a speed index as a string preference.
 */
package com.drarevan.lwp.purewater.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.drarevan.purewater.free.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScreenPanningFragment extends Fragment {
	/**
	 * SettingsFragment opens the same file name, so both screens read and write one set of
	 * settings.
	 */
	public final String SHARED_PREFERENCE_ID = "water_pool_prefs";
	private String[] imgText;
	private int[] image;
	/**
	 * Row images are stored as these drawable ids, not as booleans.
	 */
	private final int radiobuttonOn = android.R.drawable.radiobutton_on_background;
	private final int radiobuttonOff = android.R.drawable.radiobutton_off_background;
	private String[] imgSubText;
	private SharedPreferences sharedPreference;
	private SharedPreferences.Editor editor;
	private MyDialog dialog;
	MyTab mMyTab;
	private ListView listView;
	private View view;
	/**
	 * One map per row with keys "text", "image" and "subText"; the adapter holds this list, so
	 * updateRadiobuttonImage edits these maps in place.
	 */
	List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	@Override
	public void onStart() {
		// Built in onStart, so each time the fragment starts the rows are rebuilt from the current
		// preferences, including values written by the reset in SettingsFragment.
		sharedPreference = MyTab.mContext.getSharedPreferences(SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);
		editor = sharedPreference.edit();
		// With nothing stored, homescreen mode shows as selected; the fifth entry is the speed
		// row's arrow, not a radio state.
		image = new int[] { sharedPreference.getBoolean("scroll_mode_stop", false) ? radiobuttonOn : radiobuttonOff,
				sharedPreference.getBoolean("scroll_mode_homescreen", true) ? radiobuttonOn : radiobuttonOff,
				sharedPreference.getBoolean("scroll_mode_gesture", false) ? radiobuttonOn : radiobuttonOff,
				sharedPreference.getBoolean("scroll_mode_auto", false) ? radiobuttonOn : radiobuttonOff,
				R.drawable.right_arrow };

		imgText = new String[] { getString(R.string.item_panning_mode0),
				getString(R.string.item_panning_mode1), getString(R.string.item_panning_mode2),
				getString(R.string.item_panning_mode3), getString(R.string.item_panning_speed) };
		imgSubText = new String[] { getString(R.string.pref_scroll_mode0_summary),
				getString(R.string.pref_scroll_mode1_summary), getString(R.string.pref_scroll_mode2_summary),
				getString(R.string.pref_scroll_mode3_summary), getString(R.string.pref_scroll_speed_summary) };
		
		// view is set in onCreateView, which the fragment lifecycle runs before onStart, so it is
		// not null here.
		listView = (ListView) view.findViewById(R.id.list_view);

		// Replaced rather than appended to; otherwise every restart would add five more rows.
		items = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < image.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("text", imgText[i]);
			item.put("image", image[i]);
			item.put("subText", imgSubText[i]);
			items.add(item);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), items, R.layout.fragment2, new String[] { "text",
				"image", "subText" }, new int[] { R.id.text, R.id.image, R.id.subtext }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				// set the color and area of listitem's child view; a recycled view may come from
				// the greyed speed row, so every row gets its own state
				TextView textView = (TextView) view.findViewById(R.id.text);
				TextView subTextView = (TextView) view.findViewById(R.id.subtext);
				// The check runs on every draw, so the invalidateViews after a mode change ungreys
				// the row as soon as auto mode is on. A clickable row view takes the tap itself,
				// so onItemClick does not fire and the speed dialog stays closed while greyed.
				if (position == 4 && !sharedPreference.getBoolean("scroll_mode_auto", false)) {
					view.setClickable(true);
					textView.setTextColor(Color.rgb(170, 170, 170));
					subTextView.setTextColor(Color.rgb(170, 170, 170));
				} else {
					view.setClickable(false);
					textView.setTextColor(Color.rgb(0, 0, 0));
					subTextView.setTextColor(Color.rgb(0, 0, 0));
				}
				return view;
			}
		};
		// Registered adapter to listview
		listView.setAdapter(simpleAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				itemClick(view, position);
			}
		});
		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.list_view, container, false);
		return view;
	}

	/**
	 * Positions 0 to 3 each set exactly one flag true; for example position 2 writes false, false,
	 * true, false.
	 */
	private void itemClick(View view, int position) {
		switch (position) {
		case 0:
			setPanningMode(true, false, false, false);
			break;
		case 1:
			setPanningMode(false, true, false, false);
			break;
		case 2:
			setPanningMode(false, false, true, false);
			break;
		case 3:
			setPanningMode(false, false, false, true);
			break;
		case 4:
			dialog = new MyDialog(MyTab.mContext, this, 0, 1);
			String[] items = getItemString();
			String speedPosition = sharedPreference.getString(getString(R.string.key_pref_scroll_speed), "0");
			// The speed is stored as a string: "1" and "2" select their own index, and anything
			// else, including the default "0", selects the first item.
			int checkedItem = speedPosition.equals("1") ? 1 : speedPosition.equals("2") ? 2 : 0;
			dialog.singleChoiceItem(imgText[position], items, checkedItem, position);
			break;
		}
	}

	private void setPanningMode(boolean mode0, boolean mode1, boolean mode2, boolean mode3) {
		editor.putBoolean(getString(R.string.key_pref_scroll_mode_stop), mode0);
		editor.putBoolean(getString(R.string.key_pref_scroll_mode_homescreen), mode1);
		editor.putBoolean(getString(R.string.key_pref_scroll_mode_gesture), mode2);
		editor.putBoolean(getString(R.string.key_pref_scroll_mode_auto), mode3);
		// commit stores the values before updateRadiobuttonImage reads them back.
		editor.commit();
		updateRadiobuttonImage();
	}
	
	private void updateRadiobuttonImage() {
		// Only the image entries change; invalidateViews then reruns getView for the visible rows,
		// which also refreshes the speed row's greying.
		items.get(0).put("image", sharedPreference.getBoolean("scroll_mode_stop", false) ? radiobuttonOn : radiobuttonOff);
		items.get(1).put("image", sharedPreference.getBoolean("scroll_mode_homescreen", true) ? radiobuttonOn : radiobuttonOff);
		items.get(2).put("image", sharedPreference.getBoolean("scroll_mode_gesture", false) ? radiobuttonOn : radiobuttonOff);
		items.get(3).put("image", sharedPreference.getBoolean("scroll_mode_auto", false) ? radiobuttonOn : radiobuttonOff);
		listView.invalidateViews();
	}
	/**
	 * Edit the preferences data
	 */
	protected void editData(int value) {
		// Index 0 stores "0" and 1 stores "1"; any other value, including a negative one, stores
		// "2".
		if (value == 0) {
			editor.putString(getString(R.string.key_pref_scroll_speed), "0");
		} else if (value == 1) {
			editor.putString(getString(R.string.key_pref_scroll_speed), "1");
		} else {
			editor.putString(getString(R.string.key_pref_scroll_speed), "2");
		}
		editor.commit();
	}

	private String[] getItemString() {
		String[] item = { getString(R.string.dialog_low), getString(R.string.dialog_medium),
				getString(R.string.dialog_high) };
		return item;
	}
}
