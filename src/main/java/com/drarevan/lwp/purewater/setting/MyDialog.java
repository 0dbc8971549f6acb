/*
 * Extends AlertDialog.Builder so setting screens can build and show a dialog in one call. Only
 * singleChoiceItem acts on a choice: it sends the chosen index to the owning fragment and then
 * dismisses. The fragment is picked by subFragmentLayer, topItemPosition and the dialog title. The
 * multi-choice and list variants only log the tapped item.
 */
package com.drarevan.lwp.purewater.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.drarevan.purewater.free.R;

public class MyDialog extends AlertDialog.Builder {

	/**
	 * Cast to a concrete fragment type at click time, so it must be the type that the layer,
	 * position and title route to, or the cast throws.
	 */
	private Fragment fragment;
	private int topItemPosition;
	private int subFragmentLayer;

	public MyDialog(Context context, Fragment fragment, int topItemPosition,
			int subFragmentLayer) {
		super(context);
		this.fragment = fragment;
		this.topItemPosition = topItemPosition;
		this.subFragmentLayer = subFragmentLayer;
	}

	public void singleChoiceItem(final String title, final String[] content,
			int select_position, final int itemPosition) {

		setTitle(title);
		setSingleChoiceItems(content, select_position,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// At the top layer the title string picks the fragment. For example, a
						// title equal to R.string.pref_scene_rain_speed sends (itemPosition,
						// which) to EnvironmentFragment; any unmatched title goes to
						// SettingsFragment.
						if (subFragmentLayer == 0) {

							if (title.equals(MyDialog.this.getContext()
									.getString(R.string.pref_scene_rain_speed))) {
								((EnvironmentFragment) fragment).editData(
										itemPosition, which);
							} else if (title.equals(MyDialog.this.getContext()
									.getString(R.string.item_wave_strength))
									|| title.equals(MyDialog.this.getContext()
											.getString(
													R.string.item_wave_radius))) {
								((WaterFragment) fragment).editData(
										itemPosition, which);
							} else {
								((SettingsFragment) fragment).editData(
										itemPosition, which);

							}
						} else {
							// At a nested layer only layer 1 with topItemPosition 0, 1 or 3 is
							// routed. Other combinations, such as position 2, just dismiss without
							// passing the choice on. ScreenPanningFragment receives only the
							// chosen index.
							if (topItemPosition == 0 && subFragmentLayer == 1) {
								// Settings --> Screen Panning
								((ScreenPanningFragment) fragment).editData(which);
							} else if (topItemPosition == 1
									&& subFragmentLayer == 1) {
								// Settings --> fish
								((FishFragment) fragment).editData(
										itemPosition, which);
							} else if (topItemPosition == 3
									&& subFragmentLayer == 1) {
								// Settings --> frog / turtle
								((FrogTurtleFragment) fragment).editData(
										itemPosition, which);
							}
						}
						dialog.dismiss();
					}
				});
		// The builder's show() creates and displays a new dialog on every call, so calling these
		// methods twice on one builder opens two dialogs.
		show();
	}

	public void multiChoiceItem(String title, String[] content,
			boolean[] choose) {

		setIcon(android.R.drawable.ic_dialog_info);
		setTitle(title);
		setMultiChoiceItems(content, choose,
				new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChoose) {
						Log.d("", "which: " + which + " choose: " + isChoose);
					}
				});
		show();
	}

	public void listItem(String title, String[] content) {
		setTitle(title);
		setItems(content, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.d("", "which: " + which);
			}
		});
		show();
	}
}
