/*
 * Shows the current scene theme as an image on a list preference row. Theme values double as
 * drawable names: onCreateView installs the icon widget, reads the stored theme and passes it to
 * commitPreferenceChange, which looks up the drawable, shows it and makes it the list's value. The
 * empty onClick override means tapping the row does not open ListPreference's choice dialog.
 */
package com.drarevan.lwp.purewater.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarevan.lwp.purewater.LiveWallPaperSettings;
import com.drarevan.purewater.free.R;

public class IconPreference extends ListPreference {

	private Context context;
	private SharedPreferences sharedPreference;
	private SharedPreferences.Editor editor;
	private ImageView imageView;

	public IconPreference(Context context) {
		super(context);
		this.context = context;
	}

	public IconPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		sharedPreference = context.getSharedPreferences("water_pool_prefs",
				Context.MODE_PRIVATE);
		editor = sharedPreference.edit();
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		setWidgetLayoutResource(R.layout.icon_preference);
		View view = super.onCreateView(parent);
		imageView = (ImageView) view.findViewById(R.id.iconLayout);
		// Read again here because the one-argument constructor never sets sharedPreference, so the
		// field is usable whichever constructor ran.
		sharedPreference = context.getSharedPreferences("water_pool_prefs",
				Context.MODE_PRIVATE);
		editor = sharedPreference.edit();
		String key = context.getString(R.string.key_pref_scene_theme);
		// The theme value doubles as a drawable name; DEFAULT_SCENE_THEME is used when nothing is stored.
		String themeName = sharedPreference.getString(key, LiveWallPaperSettings.DEFAULT_SCENE_THEME);
		commitPreferenceChange(themeName);

		return view;
	}

	/**
	 * Does nothing until onCreateView has assigned imageView; an unknown name gives id 0 from
	 * getIdentifier.
	 */
	public void commitPreferenceChange(String text) {
		int id = 0;

		if (super.getContext() != null && super.getContext().getResources() != null
				&& imageView != null && super.getContext().getPackageName() != null) {
			id = super
					.getContext()
					.getResources()
					.getIdentifier(text, "drawable",
							super.getContext().getPackageName());

			imageView.setImageResource(id);
			// Keeps the list's value in step with the picture shown.
			setValue(text);
		}
	}

	@Override
	protected void onClick() {
	}
}
