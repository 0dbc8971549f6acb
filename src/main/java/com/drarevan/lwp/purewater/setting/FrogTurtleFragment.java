/*
 * Lists three paid packs in rows 0–2 (frog, turtle and gold turtle), each with its own purchase
 * flag read from the preferences at start. getView shows a 48dp buy icon and description for an
 * unbought pack and hides the description for a bought one. Tapping an unbought pack calls
 * MyTab.changeFragment(-1, false). Tapping a bought one opens a MyDialog of even counts, and
 * editData stores the chosen index times two under that pack's key. onCreateView must run before
 * onStart, which looks up the list in the inflated view.
 */
package com.drarevan.lwp.purewater.setting;

import android.content.SharedPreferences;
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

import com.drarevan.purewater.free.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrogTurtleFragment extends Fragment {
	private ListView listView;
	private View view;
	private MyDialog dialog;

	private String[] imgText;
	private String[] imgSubText;
	private int[] image;

    public final String SHARED_PREFERENCE_ID = "water_pool_prefs";
    private SharedPreferences sharedPreference;
    private SharedPreferences.Editor editor;
	
    /**
     * Read once per onStart; getView and itemClick both use these cached values.
     */
    private boolean isBuyFrog = false;
    private boolean isBuyTurtle = false;
    private boolean isBuyGoldTurtle = false;

    List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    
    public void onStart()
	{
		sharedPreference = MyTab.mContext.getSharedPreferences(SHARED_PREFERENCE_ID, 0);
        editor = sharedPreference.edit();
        
        isBuyFrog = sharedPreference.getBoolean(this.getString (R.string.key_buy_frog), false);
        isBuyTurtle = sharedPreference.getBoolean(this.getString (R.string.key_buy_turtle), false);
        isBuyGoldTurtle = sharedPreference.getBoolean(this.getString (R.string.key_buy_gold_turtle), false);
		
		
		image = new int[] {R.drawable.right_arrow,
				R.drawable.right_arrow,
				R.drawable.right_arrow,
				};
		
		imgText = new String[] {getString(R.string.pref_frog_screen),
				getString(R.string.pref_tortoise_01),
				getString(R.string.pref_tortoise_02),
				};
		
		imgSubText = new String[] {getString(R.string.description_frog_pack),
				getString(R.string.description_turtle_pack),
				getString(R.string.description_gold_turtle_pack),
				};

		listView = (ListView) view.findViewById(R.id.list_view);
		items = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < image.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("text", imgText[i]);
			item.put("image", image[i]);
			item.put("subText", imgSubText[i]);
			items.add(item);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), items,
				R.layout.fragment2, new String[] { "text", "image", "subText" }, new int[] {
						R.id.text, R.id.image, R.id.subtext })
		{
			public View getView(int position, View convertView,
		            ViewGroup parent) 
		    {
		        //get the standard view from the base adapter.
		        View view = super.getView(position, convertView, parent);
		        ImageView imageView = (ImageView)view.findViewById(R.id.image);
		        
		    	// Each row position is paired with its own pack's flag, so row 1 shows the buy
		    	// icon only while the turtle pack is unbought.
		    	if ((position == 0 && !isBuyFrog) || (position == 1 && !isBuyTurtle) || (position == 2 && !isBuyGoldTurtle)) {
		    		imageView.setImageResource(R.drawable.buy);
		        	imageView.getLayoutParams().height = (int)TypedValue.applyDimension(
		        		      TypedValue.COMPLEX_UNIT_DIP, 48f, MyTab.mContext.getResources().getDisplayMetrics());
		    	    imageView.getLayoutParams().width = (int)TypedValue.applyDimension(
		        		      TypedValue.COMPLEX_UNIT_DIP, 48f, MyTab.mContext.getResources().getDisplayMetrics());
	    	    } else {
	    	    	// A bought pack hides its subtext and pads the title down 12 pixels into the
	    	    	// freed space.
	    	    	view.findViewById (R.id.text).setPadding(0, 12, 0, 0);
	    	    	view.findViewById (R.id.subtext).setVisibility (View.GONE);
	    	    	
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

		// A new dialog is built on every tap, before the pack flag is checked, with its choices
		// taken from getItemString for the tapped row.
		dialog = new MyDialog(MyTab.mContext, this, 3, 1);
		String[] items = getItemString (position);
		int checkedItem = 0;
    	switch (position)
    	{
    	case 0:
    		//Set Frog
    		if (!isBuyFrog) {
    	    	//this is a paid pack
    	        MyTab.changeFragment(-1, false);
    	       
    		} else {
    			// Stored counts are even, so halving gives the dialog index: "6" becomes 3, which
    			// selects "6" in {"0","2","4","6","8"}; a stored value that is not a decimal
    			// integer makes parseInt throw NumberFormatException.
    			checkedItem = Integer.parseInt (sharedPreference.getString (this.getString (R.string.key_key_frog_number), "0")) / 2;
	    		dialog.singleChoiceItem(imgText [position], items, checkedItem, position);	
    		}
    		break;
    	case 1:
    		if (!isBuyTurtle) {
    	    	//this is a paid pack
    	        MyTab.changeFragment(-1, false);
    	       
    		} else {
    			checkedItem = Integer.parseInt (sharedPreference.getString (this.getString (R.string.key_key_turtle_number), "0")) / 2;
	    		dialog.singleChoiceItem(imgText [position], items, checkedItem, position);	
    		}
    		break;
    	case 2:
    		if (!isBuyGoldTurtle) {
    	    	//this is a paid pack
    	        MyTab.changeFragment(-1, false);
    	       
    		} else {
    			// Gold turtle choices are {"0","2","4"}, so a stored "4" gives index 2, the last
    			// of the three.
    			checkedItem = Integer.parseInt (sharedPreference.getString (this.getString (R.string.key_key_gold_turtle_number), "0")) / 2;
	    		dialog.singleChoiceItem(imgText [position], items, checkedItem, position);	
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

    	// Reverses the halving in itemClick by storing index times two, e.g. index 2 saves "4"; a
    	// position outside 0–2 writes nothing but still commits.
    	switch (position) {
    	case 0:
    		editor.putString (this.getString (R.string.key_key_frog_number), String.valueOf (index*2));
    		break;
    	case 1:
    		editor.putString (this.getString (R.string.key_key_turtle_number), String.valueOf (index*2));
    		break;
    	case 2:
    		editor.putString (this.getString (R.string.key_key_gold_turtle_number), String.valueOf (index*2));
    		break;
    	}
    	editor.commit();
    }
    
    /**
     * Frog and turtle offer 0 to 8 in steps of two and gold turtle 0 to 4; any other position
     * returns null, which the three-row list never passes.
     */
    private String[] getItemString (int position){
    	String[] item = null;
    	switch (position) {
    	case 0:
    	case 1:
    		item = new String[]{"0","2", "4", "6", "8"};
    		break;
    	case 2:
    		 item = new String[]{"0","2", "4"};
    		 break;
    	}
		return item;
    }
}
