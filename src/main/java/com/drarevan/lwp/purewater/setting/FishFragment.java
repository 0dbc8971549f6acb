/*
 * Shows the fish settings list: row 0 opens a count chooser, row 1 toggles the
 * "pref_enable_fish_custom" flag, and rows 2–10 list nine fish with preview images. onStart reads
 * the purchase flag and preferences, builds one map per row for a SimpleAdapter and installs a
 * getView that restyles each row on every bind from current preference values. itemClick
 * dispatches taps by row: a MyDialog for the count, an immediate toggle for the checkbox, or
 * MyTab.changeFragment for a fish row. editData turns a position and chosen index back into stored
 * preferences. onCreateView must run first, since onStart searches the inflated view for the list.
 */
package com.drarevan.lwp.purewater.setting;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.drarevan.purewater.free.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FishFragment extends Fragment {
	private ListView listView;
	private View view;
	private MyDialog dialog;
	private final int checkboxOn = android.R.drawable.checkbox_on_background;
	private final int checkboxOff = android.R.drawable.checkbox_off_background;
	private boolean isBuyFish = false;

	private String[] imgText;
	private String[] imgSubText;
	private int[] image;
	private int[] imagePreview;

    public final String SHARED_PREFERENCE_ID = "water_pool_prefs";
    private SharedPreferences sharedPreference;
    private SharedPreferences.Editor editor;

    private String defaultFishNum ="10";
    
    /**
     * Fish rows run from fishStartRow to fishFinishRow inclusive, nine rows; with fishFreeNumber
     * 4, rows 2–5 are free and rows 6–10 count as paid unless the fish purchase flag is set.
     */
    private int fishStartRow = 2;
    private int fishFinishRow = 10;
    private int fishFreeNumber = 4;
    private int feedTypeNumber = 2;

    List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    
    public void onStart()
	{
		sharedPreference = MyTab.mContext.getSharedPreferences(SHARED_PREFERENCE_ID, 0);
        editor = sharedPreference.edit();        
		// Read once per start, so subtexts, buy icons and click routing follow the value stored
		// when the fragment last started.
		isBuyFish = sharedPreference.getBoolean(this.getString (R.string.key_buy_fish), false);
		
		image = new int[] {R.drawable.right_arrow,
				sharedPreference.getBoolean ("pref_enable_fish_custom", false)?checkboxOn:checkboxOff,
				0, //fish 1
				0, //fish 2
				0, //fish 3
				0, //fish 4
				0, //fish 5
				0, //fish 6
				0, //fish 7
				0, //fish 8
				0, //fish 9
				};
		
		imagePreview = new int[] {
				0,
				0,
				R.drawable.fish_01,
				R.drawable.fish_02,
				R.drawable.fish_03,
				R.drawable.fish_04,
				R.drawable.fish_05,
				R.drawable.fish_06,
				R.drawable.fish_07,
				R.drawable.fish_08,
				R.drawable.fish_09,
				};
		
		imgText = new String[] {getString(R.string.item_koi_fish_number),
				getString(R.string.item_koi_custom_fish),
				getString(R.string.item_koi_fish_01),
				getString(R.string.item_koi_fish_02),
				getString(R.string.item_koi_fish_03),
				getString(R.string.item_koi_fish_04),
				getString(R.string.item_koi_fish_05),
				getString(R.string.item_koi_fish_06),
				getString(R.string.item_koi_fish_07),
				getString(R.string.item_koi_fish_08),
				getString(R.string.item_koi_fish_09),
				};
		
		// Rows 6–10 are the paid fish and show the description_fish_available text until the
		// purchase flag is true.
		imgSubText = new String[] {getString(R.string.description_fish_number),
				getString(R.string.description_fish_choose),
				getString(R.string.description_fish_customize),
				getString(R.string.description_fish_customize),
				getString(R.string.description_fish_customize),
				getString(R.string.description_fish_customize),
				isBuyFish?getString(R.string.description_fish_customize):getString(R.string.description_fish_available),
				isBuyFish?getString(R.string.description_fish_customize):getString(R.string.description_fish_available),
				isBuyFish?getString(R.string.description_fish_customize):getString(R.string.description_fish_available),
				isBuyFish?getString(R.string.description_fish_customize):getString(R.string.description_fish_available),
				isBuyFish?getString(R.string.description_fish_customize):getString(R.string.description_fish_available),
				};

		listView = (ListView) view.findViewById(R.id.list_view);
		int size = image.length;
		items = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < size; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("text", imgText[i]);
			item.put("imagePreview", imagePreview[i]);			
			item.put("image", image[i]);
			item.put("subtext", imgSubText[i]);			
			items.add(item);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), items,
				R.layout.fragment2, new String[] { "text", "image", "imagePreview", "subtext" }, 
				new int[] { R.id.text, R.id.image, R.id.image_preview, R.id.subtext} )
		{
			public View getView(int position, View convertView,
		            ViewGroup parent) 
		    {
		        //get the standard view from the base adapter.
		        View view = super.getView(position, convertView, parent);
		        TextView textView = (TextView)view.findViewById(R.id.text);
		    	TextView subtextView = (TextView)view.findViewById(R.id.subtext);
		    	ImageView imageView = (ImageView)view.findViewById(R.id.image);

		    	ImageView imageViewPreview = (ImageView)view.findViewById(R.id.image_preview);
		        // Both images are hidden and the main image is reset to 25dp on each bind, because
		        // a recycled row may still carry a visible 48dp buy icon from another position.
		        imageView.setVisibility(View.GONE);
		        imageViewPreview.setVisibility(View.GONE);

		        imageView.getLayoutParams().height = (int)TypedValue.applyDimension(
	        		      TypedValue.COMPLEX_UNIT_DIP, 25f, MyTab.mContext.getResources().getDisplayMetrics());
	  	    	imageView.getLayoutParams().width = (int)TypedValue.applyDimension(
	        		      TypedValue.COMPLEX_UNIT_DIP, 25f, MyTab.mContext.getResources().getDisplayMetrics());
	  	    	
	  	    	
		    	//a clickable row view consumes the click, so the item is disabled
		    	view.setClickable (false);

		        // When custom fish is on, row 0 is greyed and made clickable so its own view takes
		        // the tap and the count dialog does not open; otherwise it is black and the tap
		        // reaches itemClick.
		        if (position == 0) {
		        	imageView.setImageResource(R.drawable.right_arrow);
		        	imageView.setVisibility(View.VISIBLE);
		        	if (sharedPreference.getBoolean("pref_enable_fish_custom", false)) {
		        	    view.setClickable (true);
		        	    textView.setTextColor(Color.rgb (0xAA,0xAA,0xAA));
		        	    subtextView.setTextColor(Color.rgb (0xAA,0xAA,0xAA));
		        	} else {
		        	    view.setClickable (false);
		        	    textView.setTextColor(Color.rgb (0x00,0x00,0x00));
		        	    subtextView.setTextColor(Color.rgb (0x00,0x00,0x00));
		        	}
		        } else if (position == 1) {
		        	imageView.setVisibility(View.VISIBLE);
		        	textView.setTextColor(Color.rgb (0x00,0x00,0x00));
	        	    subtextView.setTextColor(Color.rgb (0x00,0x00,0x00));
	        	    if (sharedPreference.getBoolean("pref_enable_fish_custom", false)) {
	        	    	imageView.setImageResource(checkboxOn);	        	    	
	        	    } else {
	        	    	imageView.setImageResource(checkboxOff);
	        	    }
		        } else if ( fishStartRow <= position && position <= fishFinishRow){
		        	imageViewPreview.setVisibility(View.VISIBLE);


		        	// The buy icon appears only on rows from 6 (fishStartRow + fishFreeNumber)
		        	// when nothing is bought and custom fish is enabled; e.g. row 7 then shows a
		        	// 48dp buy image.
		        	if (!isBuyFish && position >= fishStartRow + fishFreeNumber && sharedPreference.getBoolean("pref_enable_fish_custom", false)) {
		        		//this is paid fish
		        		//show buy icon
		            	imageView.setVisibility(View.VISIBLE);
		            	imageView.setImageResource(R.drawable.buy);
		            	imageView.getLayoutParams().height = (int)TypedValue.applyDimension(
		        		      TypedValue.COMPLEX_UNIT_DIP, 48f, MyTab.mContext.getResources().getDisplayMetrics());
		    	    	imageView.getLayoutParams().width = (int)TypedValue.applyDimension(
		        		      TypedValue.COMPLEX_UNIT_DIP, 48f, MyTab.mContext.getResources().getDisplayMetrics());
		        	}
		        	
		        	// With custom fish off, fish rows are greyed and made clickable so their taps
		        	// are consumed; with it on they are black and pass taps to itemClick.
		        	if (!sharedPreference.getBoolean("pref_enable_fish_custom", false)) {
		        		//text light for disable mode
	        	        view.setClickable (true);
	        	        textView.setTextColor(Color.rgb (0xAA,0xAA,0xAA));
	        	    	subtextView.setTextColor(Color.rgb (0xAA,0xAA,0xAA));
	        	    } else {
	        	    	//text black for abled mode
	        	    	view.setClickable (false);
	        	        textView.setTextColor(Color.rgb (0x00,0x00,0x00));
	        	    	subtextView.setTextColor(Color.rgb (0x00,0x00,0x00));
	        	    }
		        }
		        return view;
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
    		//Fish Number
    		dialog = new MyDialog(MyTab.mContext, this, 1, 1);
    		String[] items = getItemString (position);
    		int checkedItem = 0;
    		// Maps the stored count to its index in getItemString's {"5","10","15","20"}: "10"
    		// gives 1, "15" 2, "20" 3, and "5" or anything else 0; with nothing stored the default
    		// "10" gives 1.
    		if (sharedPreference.getString (this.getString(R.string.key_pref_fish_number), defaultFishNum).equals("10"))
    			checkedItem = 1;
    		else if (sharedPreference.getString (this.getString (R.string.key_pref_fish_number), defaultFishNum).equals("15"))
    			checkedItem = 2;
    		else if (sharedPreference.getString (this.getString (R.string.key_pref_fish_number), defaultFishNum).equals("20"))
    			checkedItem = 3;
    		else
    			checkedItem = 0;
    		// The row position goes to the dialog with the choices; editData expects that same
    		// position together with the chosen index.
    		dialog.singleChoiceItem(imgText [position], items, checkedItem, position);

    		break;
    	case 1:
    		// Stores the negation of the current flag and commits before reading it again, so the
    		// checkbox image picked next reflects the new value.
    		editor.putBoolean("pref_enable_fish_custom", sharedPreference.getBoolean("pref_enable_fish_custom", false)?false:true);
            editor.commit();
            
    		this.items.get(1).put("image", (sharedPreference.getBoolean ("pref_enable_fish_custom", false)?checkboxOn:checkboxOff));
    		// invalidateViews rebinds every row, so getView also recolours row 0 and the fish rows
    		// for the new flag.
    		listView.invalidateViews();
    	    break;
    	case 2:
    	case 3:
    	case 4:
    	case 5:
    	case 6:
    	case 7:
    	case 8:
    	case 9:
    	case 10:
    	    // Until the purchase flag is set, taps on rows 6–10 call changeFragment(-1, false);
    	    // other fish rows pass a zero-based fish index, e.g. row 4 passes 2.
    	    if (!isBuyFish && position >= fishStartRow + fishFreeNumber) {
    		    //this is a paid add-on
                MyTab.changeFragment(-1, false);

    		} else {
	    		MyTab.changeFragment(position - fishStartRow);
    		}
    		break;
    	}
    	
    }
    
    /**
     * 
     * @param position this is the page number of the list view (start from count 0)
     * @param index this is the index of the item selected (start from count 0)
     */
    protected void editData (int position, int index) {

    	// Reverses the mapping in itemClick: indexes 1, 2 and 3 store "10", "15" and "20", and 0
    	// or any other index stores "5".
    	if (position == 0) {
    		if (index == 1) {
    			editor.putString (this.getString (R.string.key_pref_fish_number), "10");
    		} else if (index == 2) {
    			editor.putString (this.getString (R.string.key_pref_fish_number), "15");
    		} else if (index == 3) {
    			editor.putString (this.getString (R.string.key_pref_fish_number), "20");
    		} else {
    			editor.putString (this.getString (R.string.key_pref_fish_number), "5");
    		}
    	} else {
    		// Any position other than 0 sets the key_pref_feed_type_02 flag: index 0 stores false
    		// with the first feed-type drawable, any other index true with the second, putting the
    		// image in row 4's map before the list redraws.
    		if (index == 0) {
    			editor.putBoolean(this.getString(R.string.key_pref_feed_type_02), false);
    			items.get(4).put("image", R.drawable.feed_type_01);
    		} else {
    			editor.putBoolean(this.getString(R.string.key_pref_feed_type_02), true);
    			items.get(4).put("image", R.drawable.feed_type_02);
    		}
    		listView.invalidateViews();
    	}
    	editor.commit();
    }
    
    /**
     * Returns the same four count strings for every position; their order must match the index
     * mapping in itemClick and editData.
     */
    private String[] getItemString (int position){
    	String[] item = {"5","10", "15", "20"};
		return item;
    }
}
