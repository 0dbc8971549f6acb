/*
 * Builds the settings list for one fish, chosen by fishNumber, with two radio groups: counts 0–3
 * in rows 1–4 under a header at row 0, and small, middle and large sizes in rows 6–8 under a
 * header at row 5. onStart reads the stored choices into the row maps that back a SimpleAdapter.
 * itemClick writes a tapped choice to the shared preferences and switches the radio images in
 * those same maps before the list redraws. onCreateView must run before onStart, because onStart
 * looks up the list inside the inflated view, and setFishNumber should be called before onStart so
 * the keys name the right fish.
 */
package com.drarevan.lwp.purewater.setting;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.drarevan.purewater.free.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FishCustomizeFragment extends Fragment{
	private ListView listView;
	private View view;
	/**
	 * Zero-based fish index; keys put fishNumber+1 after "fish_0", so 0 gives "fish_01" and 8
	 * gives "fish_09", while 9 would give "fish_010".
	 */
	private int fishNumber;
	
	private final int radiobuttonOn = android.R.drawable.radiobutton_on_background;
	private final int radiobuttonOff = android.R.drawable.radiobutton_off_background;

	private String[] imgText;
	private int[] image;
	
    public final String SHARED_PREFERENCE_ID = "water_pool_prefs";
    private SharedPreferences sharedPreference;
    private SharedPreferences.Editor editor;
	
    /**
     * Row maps shared by the adapter and both update methods; each holds "text" and "image", and
     * onStart replaces the list on every start.
     */
    List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    
    public void onStart()
	{
		sharedPreference = MyTab.mContext.getSharedPreferences(SHARED_PREFERENCE_ID, 0);
        editor = sharedPreference.edit();
        
		// Rows 0 and 5 are headers with no image; every other slot starts off, and the reads below
		// switch on exactly one per group.
		image = new int[] {0,
				radiobuttonOff,
				radiobuttonOff,
				radiobuttonOff,
				radiobuttonOff,
				0,
				radiobuttonOff,
				radiobuttonOff,
				radiobuttonOff,
				};
		
		imgText = new String[] {getString(R.string.item_koi_fish_number),
				"0",
				"1",
				"2",
				"3",
				getString(R.string.item_koi_fish_size),
				getString(R.string.item_size_small),
				getString(R.string.item_size_middle),
				getString(R.string.item_size_large),
				};
		
		String key;

		String fishNumberSet;
		String fishSizeSet;
		//fish number set value
		key =  "fish_0" + (fishNumber+1);
		// With nothing stored, the default "0" selects row 1, and so does any value other than
		// "1", "2" or "3"; a stored "2" lights row 3.
		fishNumberSet = sharedPreference.getString (key, "0");
		if (fishNumberSet.equals("1")){
			image[2] = radiobuttonOn;
		} else if (fishNumberSet.equals("2")){
			image[3] = radiobuttonOn;
		} else if (fishNumberSet.equals("3")){
			image[4] = radiobuttonOn;
		} else {
			image[1] = radiobuttonOn;
		}
				
		//fish size set value
		key = "fish_0" + (fishNumber+1) + "_size";
		// Size values "0" and "1" light rows 6 and 7; the default "2", or any other string, lights
		// row 8.
		fishSizeSet = sharedPreference.getString (key, "2");
		if (fishSizeSet.equals("0")){
			image[6] = radiobuttonOn;
		} else if (fishSizeSet.equals("1")){
			image[7] = radiobuttonOn;
		} else {
			image[8] = radiobuttonOn;
		}

		listView = (ListView) view.findViewById(R.id.list_view);
		items = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < image.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("text", imgText[i]);
			item.put("image", image[i]);
			items.add(item);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), items,
				R.layout.fragment2, new String[] { "text", "image" }, new int[] {
						R.id.text, R.id.image })
		{
			public View getView(int position, View convertView,
		            ViewGroup parent) 
		    {
		        //get the standard view from the base adapter.
		        View view = super.getView(position, convertView, parent);
		
		        //header rows at position 0 and 5 are styled and made non-selectable
		        if(position == 0 || position == 5 ){
		        	view.setBackgroundColor( Color.rgb (0x33, 0x99, 0xFF)) ;
		        	
		        	// A clickable header view takes the tap itself, so the list's item listener
		        	// does not fire for it.
		        	view.setClickable (true);
		        	
		        	// Header height is 28dp converted to pixels for this display, e.g. 56px at
		        	// density 2.0; this relies on the inflated row already having layout params.
		        	view.getLayoutParams().height = (int)TypedValue.applyDimension(
		        		      TypedValue.COMPLEX_UNIT_DIP, 28f, MyTab.mContext.getResources().getDisplayMetrics());

		        	TextView textView = (TextView)view.findViewById(R.id.text);
		        	// The 8dp size is converted to pixels and then applied in pixel units, so it
		        	// equals 8dp on any density.
		        	textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(
		        		      TypedValue.COMPLEX_UNIT_DIP, 8f, MyTab.mContext.getResources().getDisplayMetrics()));
		        	
		        	// Layout Parameter
	        		RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		        	rLayoutParams.leftMargin = 1;
		        	
		        	textView.setLayoutParams (rLayoutParams);
		        	textView.setGravity(Gravity.CENTER_VERTICAL);
		        }
		        return view;
		    }

		    // Header rows are their own view type, so a recycled header never stands in for a
		    // plain row after a scroll.
		    public int getViewTypeCount() {
		        return 2;
		    }

		    public int getItemViewType(int position) {
		        return (position == 0 || position == 5) ? 1 : 0;
		    }
		    
		};
		listView.setAdapter(simpleAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				itemClick (view, position);
			}
		});
   
    	super.onStart();
	}
    
    protected FishCustomizeFragment setFishNumber (int fishNumber) {
    	this.fishNumber = fishNumber;
    	return this;
    }
    
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	
    }

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.list_view, container,

		false);
		return view;
	}

    private void itemClick (View view, int position) {
    	switch (position)
    	{
    	case 0:
    		//do nothing
    		break;
    	// Count rows store position minus 1, the same strings onStart reads back; tapping row 3
    	// saves "2".
    	case 1:
    	case 2:
    	case 3:
    	case 4:
    		//Fish Number
    		editor.putString("fish_0" + (fishNumber+1), String.valueOf (position -1));
    		updateNumberRadiobuttonImage (position);
    		break;
    	case 5:
    		//do nothing
    		break;
    	// Size rows store position minus 6, so row 7 saves "1" and row 8 saves "2".
    	case 6:
    	case 7:
    	case 8:
    		//Fish size
    		editor.putString("fish_0" + (fishNumber+1) + "_size", String.valueOf (position - 6));
    		updateSizeRadiobuttonImage (position);
    		break;
    	}

    	// Commit runs after every tap, header taps included, where there are no pending edits.
    	editor.commit();
    }
    
    /**
     * Turning all four count rows off before lighting the tapped one keeps a single selection;
     * invalidateViews makes the list rebind rows from the updated maps.
     */
    private void updateNumberRadiobuttonImage (int position) {
    	items.get(1).put("image", radiobuttonOff);
    	items.get(2).put("image", radiobuttonOff);
    	items.get(3).put("image", radiobuttonOff);
    	items.get(4).put("image", radiobuttonOff);
    	items.get(position).put("image", radiobuttonOn);
    	listView.invalidateViews();
    }
    
    /**
     * Same single-selection reset for the three size rows 6–8.
     */
    private void updateSizeRadiobuttonImage (int position) {
    	items.get(6).put("image", radiobuttonOff);
    	items.get(7).put("image", radiobuttonOff);
    	items.get(8).put("image", radiobuttonOff);
    	items.get(position).put("image", radiobuttonOn);
    	listView.invalidateViews();
    }
    
}
