/*
 * Opens MoreAppActivity from either a preference tap or a dialog button, using the Context given
 * at construction; list item clicks are accepted but do nothing.
 */
package com.drarevan.lwp.purewater.moreapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class MoreAppClickListener
implements DialogInterface.OnClickListener, Preference.OnPreferenceClickListener, AdapterView.OnItemClickListener {
	private Context context;
	private ListView listView;
	
	public MoreAppClickListener(Context context) {
		this.context = context;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	
	public boolean onPreferenceClick(Preference preference) {
		openMoreApps();
		// Returning true tells the preference framework the click was handled.
		return true;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int position) {
		openMoreApps();
	}
	
	private void openMoreApps() {
		Intent intent = new Intent(context, MoreAppActivity.class);
		context.startActivity(intent);
	}
}
