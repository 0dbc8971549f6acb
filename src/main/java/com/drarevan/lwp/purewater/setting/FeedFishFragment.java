/*
 * Shows the fish-feeding settings list, whose rows depend on whether feeding was bought
 * (key_buy_feed). When not bought, there are two rows: a feed toggle hidden behind a video button
 * until a temporary grant is recorded, and a buy row that calls MyTab.changeFragment. When bought,
 * the feed toggle is followed by two mutually exclusive feed-type rows, which are greyed out while
 * feeding is off. The adapter's getView styles each row and stores row 0's views in fields that
 * itemClick, getFeedBox, updateAdIcon and onResume use later, and onResume applies a pending
 * key_adlongforfeed flag.
 */
package com.drarevan.lwp.purewater.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jirbo.adcolony.AdColonyV4VCAd;
import com.drarevan.purewater.free.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedFishFragment extends Fragment
{
	private int[] image;
	
	private int[] imagePreview;
	
	private String[] imgText;
	private String[] imgSubText;
	private View view;
	
	private ListView listView;
	
	private SharedPreferences sharedPreference;
	private SharedPreferences.Editor editor;
	
	public final String SHARED_PREFERENCE_ID = "water_pool_prefs";
	
	private final int checkboxOn = android.R.drawable.checkbox_on_background;
	private final int checkboxOff = android.R.drawable.checkbox_off_background;
	
	List<Map<String, Object>> items = new ArrayList<Map<String,Object>>();
	
	private boolean isBuyFeed = false;
	/**
	 * Number of feed-type rows; when feeding isn't bought they collapse into a single buy row.
	 */
	private int feedTypeNumber = 2;
    /**
     * Row-0 views, assigned only when getView binds position 0, and used later outside getView.
     */
    Button video_button;
    ImageView imageViewForFeed;
    TextView subtextViewForFeed;
	
	/**
	 * Static reference to the most recently started instance, returned by getInstance; it is null
	 * until some instance reaches onStart.
	 */
	private static Fragment mFragment = null;

	public FeedFishFragment() 
	{
		
	}

	@Override
	public void onStart() 
	{
		sharedPreference = MyTab.mContext.getSharedPreferences(SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);
		editor = sharedPreference.edit();
		
		isBuyFeed = sharedPreference.getBoolean(getString(R.string.key_buy_feed), false);
		// Rows are 0 for the feed toggle, 1 for type one and 2 for type two. Type one shows
		// checked when key_pref_feed_type_02 is false and type two when it is true, so exactly one
		// type row is checked.
		image = new int[] { sharedPreference.getBoolean("feed_fish", false) ? checkboxOn : checkboxOff, 
							sharedPreference.getBoolean(getString(R.string.key_pref_feed_type_02), false) ? checkboxOff : checkboxOn,
							sharedPreference.getBoolean(getString(R.string.key_pref_feed_type_02), false) ? checkboxOn : checkboxOff };
		
		// Row 0 has no preview image, so its entry is 0.
		imagePreview = new int[] { 0, R.drawable.feed_type_01, R.drawable.feed_type_02 };

		// When not bought, rows 0 and 1 use the locked titles and summaries; when bought, the
		// summaries are empty.
		imgText = new String[] { 						isBuyFeed ? getString(R.string.item_feed_fish) : getString(R.string.item_feed_fish_0),
									((isBuyFeed)?getString(R.string.feed_type_01):getString(R.string.item_feed_fish_1)),
								 getString(R.string.feed_type_02)};

		imgSubText = new String[] {  (isBuyFeed)?"": getString(R.string.description_fish_feed_0), 
				 (isBuyFeed)?"": getString(R.string.pref_fish_feed_maxnumber_1),
				 "" };
		
		mFragment = FeedFishFragment.this;
		
		listView = (ListView) view.findViewById(R.id.list_view);
		// When not bought: 3 - 2 + 1 = 2 rows, so the adapter never receives the type-two row.
		int nImageSize = image.length;
		if(!isBuyFeed)
			nImageSize = image.length - feedTypeNumber + 1;
		items = new ArrayList<Map<String,Object>>();
	    for (int i = 0; i < nImageSize; i++) 
	    {
	    	Map<String, Object> item = new HashMap<String, Object>();
	    	item.put("text", imgText[i]);
	    	item.put("imagePreview", imagePreview[i]);
	    	item.put("image", image[i]);
	    	item.put("subtext", imgSubText[i]);
	    	items.add(item);
		}
	    SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(),
	    		items, R.layout.fragment2, new String[] {"text", "image", "imagePreview", "subtext"}, new int[] {R.id.text, R.id.image, R.id.image_preview, R.id.subtext}) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) 				// this is a listview,if a item has a button,it can't onItemClick
			{
				View view = super.getView(position, convertView, parent);
				if(position==0)
				{
			    	// These fields then point at whichever view is currently bound to row 0.
			    	video_button = (Button) view.findViewById(R.id.video_button);
			    	imageViewForFeed = (ImageView) view.findViewById(R.id.image);
			    	subtextViewForFeed = (TextView) view.findViewById(R.id.subtext);
				}
		    	
				TextView textView = (TextView) view.findViewById(R.id.text);
				TextView subTextView = (TextView) view.findViewById(R.id.subtext);
				ImageView imageView = (ImageView) view.findViewById(R.id.image);
				ImageView imageView2 = (ImageView) view.findViewById(R.id.image_preview);
				
				// Both icons start hidden and the icon is reset to 25dp, because a recycled view
				// may still carry the 48dp buy-icon size or the visibility set for another row.
				imageView.setVisibility(View.GONE);
				imageView2.setVisibility(View.GONE);
				imageView.getLayoutParams().height=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25,MyTab.mContext.getResources().getDisplayMetrics());//imageview大小
				imageView.getLayoutParams().width=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25,MyTab.mContext.getResources().getDisplayMetrics());//imageview大小

				// A clickable row view takes the tap itself, so onItemClick fires only for rows
				// left non-clickable.
				view.setClickable(false);
				
				if(position==0)
				{
					imageView.setVisibility(View.VISIBLE);
					textView.setTextColor(Color.rgb(0, 0, 0));
					subTextView.setTextColor(Color.rgb(0, 0, 0));
					
					if(!isBuyFeed)
					{
						// key_tempforfeed marks a granted trial: the checkbox replaces the video
						// button, and the summary shows 50 minus the used count; for example, 12
						// used gives "38 ...".
						if(sharedPreference.getBoolean(getString(R.string.key_tempforfeed), false))
						{
							imageView.setImageResource(sharedPreference.getBoolean("feed_fish", false) ? checkboxOn : checkboxOff);
							imageView.setVisibility(View.VISIBLE);
							video_button.setVisibility(View.INVISIBLE);
							subTextView.setText(Integer.toString(50-sharedPreference.getInt(getString(R.string.key_tempfeednumber), 0))+" "+getString(R.string.description_fish_feed_0_1));
						}else
						{
							imageView.setVisibility(View.GONE);
							video_button.setVisibility(View.VISIBLE);
						}
						
						// MyTab.adcolony_finish_forfeed decides whether the video button is
						// enabled and given its click handler.
						if(MyTab.adcolony_finish_forfeed)
						{
							updateAdIcon();
						}
					}else
					{
						imageView.setImageResource(sharedPreference.getBoolean("feed_fish", false) ? checkboxOn : checkboxOff);
					}
				}
				else if(position==1 || position==2)
				{
					
					if(isBuyFeed)
					{
						textView.setPadding(0, 12, 0, 0);
						imageView.setVisibility(View.VISIBLE);
						imageView2.setVisibility(View.VISIBLE);
						
						// With feeding off, the type rows are greyed to RGB 170 and made clickable
						// so taps on them don't reach itemClick; their checkbox is INVISIBLE, so
						// it is hidden but keeps its space.
						if(!sharedPreference.getBoolean("feed_fish", false))
						{
							view.setClickable(true);
							textView.setTextColor(Color.rgb(170, 170, 170));
							subTextView.setTextColor(Color.rgb(170, 170, 170));
							imageView.setVisibility(View.INVISIBLE);
						}else
						{
							view.setClickable(false);
							textView.setTextColor(Color.rgb(0, 0, 0));
							subTextView.setTextColor(Color.rgb(0, 0, 0));
							imageView.setVisibility(View.VISIBLE);
						}

						if(position==1)
						{
							imageView.setImageResource(sharedPreference.getBoolean(getString(R.string.key_pref_feed_type_02), false) ? checkboxOff : checkboxOn);
						}else
						{
							imageView.setImageResource(sharedPreference.getBoolean(getString(R.string.key_pref_feed_type_02), false) ? checkboxOn : checkboxOff);
						}
						
					}else
					{
						// When not bought, row 1 shows a 48dp buy icon instead of a checkbox.
						imageView.setImageResource(R.drawable.buy);
						imageView.getLayoutParams().height=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,MyTab.mContext.getResources().getDisplayMetrics());//imageview大小
						imageView.getLayoutParams().width=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,MyTab.mContext.getResources().getDisplayMetrics());//imageview大小
						imageView.setVisibility(View.VISIBLE);
						
						textView.setTextColor(Color.rgb(0, 0, 0));
						subTextView.setTextColor(Color.rgb(0, 0, 0));
					}
				}
				return view;
			}
	    	
	    };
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
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		view = inflater.inflate(R.layout.list_view, container, false);
		return view;
	}
	
	/**
	 * position is the row index, so what rows 1 and 2 mean depends on isBuyFeed as it was when
	 * onStart built the list.
	 */
	private void itemClick(View view, int position)
	{
		switch (position)
		{
			case 0:
			{
				// When not bought, the row-0 ImageView stored by getView is updated directly; when
				// bought, the row's map is changed and the list is rebound.
				if(!isBuyFeed)
				{
					editor.putBoolean("feed_fish", !sharedPreference.getBoolean("feed_fish", false));
					editor.commit();
					imageViewForFeed.setImageResource(sharedPreference.getBoolean("feed_fish", false) ? checkboxOn : checkboxOff);
				}else
				{
					editor.putBoolean("feed_fish", !sharedPreference.getBoolean("feed_fish", false));
					editor.commit();
					items.get(0).put("image", sharedPreference.getBoolean("feed_fish", false) ? checkboxOn : checkboxOff);
					listView.invalidateViews();
				}
				break;
			}
			case 1:
			{
				if(!isBuyFeed)
				{
					// When not bought, row 1 is the buy row, so a tap passes control to
					// MyTab.changeFragment instead of changing a preference.
					MyTab.changeFragment(-1, false);
				}else
				{
					// Choosing a type writes key_pref_feed_type_02 and sets both icons, so exactly
					// one type stays checked.
					editor.putBoolean(getString(R.string.key_pref_feed_type_02), false);
					editor.commit();
					items.get(1).put("image", checkboxOn);
					items.get(2).put("image", checkboxOff);
					listView.invalidateViews();
				}
				
				break;
			}
			case 2:
			{
				// Reachable only when bought, because the list built when not bought has two rows.
				editor.putBoolean(getString(R.string.key_pref_feed_type_02), true);
				editor.commit();
				items.get(1).put("image", checkboxOff);
				items.get(2).put("image", checkboxOn);
				listView.invalidateViews();
			}
		}
	}
	
	/**
	 * Returns the static mFragment, which is null before any instance has started.
	 */
	public static FeedFishFragment getInstance()
	{
		return (FeedFishFragment)mFragment;
	}
	
	
    /**
     * Enables the row-0 video button and makes a click show an AdColony video ad for the feed zone
     * id held in resources.
     */
    public void updateAdIcon() 
    {
		video_button.setEnabled(true); 
		video_button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
		        String strZoneId = getString(R.string.adlong_adcolony_zoneid_forfeed);
		        AdColonyV4VCAd ad = new AdColonyV4VCAd(strZoneId);
		        ad.show();
			}
		});
    }	
    
	/**
	 * Shows the checked feed box in place of the video button; row 0 must already have been bound
	 * so that these fields are set.
	 */
	public void getFeedBox()
	{
		imageViewForFeed.setImageResource(checkboxOn);
		imageViewForFeed.setVisibility(View.VISIBLE);
		video_button.setVisibility(View.INVISIBLE);
	}
    
	@Override
	public void onResume()
	{
		super.onResume();
		
		// A pending key_adlongforfeed flag turns feeding on, marks the temporary grant, clears
		// itself and refreshes the row-0 summary. sharedPreference is already set here because
		// onStart runs before onResume.
		if(sharedPreference.getBoolean(getString(R.string.key_adlongforfeed), false))
		{
			getFeedBox();
			editor.putBoolean("feed_fish", true);
			editor.putBoolean(getString(R.string.key_tempforfeed), true);
			editor.putBoolean(getString(R.string.key_adlongforfeed), false);
			editor.commit();
			subtextViewForFeed.setText(Integer.toString(50-sharedPreference.getInt(getString(R.string.key_tempfeednumber), 0))+" "+getString(R.string.description_fish_feed_0_1));
		}
	}

}
