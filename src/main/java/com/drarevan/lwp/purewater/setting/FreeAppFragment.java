/*
 * Lists other apps plus one rewarded-video row, and pays out free gems for installing or sharing
 * those apps, keeping every count and claim flag in shared preferences. onCreateView inflates the
 * layout. onStart first credits any pending rewards through getCurrentFreeGemValue, then fills the
 * row arrays, builds the adapter, and wires the notification toggle and the buy button. onResume
 * checks installed packages and share flags again, adds each reward once per preference key, and
 * refreshes the total and the list. The arrays are parallel by row position, with index 0 for the
 * video row, and onStart fills them before onResume reads them.
 */
package com.drarevan.lwp.purewater.setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.drarevan.purewater.free.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FreeAppFragment extends Fragment implements
		DialogListenerInterface {

	/**
	 * Drawable ids per row; index 0 is the video row, and every array below uses the same row
	 * position.
	 */
	private int[] image;
	/**
	 * Share reward amounts, shown as text only; rows 0 to 6 are built, so only those entries are
	 * read.
	 */
	private String[] shares;
	/**
	 * Download reward amounts, shown as text only; the amounts actually granted are hard-coded in
	 * the switches of onResume and getCurrentFreeGemValue.
	 */
	private String[] downloads;
	/**
	 * Preference keys for each row's share state: onResume treats 1 as shared but unpaid and
	 * writes 2 once paid, while getView treats any nonzero value as shared.
	 */
	private String[] imgKey;
	/**
	 * Preference booleans set true once a row's install reward is paid; index 0 is read by the
	 * video row instead.
	 */
	private String[] imgDownloadKey;
	private String[] imgTitle;
	private String[] imgText;
	/**
	 * Package names used for both store links and installed-package lookups; index 0 is a single
	 * space because the video row has no package.
	 */
	private String[] imgApkName;

	/**
	 * Row maps for SimpleAdapter, replaced with a fresh list on each onStart.
	 */
	List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	private SharedPreferences sharedPreference;
	private View view;
	private ListView listView;
	private TextView gemsTextView;
	/**
	 * Last instance that ran onStart, handed out by getInstance so callers elsewhere can reach
	 * updateAdIcon or setGemsValue.
	 */
	private static Fragment mFragment = null;
	private SharedPreferences.Editor editor;
	private BillingHelpListenerInterface mBillingListener;
	private static int mPosition = 0;

	// FaceBook Sharing
	private static final List<String> PERMISSIONS = Arrays.asList("public_profile");
	/**
	 * Bundle key read in onCreateView to restore pendingPublishReauthorization.
	 */
	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
	private boolean pendingPublishReauthorization = false;

	// AdColony
	private static String strToast = null;
	/**
	 * Zone id passed to AdColonyV4VCAd, set from resources on every tap of row 0 before the ad is
	 * built.
	 */
	private static String strZoneId = null;

	// adlong
	RelativeLayout rlLongad;
	/**
	 * Views of row 0 captured by getView at position 0; updateAdIcon uses them later, so it works
	 * only after that row has been drawn.
	 */
	TextView tvLongad;
	ImageView ivLongad;
	TextView tvLongadTitle;
	TextView tvLongadDescription;

	// shortad
	RelativeLayout rlShortad;
	ImageView ivShortad;

	Handler button_text_handler;
	Runnable button_text_runnable;
	protected static final String TAG = null;

	@Override
	public void onStart() {

		// Screen views are sent only when MyTab.isFullAnalysis is set, the same gate used by the
		// click events below.
		if (MyTab.isFullAnalysis) {
			// Get tracker.
			Tracker t = ((AnalyticsSampleApp) getActivity().getApplication())
					.getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
			// Set screen name.
			t.setScreenName("FreeAppFragment");

			// Send a screen view.
			t.send(new HitBuilders.AppViewBuilder().build());
		}

		// The preferences and editor must exist before getCurrentFreeGemValue runs, since that
		// method reads through sharedPreference and writes claim flags through editor.
		sharedPreference = MyTab.mContext.getSharedPreferences(
				SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);
		editor = sharedPreference.edit();
		// getCurrentFreeGemValue commits only the claim flags and returns the new sum, so the
		// count is stored here; for example, a stored 40 with the first listed app newly installed
		// returns 65.
		int freeGemValue = getCurrentFreeGemValue();
		editor.putInt(getString(R.string.key_pref_free_gem_count),
				freeGemValue);
		editor.commit();
		
		// AppID, values and titles
		image = new int[] {
				R.drawable.adlong,// Do not change index
				R.drawable.more_app_icon_03, R.drawable.more_app_icon_08,
				R.drawable.more_app_icon_01, R.drawable.more_app_icon_02,
				R.drawable.more_app_icon_04, R.drawable.more_app_icon_07,
				R.drawable.more_app_icon_05, R.drawable.more_app_icon_06 };
		shares = new String[] { "20", "20", "15", "15", "10", "10", "0", "0" };
		downloads = new String[] { "10", "25", "25", "15", "15", "10", "10",
				"0", "0" };
		imgTitle = new String[] { getString(R.string.adlong_title),
				getString(R.string.more_app_03_title),
				getString(R.string.more_app_08_title),
				getString(R.string.more_app_01_title),
				getString(R.string.more_app_02_title),
				getString(R.string.more_app_04_title),
				getString(R.string.more_app_07_title), "\t Free Download",
				"\t Free Download" };

		imgText = new String[] { getString(R.string.adlong_desc),
				getString(R.string.more_app_03_desc),
				getString(R.string.more_app_08_desc),
				getString(R.string.more_app_01_desc),
				getString(R.string.more_app_02_desc),
				getString(R.string.more_app_04_desc),
				getString(R.string.more_app_07_desc),
				getString(R.string.more_app_05_desc),
				getString(R.string.more_app_06_desc) };

		// Index 0 is a placeholder for the video row; onResume starts its package loop at 1 to
		// skip it.
		imgApkName = new String[] { " ",
				getString(R.string.more_app_03_pkg),
				getString(R.string.more_app_08_pkg),
				getString(R.string.more_app_01_pkg),
				getString(R.string.more_app_02_pkg),
				getString(R.string.more_app_04_pkg),
				getString(R.string.more_app_07_pkg),
				getString(R.string.more_app_05_pkg),
				getString(R.string.more_app_06_pkg) };

		imgKey = new String[] {
				getString(R.string.key_share_adlong),
				getString(R.string.key_share_app_03),
				getString(R.string.key_share_app_08),
				getString(R.string.key_share_app_01),
				getString(R.string.key_share_app_02),
				getString(R.string.key_share_app_04),
				getString(R.string.key_share_app_07),
				getString(R.string.key_share_app_05),
				getString(R.string.key_share_app_06) };

		imgDownloadKey = new String[] {
				getString(R.string.key_adlong),
				getString(R.string.key_have_app_03),
				getString(R.string.key_have_app_08),
				getString(R.string.key_have_app_01),
				getString(R.string.key_have_app_02),
				getString(R.string.key_have_app_04),
				getString(R.string.key_have_app_07),
				getString(R.string.key_have_app_05),
				getString(R.string.key_have_app_06) };

		// Registered before the list exists, so getInstance can return a fragment whose video row
		// is not yet drawn.
		mFragment = this;

		// view is assigned in onCreateView, which the lifecycle runs before onStart.
		listView = (ListView) view.findViewById(R.id.list_view);

		int value = sharedPreference.getInt(
				getString(R.string.key_pref_gem_count), 0);
		int freeValue = sharedPreference.getInt(
				getString(R.string.key_pref_free_gem_count), 0);

		gemsTextView = (TextView) view.findViewById(R.id.gem_text);
		// The shown total is paid gems plus free gems, e.g. 100 paid and 35 free display 135.
		gemsTextView.setText(Integer.toString(value + freeValue));

		RelativeLayout buyView = (RelativeLayout) view
				.findViewById(R.id.buy_more_layout);
		buyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				callPurchaseDialog();
				
				if (MyTab.isFullAnalysis) {
					// Get tracker.
					Tracker t = ((AnalyticsSampleApp) getActivity().getApplication())
							.getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
					
					t.send(new HitBuilders.EventBuilder()
					.setCategory("Purchase Gem")
					.setAction("Clicked")
					.setLabel(" Top Middle Button")
					.setValue(1L)
					.build());

				}
			}
		});

		// Notification
		RelativeLayout notification = (RelativeLayout) view
				.findViewById(R.id.notification);
		setNotification(notification);

		notification.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ImageView check = (ImageView) v
						.findViewById(R.id.notificationCheck);
				// Sizes the check icon to 25 dp, converted to pixels for the screen density.
				check.getLayoutParams().height = (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25,
								MyTab.mContext.getResources().getDisplayMetrics());
				check.getLayoutParams().width = (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25,
								MyTab.mContext.getResources().getDisplayMetrics());

				// A missing flag counts as on for the free version and off for the full version,
				// matching setNotification; turning it off also stores "0" as the alarm time and
				// removes the alarm.
				if (sharedPreference.getBoolean(
						getString(R.string.key_notification), !(MyTab.isFullVersion))) {
					check.setImageResource(android.R.drawable.checkbox_off_background);
					editor.putBoolean(getString(R.string.key_notification),
							false);
					editor.putString(
							getString(R.string.key_set_alarm_time), "0");
					editor.commit();
					NotificationAlarm.getInstance().removeAlarm(getActivity());
				} else {
					check.setImageResource(android.R.drawable.checkbox_on_background);
					editor.putBoolean(getString(R.string.key_notification),
							true);
					editor.commit();
					NotificationAlarm.getInstance().setAlarm(getActivity(),
							false);
				}
			}
		});

		// view builder
		items = new ArrayList<Map<String, Object>>();
		// Builds rows 0 to image.length - 3, so with nine icons there are seven rows, positions 0
		// to 6, and the last two icons are never listed.
		for (int i = 0; i < image.length - 2; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("image", image[i]);
			item.put("title", imgTitle[i]);
			item.put("text", imgText[i]);
			items.add(item);
		}

		// SimpleAdapter binds image, title and text; the getView override adds per-row share and
		// download behaviour and collapses row 0.
		final SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(),
				items,
				R.layout.fragment4, new String[] { "image", "title", "text" },
				new int[] { R.id.image, R.id.title, R.id.text }) {
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				View view = super.getView(position, convertView, parent);

				RelativeLayout shareBtn = (RelativeLayout) view
						.findViewById(R.id.shareLayout);
				// The click handler reads the row back from this tag rather than from the position
				// parameter.
				shareBtn.setTag(position);
				shareBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The store link is built from imgApkName[position], and imgKey[position]
						// names the preference that the share dialog receives.
						int position = Integer.valueOf(v.getTag().toString());
						mPosition = position;
						MyTab.callFackBookShareDialog(
								imgTitle[position],
								imgText[position],
								"https://play.google.com/store/apps/details?id="
										+ imgApkName[position],
								imgKey[position]);
					}
				});

				ImageView downloadBtn = (ImageView) view
						.findViewById(R.id.downloadImage);
				// Reset to the download icon first, because a recycled view may still show the
				// play icon set for row 0.
				downloadBtn.setImageResource(R.drawable.download);

				// adlong, do not change index
				if (position == 0) {
					// Row 0 starts with grey "no video" text and the play icon; it turns black and
					// enabled only while its reward is unclaimed and MyTab.adcolony_finish is
					// true.
					downloadBtn.setImageResource(R.drawable.play);
					tvLongad = (TextView) view
							.findViewById(R.id.downloadCoin);
					tvLongad.setTextColor(Color.parseColor("#808080"));
					tvLongad.setText(getString(R.string.no_video_available));
					tvLongadTitle = (TextView) view.findViewById(R.id.title);
					tvLongadTitle.setTextColor(Color.parseColor("#808080"));
					ivLongad = downloadBtn;
					// A 2 dp top margin in pixels: at density 2.0, (int)(2 * 2.0 + 0.5) gives 4,
					// and the +0.5 rounds instead of truncating.
					float i = 2;
					float scale = getResources().getDisplayMetrics().density;
					int dp = (int) (i * scale + 0.5f);
					ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) tvLongad.getLayoutParams();
					mlp.setMargins(0, dp, 0, 0);
					// A true imgDownloadKey[0] means the video reward is already claimed, so the
					// "no video" text stays.
					if (!sharedPreference.getBoolean(
							imgDownloadKey[0], false)) {
						if (MyTab.adcolony_finish) {
							tvLongad.setText(getString(
									R.string.download_and)
									+ " "
									+ getString(R.string.get)
									+ " "
									+ downloads[position]
									+ " "
									+ getString(R.string.diamonds_free));
							tvLongad.setTextColor(Color.parseColor("#000000"));
							tvLongadTitle.setTextColor(Color.parseColor("#000000"));
							ivLongad.setEnabled(true);
						}
					} else {
						tvLongad.setText(getString(R.string.no_video_available));
					}
				}

				downloadBtn.setTag(position);
				downloadBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The tag holds the row position set in getView, so the handler indexes
						// the same arrays as the row it belongs to.
						int position = Integer.valueOf(v.getTag().toString());

						// adlong
						if (position == 0) {
							// Only case 0 can occur, because the enclosing branch already limits
							// position to 0; it loads the toast text and the zone id from
							// resources.
							switch (position) {
							case 0:
								strToast = getString(R.string.adlong_toast);
								strZoneId = getString(R.string.adlong_adcolony_zoneid);
								break;
							default:
								break;
							}

							// Only starts the video; nothing in this handler adds gems for
							// watching it.
							AdColonyV4VCAd ad = new AdColonyV4VCAd(strZoneId);
							ad.show();
						} else {
							// Rows other than 0 open their app's store page through itemClick.
							itemClick(position);
						}

						// Get Google analysis data
						String strFeature = "";
						// Maps rows 0 to 6 to an analytics label; any other position sends an
						// empty label.
						switch (position) {
						case 0:
							strFeature = "Adcolony Advertisement";
							break;
						case 1:
							strFeature = "Ocean 3D";
							break;
						case 2:
							strFeature = "Twilight Sky";
							break;
						case 3:
							strFeature = "Drarevan Launcher";
							break;
						case 4:
							strFeature = "Seasons 3D";
							break;
						case 5:
							strFeature = "Battery";
							break;
						case 6:
							strFeature = "TCK";
							break;
						default:
							break;
						}
						
						if (MyTab.isFullAnalysis) {
							// Get tracker.
							Tracker t = ((AnalyticsSampleApp) getActivity()
									.getApplication())
									.getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
							t.send(new HitBuilders.EventBuilder()
									.setCategory("InAppsPromotion")
									.setAction("Clicked").setLabel(strFeature)
									.setValue(1L).build());

						}
					}
				});

				// When MyTab.isShowShareFB is false, the whole share layout is hidden in the else
				// branch instead.
				if (MyTab.isShowShareFB) {
					TextView coin = (TextView) view
							.findViewById(R.id.shareCoin);
					//	check if facebook share not get free diamonds yet
					if (sharedPreference.getInt(imgKey[position], 0) != 0) {
						
						// 	"SHARED", ImageView
						coin.setVisibility(View.GONE);
						
						// 		SHARED TO GET XXX Diamonds  -> idle
						view.findViewById(R.id.share_gem).setVisibility(View.GONE);
						// 	shared button, image view
						view.findViewById(R.id.shareBtn)
								.setVisibility(View.GONE);
						// 		SHARED TO GET XXX Diamonds -> have shared image
						view.findViewById(R.id.shareBtn2).setVisibility(
								View.VISIBLE);

					} else {

						//	SHARE TO GET XXX Diamonds
						coin.setVisibility(View.VISIBLE);
						// Builds the share prompt, e.g. row 1 shows "& " + the get string + " 20".
						coin.setText("& "
								+ getString(R.string.get)
								+ " "
								+ shares[position]);
						// 		SHARED TO GET XXX Diamonds  -> idle
						view.findViewById(R.id.share_gem).setVisibility(
								View.VISIBLE);
						// 	shared button, image view
						view.findViewById(R.id.shareBtn).setVisibility(
								View.VISIBLE);
						// 		SHARED TO GET XXX Diamonds -> have shared image
						
						view.findViewById(R.id.shareBtn2).setVisibility(
								View.GONE);

					}

				} else {
					view.findViewById(R.id.shareLayout).setVisibility(
							View.GONE);
				}

				// change string
				TextView download = (TextView) view
						.findViewById(R.id.downloadCoin);
				// Other rows show the download reward text until their imgDownloadKey flag is set,
				// then the already-downloaded text.
				if (position != 0) {
					if (!sharedPreference.getBoolean(
							imgDownloadKey[position], false)) {
						download.setText(getString(R.string.download_and)
								+ " "
								+ getString(R.string.get)
								+ " "
								+ downloads[position]
								+ " "
								+ getString(R.string.diamonds_free));
					} else {
						download.setText(getString(R.string.already_downloaded));
					}
				}

				// hide item
				if (position == 0) { //adlong
					// Row 0 is collapsed: every visible part is set GONE and minimum heights are
					// zeroed so it takes no space, while the setup above still runs so the
					// tvLongad fields get assigned.
					tvLongadTitle.setVisibility(View.GONE);
					tvLongad.setVisibility(View.GONE);
					ivLongad.setVisibility(View.GONE);
					
					ImageView ivImage= (ImageView) view
							.findViewById(R.id.image);
					ivImage.setVisibility(View.GONE);
					
					ImageView imEmptyImageView = (ImageView) view
							.findViewById(R.id.emptyimageview);
					imEmptyImageView.setVisibility(View.GONE);
					
					RelativeLayout rl = (RelativeLayout) view
							.findViewById(R.id.rlglobal);
					rl.setMinimumHeight(0);
					rl.setVisibility(View.GONE);
					
					RelativeLayout rlShareLayout = (RelativeLayout) view
							.findViewById(R.id.shareLayout);
					rlShareLayout.setMinimumHeight(0);
					rlShareLayout.setVisibility(View.GONE);
					
					
					LinearLayout ll = (LinearLayout) view
							.findViewById(R.id.description);
					ll.setMinimumHeight(0);
					ll.setVisibility(View.GONE);
				}
				

				return view;
			}
		};
		listView.setAdapter(simpleAdapter);
		// A transparent selector means tapping a row shows no highlight.
		listView
				.setSelector(getResources().getDrawable(
						android.R.color.transparent));

		// The base onStart runs after all the setup above.
		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root is kept in view because onStart, onResume and the click handlers find their
		// child views through it.
		view = inflater.inflate(R.layout.more_app_list_view, container, false);
		if (savedInstanceState != null) {
			pendingPublishReauthorization = savedInstanceState.getBoolean(
					PENDING_PUBLISH_KEY, false);
		}
		return view;
	}

	private void itemClick(int position) {
		// FLAG_ACTIVITY_NEW_TASK lets the start work from MyTab.mContext even when it is not an
		// activity; if no app handles the market URI, the exception is caught and only printed.
		Uri uri = Uri.parse("market://details?id=" + imgApkName[position]);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// check play store
			MyTab.mContext.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the stored notification state on the checkbox, with the same missing-value default as
	 * the click handler.
	 */
	private void setNotification(View notification) {
		ImageView check = (ImageView) notification
				.findViewById(R.id.notificationCheck);
		check.getLayoutParams().height = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 25, MyTab.mContext.getResources().getDisplayMetrics());
		check.getLayoutParams().width = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 25, MyTab.mContext.getResources().getDisplayMetrics());

		if (sharedPreference.getBoolean(
				getString(R.string.key_notification), !MyTab.isFullVersion)) {
			check.setImageResource(android.R.drawable.checkbox_on_background);
		} else {
			check.setImageResource(android.R.drawable.checkbox_off_background);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		int length;
		int newAction = 0;
		// detect if installed
		PackageManager pm = getActivity().getPackageManager();
		// The loop starts at 1 to skip the video row and covers all eight packages, including the
		// two whose rows are never listed.
		length = imgApkName.length;

		for (int i = 1; i < length; i++) {

			try {
				// getPackageInfo throws NameNotFoundException when the package is not installed,
				// which skips straight to the share check.
				pm.getPackageInfo(imgApkName[i],
						PackageManager.GET_ACTIVITIES);

				// Pays each install once: the flag goes into the editor here but is committed only
				// by the newAction > 0 block below.
				if (!sharedPreference.getBoolean(imgDownloadKey[i], false)) {

					editor.putBoolean(imgDownloadKey[i], true);

					// i - 1 turns the row into the package order of the switch, e.g. i = 2 is
					// more_app_08, case 1, worth 25.
					switch (i - 1) {
					case 0://more_app_03_pkg
					case 1://more_app_08_pkg
						newAction += 25;
						break;
					case 2://more_app_01_pkg
					case 3://more_app_02_pkg
						newAction += 15;
						break;
					case 4: //more_app_04_pkg
					case 5: //more_app_07_pkg
						newAction += 10;
						break;
					case 6://more_app_05_pkg
					case 7://more_app_06_pkg
						newAction += 0;
						break;
					default:
						break;
					}
				}
			} catch (PackageManager.NameNotFoundException e) {

			}
			// A share state of 1 becomes 2 so it pays only once; installing row 3 and sharing row
			// 1 in one visit gives 15 + 20 = 35.
			if (sharedPreference.getInt(imgKey[i], 0) == 1) {
				editor.putInt(imgKey[i], 2);
				// Indexes from 0 after dropping the video row, as the install switch above does.
				switch (i - 1) {
				case 0:
				case 1:
					newAction += 20;
					break;
				case 2:
				case 3:
					newAction += 15;
					break;
				case 4:
					newAction += 10;
					break;
				case 5:
					newAction += 10;
					break;
				case 6:
				case 7:
					newAction += 0;
					break;
				default:
					break;
				}
			}

		}

		// Adds the new amount to the stored free count, commits it, redraws rows so download texts
		// change, and shows the amount in a toast.
		if (newAction > 0) {
			int currentGem = sharedPreference.getInt(
					getString(R.string.key_pref_free_gem_count), 0);
			currentGem += newAction;
			editor.putInt(getString(R.string.key_pref_free_gem_count),
					currentGem);
			editor.commit();

			listView.invalidateViews();
			Toast.makeText(getActivity(),
					"You get " + newAction + " free diamonds.",
					Toast.LENGTH_SHORT).show();
		}

		// The total is refreshed on every resume, even when nothing new was paid.
		int value = sharedPreference.getInt(
				getString(R.string.key_pref_gem_count), 0);
		int freeValue = sharedPreference.getInt(
				getString(R.string.key_pref_free_gem_count), 0);

		gemsTextView = (TextView) view.findViewById(R.id.gem_text);
		gemsTextView.setText(Integer.toString(value + freeValue));
		listView.invalidateViews();
		
	}
	
	/**
	 * Enables the video row while its reward is unclaimed; it needs the tvLongad, tvLongadTitle
	 * and ivLongad fields, which only getView assigns, at position 0.
	 */
	public void updateAdIcon() {
		if (!sharedPreference.getBoolean(
				imgDownloadKey[0], false)) {
			tvLongad.setText(getString(
					R.string.download_and)
					+ " "
					+ getString(R.string.get)
					+ " "
					+ downloads[0]
					+ " "
					+ getString(R.string.diamonds_free));
			tvLongad.setTextColor(Color.parseColor("#000000"));
			tvLongadTitle.setTextColor(Color.parseColor("#000000"));
			ivLongad.setEnabled(true);
		}
	}

	/**
	 * Returns the instance from the last onStart, or null before any onStart has run.
	 */
	public static FreeAppFragment getInstance() {
		return (FreeAppFragment) mFragment;
	}

	/**
	 * Preference file name opened in onStart; as an instance field it is set at construction, so
	 * onStart sees it despite being declared lower down.
	 */
	public final String SHARED_PREFERENCE_ID = "water_pool_prefs";

	/**
	 * Pays rewards found since the last visit and returns the stored free count plus them without
	 * storing the sum; these local arrays have no video-row entry, so index i here matches row i +
	 * 1 in the fields.
	 */
	private int getCurrentFreeGemValue() {
		int FreeGemValue = sharedPreference.getInt(
				getString(R.string.key_pref_free_gem_count), 0);
		int newAction=0;

		new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager pm = getActivity().getPackageManager();
		String[] imgApkName = new String[] { 
				getString(R.string.more_app_03_pkg),
				getString(R.string.more_app_08_pkg),
				getString(R.string.more_app_01_pkg),
				getString(R.string.more_app_02_pkg),
				getString(R.string.more_app_04_pkg),
				getString(R.string.more_app_07_pkg),
				getString(R.string.more_app_05_pkg),
				getString(R.string.more_app_06_pkg) };

		String[] imgKey = new String[] { 
				getString(R.string.key_have_app_03),
				getString(R.string.key_have_app_08),
				getString(R.string.key_have_app_01),
				getString(R.string.key_have_app_02),
				getString(R.string.key_have_app_04),
				getString(R.string.key_have_app_07),
				getString(R.string.key_have_app_05),
				getString(R.string.key_have_app_06) };

		String[] imgShareKey = new String[] { 
				getString(R.string.key_share_app_03),
				getString(R.string.key_share_app_08),
				getString(R.string.key_share_app_01),
				getString(R.string.key_share_app_02),
				getString(R.string.key_share_app_04),
				getString(R.string.key_share_app_07),
				getString(R.string.key_share_app_05),
				getString(R.string.key_share_app_06) };
		
		// Covers local indexes 0 to 5, the six listed apps.
		int length = imgApkName.length - 2;
		
		for (int i = 0; i < length; i++) {
			try {
				pm.getPackageInfo(imgApkName[i],
						PackageManager.GET_ACTIVITIES);
				// Same once-only rule as onResume, using the same key_have_app keys, so a reward
				// paid here is not paid again there.
				if (!sharedPreference.getBoolean(imgKey[i], false)) {
					this.editor.putBoolean(imgKey[i], true);
					switch (i) {
					case 0://more_app_03_pkg
					case 1://more_app_08_pkg
						newAction += 25;
						break;
					case 2://more_app_01_pkg
					case 3://more_app_02_pkg
						newAction += 15;
						break;
					case 4: //more_app_04_pkg
					case 5: //more_app_07_pkg
						newAction += 10;
						break;
					case 6://more_app_05_pkg
					case 7://more_app_06_pkg
						newAction += 0;						
						break;
					default:
						break;
					}
				}
			} catch (PackageManager.NameNotFoundException e) {

			}
			// Share state 1 means shared but unpaid; writing 2 stops onResume from paying it
			// again.
			if (sharedPreference.getInt(imgShareKey[i], 0) == 1) {
				this.editor.putInt(imgShareKey[i], 2);
				switch (i) {
				case 0://more_app_03_pkg
				case 1://more_app_08_pkg
					newAction += 20;
					break;
				case 2://more_app_01_pkg
				case 3://more_app_02_pkg
					newAction += 15;
					break;
				case 4://more_app_04_pkg
					newAction += 10;
					break;
				case 5://more_app_07_pkg
					newAction += 10;
					break;
				case 6://more_app_05_pkg
				case 7://more_app_06_pkg
					newAction += 0;						
					break;
				default:
					break;
				}
			}
		}
		// The claim flags are committed only when something was paid; the returned total is stored
		// by onStart.
		if (newAction > 0) {
			FreeGemValue += newAction;
			this.editor.commit();
			Toast.makeText(getActivity(),
					"You get " + newAction + " free diamonds",
					Toast.LENGTH_SHORT).show();
		}
		return FreeGemValue;
	}

	@Override
	public void onPurchaseDialogClicked(int level) {

		if (level == 0) {
			mBillingListener.onPurchaseButtonClick(MyTab.itemKey[0], 10001,
					"1");
		} else if (level == 1) {
			mBillingListener.onPurchaseButtonClick(MyTab.itemKey[1], 10002,
					"1");
		} else if (level == 2) {
			mBillingListener.onPurchaseButtonClick(MyTab.itemKey[2], 10003,
					"1");
		} else if (level == 3) {
			mBillingListener.onPurchaseButtonClick(MyTab.itemKey[3], 10004,
					"1");
		}
	}

	@Override
	public void onAttach(Activity a) {

		super.onAttach(a);
		// The host activity must implement BillingHelpListenerInterface, or the cast throws
		// ClassCastException.
		mBillingListener = (BillingHelpListenerInterface) a;
	}

	/**
	 * Choice labels for the purchase dialog, in the same order as the levels handled by
	 * onPurchaseDialogClicked.
	 */
	private String[] pems = { "150", "320", "660", "1715" };

	private void callPurchaseDialog() {
		// This fragment is passed as the dialog's listener, and the dialog opens with choice 0
		// selected.
		PurchaseGemDialog dialog = new PurchaseGemDialog(MyTab.mContext, this);
		dialog.showSingleChoice(getString(R.string.purchaseGem), pems, 0);
	}

	@Override
	public void onPurchaseGemDialogClicked() {
		// Reopens the same purchase dialog used by the buy button.
		callPurchaseDialog();
	}
	@Override
	public void onPurchaseItemDialogClicked(String name, int position,
			boolean blueGem, boolean preview) {
		// do nothing
	}

	/**
	 * Shows the given number as is, replacing the paid-plus-free total; gemsTextView must already
	 * have been found by onStart.
	 */
	public void setGemsValue(int value) {
		String stringValue = Integer.toString(value);
		gemsTextView.setText(stringValue);
	}
}
