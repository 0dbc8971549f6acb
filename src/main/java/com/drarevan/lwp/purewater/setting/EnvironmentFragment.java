/*
 * Shows the scene settings list, backed by the private preferences file water_pool_prefs: three
 * checkbox rows for leaves, shadows and reflections, and one arrow row for rain speed. onStart
 * builds parallel arrays of icons, titles and summaries, turns them into the row maps the
 * SimpleAdapter binds, and routes row taps to itemClick. A checkbox tap flips its preference and
 * repaints the icons in place. The rain-speed tap opens a single-choice dialog, and editData
 * stores the value chosen for that row.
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

import com.drarevan.purewater.free.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnvironmentFragment extends Fragment
{
	private int[] image;
	private String[] imgText;
	private String[] imgSubText;
	private View view;
	private ListView listView;
	
	private SharedPreferences sharedPreference;
	private SharedPreferences.Editor editor;
	
	public final String SHARED_PREFERENCE_ID = "water_pool_prefs";
	private MyDialog dialog;
	
	/**
	 * Platform drawables used as the row icon to show a preference's on or off state.
	 */
	private final int checkboxOn = android.R.drawable.checkbox_on_background;
	private final int checkboxOff = android.R.drawable.checkbox_off_background;
	
	/**
	 * Row maps bound by the adapter; updateCheckboxImage edits these same maps, so this must be
	 * the list the current adapter was given.
	 */
	List<Map<String, Object>> items = new ArrayList<Map<String,Object>>();

	public EnvironmentFragment() 
	{
		
	}

	@Override
	public void onStart() 
	{
		// Preferences and views are read in onStart, after onCreateView has set view, so every
		// return to the screen rebuilds the list from stored values.
		sharedPreference = MyTab.mContext.getSharedPreferences(SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);
		editor = sharedPreference.edit();

		// Index i of image, imgText and imgSubText describes row i, and that position is also the
		// switch case in itemClick. The defaults here (leaf on, shadow and reflection off) match
		// those used in itemClick and updateCheckboxImage.
		image = new int[] { sharedPreference.getBoolean("pref_scene_show_leaf", true) ? checkboxOn : checkboxOff, 
							sharedPreference.getBoolean("pref_scene_show_shadow", false) ? checkboxOn : checkboxOff,
							sharedPreference.getBoolean("pref_scene_show_reflection", false) ? checkboxOn : checkboxOff,
							R.drawable.right_arrow };

		imgText = new String[] { getString(R.string.pref_scene_show_leaf), getString(R.string.pref_scene_show_shadow),
								 getString(R.string.pref_scene_show_reflection), getString(R.string.pref_scene_rain_speed) };

		imgSubText = new String[] {  getString(R.string.pref_scene_show_leaf_summary), 
									 getString(R.string.pref_scene_show_shadow_summary),
									 getString(R.string.pref_scene_show_reflection_summary),
									 getString(R.string.pref_scene_rain_speed_summary) };

		listView = (ListView) view.findViewById(R.id.list_view);
		items = new ArrayList<Map<String,Object>>();
	    for (int i = 0; i < image.length; i++) 
	    {
	    	Map<String, Object> item = new HashMap<String, Object>();
	    	item.put("text", imgText[i]);
	    	item.put("subtext", imgSubText[i]);
	    	item.put("image", image[i]);
	    	items.add(item);
		}
	    SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(),
	 													   items, 
	 													   R.layout.fragment2,
	 													   new String[] {"text", "subtext", "image"},
	 													   new int[] {R.id.text, R.id.subtext, R.id.image});
	    listView.setAdapter(simpleAdapter);
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) 
			{
				itemClick(arg1, position);
			}
		});
		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		view = inflater.inflate(R.layout.list_view, container, false);
		return view;
	}
	
	private void itemClick(View view, int position)
	{
		// A new dialog is made on every tap, including taps on the checkbox rows, which don't use
		// it.
		dialog = new MyDialog(MyTab.mContext,this, 0, 0);
		switch (position)
		{
			case 0:
			{
				// Toggles by reading the stored value with the same default. commit writes
				// synchronously, so the read in updateCheckboxImage sees the new value.
				editor.putBoolean("pref_scene_show_leaf", !sharedPreference.getBoolean("pref_scene_show_leaf", true));
				editor.commit();
				updateCheckboxImage();
				break;
			}
			case 1:
			{
				editor.putBoolean("pref_scene_show_shadow",!sharedPreference.getBoolean("pref_scene_show_shadow", false));
				editor.commit();
				updateCheckboxImage();
				break;
			}
			case 2:
			{
				editor.putBoolean("pref_scene_show_reflection", !sharedPreference.getBoolean("pref_scene_show_reflection", false));
				editor.commit();
				updateCheckboxImage();
				break;
			}
			case 3:
			{
				String[] items = getItemString(position);
				// The stored speed is a numeric string used as the preselected index into the four
				// dialog labels; for example "2" preselects the third entry, and a missing value
				// falls back to "0", the first.
				int checkedItem = Integer.parseInt(sharedPreference.getString(getString(R.string.key_pref_scene_rain_speed),"0"));
				dialog.singleChoiceItem(imgText[position] , items, checkedItem, position);
				break;
			}
		}
	}
	
	/**
	 * Stores the value as a string, the form itemClick parses back with Integer.parseInt;
	 * positions other than 3 change nothing.
	 */
	protected void editData(int position, int value)
	{
		switch (position)
		{
			case 3:
			{
				editor.putString("pref_scene_rain_speed", String.valueOf(value));
				editor.commit();
				break;
			}
		}
	}
	
	private void updateCheckboxImage()
	{
		// Changes the icons in the adapter's existing maps, then invalidateViews rebinds the
		// visible rows, so no new adapter is needed.
		items.get(0).put("image", sharedPreference.getBoolean("pref_scene_show_leaf", true) ? checkboxOn : checkboxOff);
		items.get(1).put("image", sharedPreference.getBoolean("pref_scene_show_shadow", false) ? checkboxOn : checkboxOff);
		items.get(2).put("image", sharedPreference.getBoolean("pref_scene_show_reflection", false) ? checkboxOn : checkboxOff);
		listView.invalidateViews();
	};
	
	/**
	 * Returns the four rain-speed labels for position 3, and null for any other position.
	 */
	private String[] getItemString(int position)
	{
		String[] item = null;
		if(position == 3)
		{
			item = new String[]{getString(R.string.dialog_none),getString(R.string.dialog_low),getString(R.string.dialog_medium) ,getString(R.string.dialog_high)};
		}
		return item;
	}
}
