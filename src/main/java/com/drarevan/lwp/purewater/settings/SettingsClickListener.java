/*
 * Opens a given activity class when a preference is clicked, starting it with the context passed
 * in.
 */
package com.drarevan.lwp.purewater.settings;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;

public class SettingsClickListener implements Preference.OnPreferenceClickListener {

	private Context context;
	/**
	 * The activity class to open, started with an explicit Intent that carries no extras.
	 */
	private Class<?> sourceActivityClass;

	public SettingsClickListener(Context context,
			Class<?> sourceActivityClass) {
		this.context = context;
		this.sourceActivityClass = sourceActivityClass;
	}

	private void openSettingsScreen() {
		Intent intent = new Intent(context, sourceActivityClass);
		context.startActivity(intent);
		
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		openSettingsScreen();
		// Returning true marks the click as handled, so the preference's default click handling
		// does not run.
		return true;
	}

}
