/*
 * Shows a fish picture beside a preference row, choosing the drawable from the row's key.
 * onCreateView installs the icon widget layout, keeps its ImageView and then calls setImageSrc,
 * which must run only after that because it writes to the stored ImageView. The key
 * "gold_free_fish" maps to goldfish_02, and any other key supplies the digit in fish_0N from its
 * twelfth character. Clicks get only the base Preference behaviour.
 */
package com.drarevan.lwp.purewater.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.linpus.inappbilling.util.IabHelper;
import com.drarevan.purewater.free.R;

public class FishIconFreePreference extends Preference {

	private String TAG = "LiveWallPaperSettings";

	private SharedPreferences sharedPreference;
	private SharedPreferences.Editor editor;

	private Context context;
	private ImageView imageView;
	private View view;
	private IabHelper mInappBillingHelper;

	public FishIconFreePreference(Context context) {
		super(context);
		this.context = context;
	}

	public FishIconFreePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		setWidgetLayoutResource(R.layout.fish_icon_free_preference);
		view = super.onCreateView(parent);
		imageView = (ImageView) view.findViewById(R.id.iconLayout);
		setImageSrc();
		return view;
	}

	/**
	 * Needs a key of at least twelve characters unless it is "gold_free_fish", since charAt(11)
	 * throws otherwise; getIdentifier yields 0 when no drawable of that name exists.
	 */
	public void setImageSrc() {
		int fishId = 0;
		String keyName = this.getKey();
		if (keyName.equals("gold_free_fish")) {
			fishId = super
					.getContext()
					.getResources()
					.getIdentifier("goldfish_02", "drawable",
							super.getContext().getPackageName());
		} else {
			// Index 11 is the twelfth character; if it is '4', the name looked up is "fish_04", so
			// only a single-character suffix is used.
			char keyName_c = keyName.charAt(11);
			fishId = super
					.getContext()
					.getResources()
					.getIdentifier("fish_0" + keyName_c, "drawable",
							super.getContext().getPackageName());
		}
		imageView.setImageResource(fishId);
	}

	@Override
	public void onClick() {
		super.onClick();
	}
}
