/*
 * Shows a fish picture on a preference row and opens the per-fish settings screen when tapped. The
 * key itself is used as the drawable name, so each row's key must match a drawable in the package.
 * onClick passes that same key as the "fish_name" extra, and FishTypeSettings reads it back as the
 * name under which it stores that fish's count and size.
 */
package com.drarevan.lwp.purewater.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarevan.purewater.free.R;

public class FishIconPreference extends Preference {
	private ImageView imageView;
	private Context context;
	private SharedPreferences settings;

	public FishIconPreference(Context context) {
		super(context);
		this.context = context;
	}

	public FishIconPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.settings = context.getSharedPreferences("water_pool_prefs",
				Context.MODE_PRIVATE);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		setWidgetLayoutResource(R.layout.fish_icon_preference);
		View view = super.onCreateView(parent);
		imageView = (ImageView) view.findViewById(R.id.iconLayout);
		setImageSrc();
		return view;
	}

	/**
	 * Resolves the drawable named exactly like the key; called from onCreateView after imageView
	 * is set, so it must not run before the view exists.
	 */
	public void setImageSrc() {
		int fishId = super
				.getContext()
				.getResources()
				.getIdentifier(this.getKey(), "drawable",
						super.getContext().getPackageName());
		Log.d("", "the gold fish key is" + this.getKey());
		imageView.setImageResource(fishId);
	}

	@Override
	public void onClick() {
		super.onClick();
		Intent intent = new Intent(context, FishTypeSettings.class);
		// Put as a String; FishTypeSettings reads it with getCharSequenceExtra, which works
		// because String is a CharSequence.
		intent.putExtra("fish_name", this.getKey());
		context.startActivity(intent);
	}

}
