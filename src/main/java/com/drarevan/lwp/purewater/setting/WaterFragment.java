/*
 * Builds the water settings list: wave strength and wave radius rows that open single-choice
 * dialogs, and a gyroscope checkbox row, all stored in "water_pool_prefs". onStart fills items
 * from preferences and binds them to a SimpleAdapter. itemClick either opens a MyDialog choice
 * list set to the current stored value or flips the gyroscope flag directly, and editData turns a
 * chosen dialog index back into the stored string and commits it.
 */
package com.drarevan.lwp.purewater.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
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

public class WaterFragment extends Fragment {
	private View view;
	private ListView listView;
	private MyDialog dialog;
	private int[] image;
	private String[] imgText,imgSubText;
	public final String SHARED_PREFERENCE_ID = "water_pool_prefs";
	private SharedPreferences sharedPreference;
	private SharedPreferences.Editor editor;
	private final int checkboxOn = android.R.drawable.checkbox_on_background;
	private final int checkboxOff = android.R.drawable.checkbox_off_background;
	
	@Override
	public void onStart() {
		sharedPreference = MyTab.mContext.getSharedPreferences(
	    		SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);
	    editor = sharedPreference.edit();
		// The two dialog rows show an arrow and the gyroscope row shows its checkbox state, with
		// the gyroscope on by default.
		image = new int[] {
				R.drawable.right_arrow,
				R.drawable.right_arrow,
				sharedPreference.getBoolean("pref_performance_gyroscope_water", true) ? checkboxOn 
						: checkboxOff };		
		imgText= new String[] { 
				getString(R.string.item_wave_strength), 
				getString(R.string.item_wave_radius),
				getString(R.string.item_gyroscope) };
		imgSubText = new String[] { "", "", getString(R.string.pref_performance_gyroscope_summary) };
				
		listView = (ListView) view.findViewById(R.id.list_view);

		// A new list on each start keeps repeated starts from adding duplicate rows.
		items = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < image.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("text", imgText[i]);
			item.put("subtext", imgSubText[i]);
			item.put("image", image[i]);
			items.add(item);
		}
		
		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), items,
				R.layout.fragment2, new String[] { "text", "subtext", "image" },
				new int[] { R.id.text, R.id.subtext, R.id.image }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);

				TextView textView = (TextView) view.findViewById(R.id.text);
				TextView subtextView = (TextView) view
						.findViewById(R.id.subtext);
				if (subtextView.getText() == "") {
					textView.setPadding(0, 10, 0, 0);
				}

				return view;
			}
		};
		listView.setAdapter(simpleAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				itemClick(view, position);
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.list_view, container, false);

		return view;
	}
			
	private void itemClick(View view, int position) {
		// A new MyDialog, given this fragment, is made on every tap, even for the gyroscope row,
		// which does not use it.
		dialog = new MyDialog(MyTab.mContext, this, 
				0, 0);
		switch (position) {
		case 0:
			int checkedItem;
			String[] items = getItemString(position);
			// The stored strength "0.01" selects index 0 and "0.03" selects 2. Anything else,
			// including the "0.02" default, selects 1.
			if (sharedPreference.getString(getString(R.string.key_pref_water_strength),"0.02")
					.equals("0.01"))
				checkedItem = 0;
			else if (sharedPreference.getString(getString(R.string.key_pref_water_strength),"0.02")
					.equals("0.03"))
				checkedItem = 2;
			else
				checkedItem = 1;
			dialog.singleChoiceItem(imgText[position], items, checkedItem, position);
			return;
		case 1:
			items = getItemString(position);
			// Radius choices start at 2
			checkedItem = Integer.parseInt(sharedPreference.getString(getString(R.string.key_pref_water_radius), "3"))-2;
			dialog.singleChoiceItem(imgText[position], items, checkedItem, position);
			return;
		case 2:
			// Flips the stored flag, treating a missing value as true, so the first tap turns the
			// gyroscope off.
			editor.putBoolean("pref_performance_gyroscope_water",
					sharedPreference.getBoolean(
							"pref_performance_gyroscope_water", true) ? false
							: true);
			editor.commit();
			updateCheckboxImage();
			return;
		}
	}
					
	/**
	 * Index 0 saves "0.01", 2 saves "0.03" and any other index saves "0.02". For radius, index 1
	 * saves "3".
	 */
	protected void editData(int position, int which) {
		switch (position) {
		case 0:
			if (which == 0) {
				editor.putString("pref_water_strength", "0.01");
			} else if (which == 2) {
				editor.putString("pref_water_strength", "0.03");
			} else {
				editor.putString("pref_water_strength", "0.02");
			}
			editor.commit();	
			return;
		case 1:
			editor.putString("pref_water_radius",
					String.valueOf(which + 2));
			editor.commit();
			return;
		}
	}
	
	/**
	 * Row maps behind the adapter; updateCheckboxImage edits them in place.
	 */
	List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	/**
	 * Runs after commit, so the read returns the new value, and invalidateViews redraws the row.
	 */
	private void updateCheckboxImage() {
		items.get(2).put(
				"image",
				sharedPreference.getBoolean(
						"pref_performance_gyroscope_water", true) ? checkboxOn
						: checkboxOff);
		listView.invalidateViews();
	}
	
	/**
	 * Both dialogs get the same three labels in low, medium, high order, which matches the index
	 * mapping in editData.
	 */
	private String[] getItemString(int position){
		String[] item = { 
				getString(R.string.dialog_low),
				getString(R.string.dialog_medium), 
				getString(R.string.dialog_high) };
		return item;
	}
}
