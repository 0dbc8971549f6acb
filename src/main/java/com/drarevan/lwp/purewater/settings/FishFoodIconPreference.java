/*
 * Settings row for one fish food type, with its icon and label found by a resource name equal to
 * the preference key. Two rows form a pair: a row whose key contains "feed_type_02" is granular,
 * and any other row is flake. Static references to both check boxes let a tap on either box
 * uncheck the other. The choice is kept in WaterLiveWallPaper.isGranularFeed and saved as a
 * boolean under key_pref_feed_type_02.
 */
package com.drarevan.lwp.purewater.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarevan.lwp.purewater.WaterLiveWallPaper;
import com.drarevan.purewater.free.R;

public class FishFoodIconPreference extends Preference {
	/**
	 * Static, so each instance shares the latest box of each type, and a newer row of the same
	 * type replaces the older reference.
	 */
	private static CheckBox gCheckBoxGranular;
	private static CheckBox gCheckBoxFlake;

	private Context context;
	private ImageView imageView;
	private TextView mTextView;
	private CheckBox mCheckBox;
	private SharedPreferences settings;

    public FishFoodIconPreference(Context context) {
        super(context);
        this.context = context;
    }

    public FishFoodIconPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
		// Only this constructor sets settings, which the click listener needs for its editor.
		settings = context.getSharedPreferences("water_pool_prefs", Context.MODE_PRIVATE );
    }

	@Override
	protected View onCreateView(ViewGroup parent) {
        setWidgetLayoutResource(R.layout.fishfood_type1_layout);
		View view = super.onCreateView(parent);

		imageView = (ImageView)view.findViewById(R.id.iconLayout);
		setImageSrc();

		mTextView = (TextView)view.findViewById(R.id.textView1);
		setTextView();

		mCheckBox = (CheckBox)view.findViewById(R.id.checkBox1);
		if (getKey().contains("feed_type_02")){
			gCheckBoxGranular = mCheckBox;
		} else {
			gCheckBoxFlake  = mCheckBox;
		}

		// The pair is synced only after both rows have built their views.
		if (gCheckBoxGranular != null && gCheckBoxFlake != null){
			if (WaterLiveWallPaper.isGranularFeed) {
				gCheckBoxGranular.setChecked(true);
				gCheckBoxFlake.setChecked(false);
			} else {
				gCheckBoxGranular.setChecked(false);
				gCheckBoxFlake.setChecked(true);
			}
		}

		mCheckBox.setOnClickListener(new View.OnClickListener(){
			SharedPreferences.Editor editor = settings.edit();

			@Override
			public void onClick(View v) {
				// The box is set explicitly, so tapping the box that is already checked leaves it
				// checked.
				if (getKey().contains("feed_type_02")) {
					WaterLiveWallPaper.isGranularFeed = true;
					gCheckBoxGranular.setChecked(true);
					gCheckBoxFlake.setChecked(false);
					editor.putBoolean(context.getString( R.string.key_pref_feed_type_02) , true );
					editor.commit();
				} else {
					WaterLiveWallPaper.isGranularFeed = false;

					gCheckBoxGranular.setChecked(false);
					gCheckBoxFlake.setChecked(true);
					editor.putBoolean(context.getString( R.string.key_pref_feed_type_02) , false );
					editor.commit();
				}
			}
		});

		return view;
	}

	private void setImageSrc() {
		// The key must name both a drawable and a string resource in the app package.
		int imageId = super.getContext().getResources().getIdentifier(getKey(), "drawable", super.getContext().getPackageName());
		imageView.setImageResource(imageId);
	}

	private void setTextView() {
		int TextId = super.getContext().getResources().getIdentifier(getKey(), "string", super.getContext().getPackageName());
		Log.d("","the gold fish key is" + getKey());
		mTextView.setText(TextId);
	}

    @Override
    public void onClick() {
        super.onClick();
    }
}
