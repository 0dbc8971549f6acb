/*
 * Builds a settings list for choosing one of six scene themes, turning a custom background on or
 * off, and picking that background image from the device, saving every choice in the
 * "water_pool_prefs" shared preferences. onStart reads the stored values and purchase flags, fills
 * the row maps in items and binds them with a SimpleAdapter whose getView greys out, hides or
 * marks rows as needing purchase. Taps go to itemClick, which writes preferences and edits items
 * in place, while a picked image comes back through onActivityResult, which checks its extension
 * and pixel size before saving its path. Locked rows call MyTab.changeFragment(-1, false) instead
 * of changing anything. onCreateView has to run before onStart, because onStart looks up the list
 * inside the inflated view.
 */
package com.drarevan.lwp.purewater.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.drarevan.lwp.purewater.WaterLiveWallPaper;
import com.drarevan.purewater.free.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThemeBackgroundFragment extends Fragment {
	/**
	 * Same preference file name that WaterFragment uses, so both screens read and write one store.
	 */
	public final String SHARED_PREFERENCE_ID = "water_pool_prefs";
	private View view;
	private ListView listView;
	/**
	 * Indexes 0-5 are theme rows, 6 is the custom background toggle and 7 is the image picker row.
	 * image holds previews (0 where a row has none) and image2 holds the radio or checkbox state
	 * icons.
	 */
	private int[] image, image2;
	private String[] imgText, imgSubText;
	private SharedPreferences sharedPreference;
	private SharedPreferences.Editor editor;
	/**
	 * Request code that onActivityResult uses to recognise results from the image picker.
	 */
	private int pickImageCode = 1000;
	private final int checkboxOn = android.R.drawable.checkbox_on_background;
	private final int checkboxOff = android.R.drawable.checkbox_off_background;
	private final int radiobuttonOn = android.R.drawable.radiobutton_on_background;
	private final int radiobuttonOff = android.R.drawable.radiobutton_off_background;
	/**
	 * Reloaded from preferences on each onStart and read by getView and itemClick.
	 */
	private boolean isBuyTheme = false, isBuyCustomBg = false;

	public void onStart() {
		// Preferences are read again on every start, so the rows show the values stored at that
		// moment.
		sharedPreference = MyTab.mContext.getSharedPreferences(
				SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);
		editor = sharedPreference.edit();

		isBuyTheme = sharedPreference.getBoolean(getString(R.string.key_buy_theme), false);
		isBuyCustomBg = sharedPreference.getBoolean(getString(R.string.key_buy_custom_bg), false);
		image = new int[] { R.drawable.theme01, R.drawable.theme02,
				R.drawable.theme03, R.drawable.theme04, R.drawable.theme05,
				R.drawable.theme06, 0, 0 };
		// Only the custom background checkbox reads a stored state here; all theme radios start
		// off and the loop below turns on the stored theme.
		image2 = new int[] {
				radiobuttonOff,
				radiobuttonOff,
				radiobuttonOff,
				radiobuttonOff,
				radiobuttonOff,
				radiobuttonOff,
				sharedPreference.getBoolean("pref_use_custom_bg", false) ? checkboxOn : checkboxOff,
				0 };

		// Theme ids run "theme01" to "theme06", so a stored "theme04" matches i = 3 and turns that
		// radio on. An unknown id leaves all six off.
		String theme = sharedPreference.getString(
				getString(R.string.key_pref_scene_theme), "theme01");
		for (int i = 0; i < 6; i++) {
			if (theme.equals("theme0" + (i + 1))) {
				image2[i] = radiobuttonOn;
				break;
			}
		}
		imgText = new String[] { getString(R.string.item_theme_01),
				getString(R.string.item_theme_02),
				getString(R.string.item_theme_03),
				getString(R.string.item_theme_04),
				getString(R.string.item_theme_05),
				getString(R.string.item_theme_06),
				getString(R.string.item_custom_bg),
				getString(R.string.item_select_bg), };
		// Rows 0 and 1 are free themes with no pack description; the custom row keeps its pack
		// description only until it is bought.
		imgSubText = new String[] { "", "",
				getString(R.string.description_theme_pack),
				getString(R.string.description_theme_pack),
				getString(R.string.description_theme_pack),
				getString(R.string.description_theme_pack),
				isBuyCustomBg ? "" : getString(R.string.description_custom_pack),
				"" };

		// view is set in onCreateView, which the fragment lifecycle runs before onStart.
		listView = (ListView) view.findViewById(R.id.list_view);

		// The "select background" row is only listed once the custom background pack is bought
		int length;
		if(isBuyCustomBg){
			length=image.length;
		}else{
			length=image.length-1;
		}

		// A new list on each start keeps repeated starts from adding duplicate rows.
		items = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("image", image[i]);
			item.put("text", imgText[i]);
			item.put("image2", image2[i]);
			item.put("subText", imgSubText[i]);
			items.add(item);
		}

		// The four item keys map, in order, to the preview, title, state icon and subtitle views
		// of layout fragment2_2.
		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), items,
				R.layout.fragment2_2, new String[] { "image", "text", "image2",
						"subText" }, new int[] { R.id.image_preview,
						R.id.text, R.id.image, R.id.subtext }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				ImageView imageView = (ImageView) view.findViewById(R.id.image);
				boolean needToBuy = false;
				// Row 7 exists only when the custom pack is bought, because length is image.length
				// only then. While the custom background is off, it is drawn grey and made
				// clickable, so the row handles the tap itself and onItemClick does not open the
				// picker.
				if (position == 7) {
					view.findViewById(R.id.image).setVisibility(View.GONE);

					if (!isBuyCustomBg) {
						needToBuy = true;
					} else {
						TextView textView = (TextView) view
								.findViewById(R.id.text);
						textView.setPadding(0, 10, 0, 0);
						if (!sharedPreference.getBoolean("pref_use_custom_bg", false)) {
							view.setClickable(true);
							textView.setTextColor(Color.rgb(170, 170, 170));
						}else{
							view.setClickable(false);
							textView.setTextColor(Color.rgb(0, 0, 0));
						}
					}
				} else if (position == 6) {
					if (!isBuyCustomBg) {
						needToBuy = true;
					} else {
						TextView textView = (TextView) view
								.findViewById(R.id.text);
						textView.setPadding(0, 10, 0, 0);
					}
				} else {
					view.findViewById(R.id.image_preview).setVisibility(View.VISIBLE);
					TextView textView = (TextView) view.findViewById(R.id.text);
					TextView textSubView = (TextView) view
							.findViewById(R.id.subtext);
					if (sharedPreference.getBoolean("pref_use_custom_bg", false)) {
						view.setClickable(true);
						textView.setTextColor(Color.rgb(170, 170, 170));
						textSubView.setTextColor(Color.rgb(170, 170, 170));
						imageView.setVisibility(View.INVISIBLE);
					} else {
						view.setClickable(false);
						textView.setTextColor(Color.rgb(0, 0, 0));
						textSubView.setTextColor(Color.rgb(0, 0, 0));
						imageView.setVisibility(View.VISIBLE);
					}
					// Rows 2-5 need the theme pack. Free or bought rows hide their subtitle and
					// pad the title instead.
					if (!isBuyTheme && position > 1) {
						needToBuy = true;
					} else {
						textView.setPadding(0, 10, 0, 0);
						textSubView.setVisibility(View.GONE);
					}
				}
				// Locked rows show a buy icon at 48 dp, converted to pixels with the screen
				// density, so a density of 2.0 gives 96 px.
				if (needToBuy) {
					imageView.setImageResource(R.drawable.buy);

					imageView.getLayoutParams().height = (int) TypedValue
							.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP,
									48,
									MyTab.mContext.getResources()
											.getDisplayMetrics());
					imageView.getLayoutParams().width = (int) TypedValue
							.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP,
									48,
									MyTab.mContext.getResources()
											.getDisplayMetrics());
				}

				return view;
			}
		};
		listView.setAdapter(simpleAdapter);
		// The row position is passed on unchanged, so it matches the indexes used in onStart.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				itemClick(view, position);
			}
		});
		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.list_view, container, false);
		return view;
	}

	/**
	 * Each case returns once handled, and the positions follow onStart's order: 0-5 themes, 6
	 * toggle, 7 picker.
	 */
	private void itemClick(View view, int position) {
		switch (position) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			// Locked theme rows 2-5 leave the stored theme unchanged.
			if (!isBuyTheme && position > 1) {
				MyTab.changeFragment(-1, false);
				return;
			}
			// Position 2 stores "theme03", the same naming that onStart matches against.
			editor.putString(getString(R.string.key_pref_scene_theme),"theme0" + (position + 1));
			editor.commit();

			// The radio icons are updated in the existing maps, and invalidateViews redraws them
			// without rebuilding the adapter.
			for (int i = 0; i < 6; i++) {
				if (i == position) {
					items.get(i).put("image2", radiobuttonOn);
				} else {
					items.get(i).put("image2", radiobuttonOff);
				}
			}
			listView.invalidateViews();
			return;
		case 6:
			if (!isBuyCustomBg) {
				MyTab.changeFragment(-1, false);
				return;
			}
			// Flips the stored flag. The read after commit sees the new value, so false becomes
			// true and the checkbox shows checked.
			editor.putBoolean("pref_use_custom_bg",
					sharedPreference.getBoolean("pref_use_custom_bg", false) ? false : true);
			editor.commit();
			items.get(6).put(
					"image2",
					sharedPreference.getBoolean(
							"pref_use_custom_bg", false) ? android.R.drawable.checkbox_on_background
							: android.R.drawable.checkbox_off_background);
			// The redraw reruns getView, which reads the flag again and so also greys or restores
			// the theme rows and row 7.
			listView.invalidateViews();
			return;
		case 7:
			if (!isBuyCustomBg) {
				MyTab.changeFragment(-1, false);
				return;
			}
			// Asks for any openable image content; the result comes back to onActivityResult with
			// pickImageCode.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(intent, pickImageCode);
			return;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("", "requestCode: " + requestCode);
		Log.d("", "resultCode: " + resultCode);
		Log.d("", "data: " + data);

		// Cancelled picks, other request codes and missing data do nothing.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == pickImageCode && data != null) {
				String realPath = getRealPathFromURI(data.getData());
				// A path that cannot be resolved gets the format warning, while an empty path is
				// ignored without a message.
				if (realPath == null) {
					Toast.makeText(MyTab.mContext.getApplicationContext(),
							getString(R.string.warning_bg_format),
							Toast.LENGTH_SHORT).show();
				} else if (!realPath.equals("")) {
					boolean checkResult = false;
					// Any exception during checking, such as the image failing to decode, counts
					// as a failed check.
					try {
						checkResult = checkPath(realPath);
					} catch (Exception e) {
						checkResult = false;
					}
					if (checkResult) {
						// The path is resolved again from the same URI and stored under
						// key_pref_custom_bg.
						editor.putString(getString(R.string.key_pref_custom_bg),
								getRealPathFromURI(data.getData()));
						editor.commit();
					} else {
						Toast.makeText(MyTab.mContext.getApplicationContext(),
								getString(R.string.warning_bg_format),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	private String getRealPathFromURI(Uri selectedImage) {
		String imagePath = ImageFilePath.getPath(MyTab.mContext, selectedImage);
		return imagePath;
	}

	private boolean checkPath(String path) {
		// Because of the short circuit, the size check, which decodes the whole file, runs only
		// for accepted extensions.
		return checkPostfix(path) && checkTextureSize(path);
	}

	/**
	 * Compares the last four characters, ignoring case: "a.JPG" gives ".JPG" and "photo.jpeg"
	 * gives "jpeg", so both pass. A path of four characters or fewer fails because start must be
	 * above 0.
	 */
	private boolean checkPostfix(String path) {
		int len = path.length();
		int start = len - 4;

		if (start > 0) {
			String postfix = path.substring(start);

			if (postfix.equalsIgnoreCase(".jpg")
					|| postfix.equalsIgnoreCase(".png")
					|| postfix.equalsIgnoreCase("jpeg")) {
				return true;
			} else
				return false;
		} else
			return false;
	}

	/**
	 * Decodes the image from an absolute path with libGDX and rejects it if either side is larger
	 * than WaterLiveWallPaper.TEXTURE_MAX_SIZE, showing the size warning first. onActivityResult
	 * then also shows the format warning.
	 */
	private boolean checkTextureSize(String path) {
		boolean result = true;
		Pixmap pixmap = new Pixmap(Gdx.files.absolute(path));
		if (pixmap != null) {
			if (pixmap.getWidth() > WaterLiveWallPaper.TEXTURE_MAX_SIZE
					|| pixmap.getHeight() > WaterLiveWallPaper.TEXTURE_MAX_SIZE) {
				result = false;

				Toast.makeText(MyTab.mContext.getApplicationContext(),
						getString(R.string.warning_texture_is_big),
						Toast.LENGTH_SHORT).show();
			}

			// Pixmap holds native memory that is freed only by dispose.
			pixmap.dispose();
		}
		return result;
	}

	/**
	 * Row maps behind the adapter; onStart replaces this list and itemClick edits its maps in
	 * place.
	 */
	List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
}
