/*
 * Shows a store grid of add-on packs that can be unlocked with paid ("blue") gems or free ("red")
 * gems, keeping balances and ownership flags in a private preferences file. onCreateView must run
 * before onStart, because onStart looks up every widget in the inflated root view. Each onStart
 * first credits free gems for partner apps that are installed or shared, then rebuilds the grid
 * rows and wires the click handlers. The dialogs it opens report back through the
 * DialogListenerInterface callbacks, which deduct balances, set ownership flags and refresh the
 * labels. Gem pack purchases go to the host activity, which must implement
 * BillingHelpListenerInterface.
 */
package com.drarevan.lwp.purewater.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.drarevan.purewater.free.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreFragment extends Fragment implements DialogListenerInterface {
	/**
	 * Name of the private preferences file holding gem balances, item ownership flags and partner
	 * app markers; onStart opens it.
	 */
	public final String SHARED_PREFERENCE_ID = "water_pool_prefs";
	private SharedPreferences sharedPreference;
	private SharedPreferences.Editor editor;

	/**
	 * Rows for the SimpleAdapter, one map per grid position; cleared and refilled on each onStart
	 * so a restart does not duplicate rows.
	 */
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	private TextView gemsTextView;
	private TextView freegemsTextView;
	private SimpleAdapter viewAdapter;
	private View purchaseItemView;
	private int[] image;
	private String[] imgText;
	private String[] imgSummary;
	/**
	 * Gem pack amounts offered as choices in the gem purchase dialog; there are four, matching the
	 * four levels handled in onPurchaseDialogClicked.
	 */
	private String[] pems = new String[] { "150", "320", "660", "1715" };

	/**
	 * Cost of each pack in paid gems, indexed by grid position in the same order as image, imgText
	 * and imgSummary.
	 */
	private int[] price;
	/**
	 * Cost of each pack in free gems, in the same position order as price.
	 */
	private int[] redPrice;

	/**
	 * Set in onAttach by casting the host activity, so a host that does not implement the
	 * interface fails there with ClassCastException.
	 */
	private BillingHelpListenerInterface mBillingListener;

	private GridView purchaseGridView;

	/**
	 * Opens the preferences first, because getCurrentFreeGemValue reads sharedPreference and
	 * writes through editor. Everything below is rebuilt on every start, so rewards and ownership
	 * changes made elsewhere show up when the user returns.
	 */
	@Override
	public void onStart() {
		if (MyTab.isFullAnalysis) {
			Tracker t = ((AnalyticsSampleApp) this.getActivity().getApplication())
					.getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
			t.setScreenName("StoreFragment");
			t.send(new HitBuilders.AppViewBuilder().build());
		}

		sharedPreference = MyTab.mContext.getSharedPreferences(
				SHARED_PREFERENCE_ID, Activity.MODE_PRIVATE);
		editor = sharedPreference.edit();

		// The returned value is the stored free balance plus any new partner app rewards, so
		// writing it here makes those rewards permanent.
		int freeGemValue = getCurrentFreeGemValue();

		editor.putInt(getString(R.string.key_pref_free_gem_count), freeGemValue);
		editor.commit();

		image = new int[] { R.drawable.fish_pack, R.drawable.frog_pack,
				R.drawable.turtle_pack, R.drawable.giant_turtle_pack,
				R.drawable.theme_pack, R.drawable.custom_background_pack,
				R.drawable.fish_feed_pack, R.drawable.no_advertising };
		imgText = new String[] { getString(R.string.buy_fish),
				getString(R.string.buy_frog), getString(R.string.buy_turtle),
				getString(R.string.buy_gold_turtle),
				getString(R.string.buy_theme), getString(R.string.buy_custom_bg),
				getString(R.string.buy_feed), getString(R.string.buy_free_ad) };
		imgSummary = new String[] { getString(R.string.buy_fish_summary),
				getString(R.string.buy_frog_summary),
				getString(R.string.buy_turtle_summary),
				getString(R.string.buy_gold_turtle_summary),
				getString(R.string.buy_theme_summary),
				getString(R.string.buy_custom_bg_summary),
				getString(R.string.buy_feed_summary),
				getString(R.string.buy_free_ad_summary) };

		// Example: the fish pack at position 0 costs 75 paid gems, or 1000 free gems from
		// redPrice.
		price = new int[] { 75, 75, 140, 150, 220, 320, 250, 300 };

		redPrice = new int[] { 1000, 500, 500, 500, 1000, 1500, 1000, 0 };

		// The top label shows paid plus free gems together; with 100 paid and 50 free it reads
		// 150, and the free label reads 50.
		int value = sharedPreference.getInt(getString(R.string.key_pref_gem_count), 0);
		int freeValue = sharedPreference.getInt(
				getString(R.string.key_pref_free_gem_count), 0);

		gemsTextView = (TextView) purchaseItemView.findViewById(R.id.gem_text);
		gemsTextView.setText(Integer.toString(value + freeValue));

		freegemsTextView = (TextView) purchaseItemView
				.findViewById(R.id.free_gem_text);
		freegemsTextView.setText(Integer.toString(freeValue));

		final RelativeLayout buyView = (RelativeLayout) purchaseItemView
				.findViewById(R.id.buy_more_layout);
		buyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callPurchaseDialog();
				if (MyTab.isFullAnalysis) {
					Tracker t = ((AnalyticsSampleApp) StoreFragment.this
							.getActivity().getApplication())
							.getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
					t.send(new HitBuilders.EventBuilder()
							.setCategory("Purchase Gem").setAction("Clicked")
							.setLabel(" Top Middle Button").setValue(1)
							.build());
				}

			}
		});

		final RelativeLayout freeView = (RelativeLayout) purchaseItemView
				.findViewById(R.id.get_free_layout);
		freeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches the host tabs to index 2.
				MyTab.changeTab(2);// change to OfferWall

				if (MyTab.isFullAnalysis) {
					Tracker t = ((AnalyticsSampleApp) StoreFragment.this
							.getActivity().getApplication())
							.getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
					t.send(new HitBuilders.EventBuilder()
							.setCategory("Open Offer Wall").setAction("Clicked")
							.setLabel(" Top Right Button").setValue(1)
							.build());
				}
			}
		});

		ImageView imageFreeView = (ImageView) purchaseItemView
				.findViewById(R.id.free_gem_plus_image);
		// The plus icon opens the not-enough-free-gems dialog with onlyGetFree set to true.
		imageFreeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callFreeGemNoEnoughDialog(true);

			}
		});

		// Once ad removal (index 7, the last entry) is owned, its row is dropped, leaving 7 rows
		// instead of 8; this relies on ad removal staying last in all the arrays.
		int length = 0;
		if (getBuyItem(7)) length = image.length - 1;
		else length = image.length;

		items.clear();
		for (int i = 0; i < length; i++) {
			Map<String, Object> item = new HashMap<String,Object>();
			item.put("image", image[i]);
			item.put("text", imgText[i]);
			item.put("redprice", "Buy: " + Integer.toString(redPrice[i]));
			item.put("blueprice", Integer.toString(price[i]));
			item.put("subtext", imgSummary[i]);
			items.add(item);
		}
		// Only image, text, blueprice and subtext are bound to views, so fragment1 must contain
		// the preview, title, blueprice and description ids.
		viewAdapter = new SimpleAdapter(getActivity(), items,
				R.layout.fragment1, new String[] { "image", "text",
						"blueprice", "subtext" }, new int[] { R.id.preview,
						R.id.title, R.id.blueprice, R.id.description }) {

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// super.getView may hand back a recycled cell, so listeners and visibility are set
				// again on every call; otherwise a reused cell would keep the state of another
				// position.
				View view = super.getView(position, convertView, parent);

				LinearLayout freeLayout = (LinearLayout) view
						.findViewById(R.id.redGemContent);
				freeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The red gem area opens the preview dialog for the position captured by
						// this getView call.
						callPreviewDialog(position);
					}
				});

				RelativeLayout paidLayout = (RelativeLayout) view
						.findViewById(R.id.blueGemContent);
				// The position is stored as a tag and read back in onClick rather than captured.
				paidLayout.setTag(position);
				paidLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// This local hides the getView parameter and holds the value read from the
						// tag.
						int position = Integer.valueOf(v.getTag().toString());
						callPurchaseItemDialog(position, true, false);

						// Label sent with the analytics event, chosen by grid position.
						String strFeature = "";
						switch (position) {
							case 0:
								strFeature = "Fish";
								break;
							case 1:
								strFeature = "Frog";
								break;
							case 2:
								strFeature = "Turtle";
								break;
							case 3:
								strFeature = "Gold Turtle";
								break;
							case 4:
								strFeature = "Theme";
								break;
							case 5:
								strFeature = "Custom";
								break;
							case 6:
								strFeature = "Feed";
								break;
							case 7:
								strFeature = "Free of Ads";
								break;
						}

						if (MyTab.isFullAnalysis) {
							Tracker t = ((AnalyticsSampleApp) StoreFragment.this
									.getActivity().getApplication())
									.getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
							t.send(new HitBuilders.EventBuilder()
									.setCategory("Features to Buy")
									.setAction("Clicked").setLabel(strFeature)
									.setValue(1).build());
						}
					}
				});

				ImageView buyItem = (ImageView) view.findViewById(R.id.buyItem);
				// Shows the owned mark when the preference flag for this position is set.
				if (getBuyItem(position)) buyItem.setVisibility(View.VISIBLE);
				else buyItem.setVisibility(View.INVISIBLE);

				ImageView popularBar = (ImageView) view
						.findViewById(R.id.popular_bar);
				// The popular banner appears on positions 1, 2, 5 and 6 only.
				if (position == 1 || position == 2 || position == 5
						|| position == 6) {
					popularBar.setVisibility(View.VISIBLE);
				} else {
					popularBar.setVisibility(View.INVISIBLE);
				}

				return view;
			}
		};

		purchaseGridView = (GridView) purchaseItemView
				.findViewById(R.id.main_page_gridview);
		purchaseGridView.setAdapter(viewAdapter);

		// HTC devices get one column, all others two.
		if (android.os.Build.MANUFACTURER.equalsIgnoreCase("HTC")) {
			purchaseGridView.setNumColumns(1);
		} else {
			purchaseGridView.setNumColumns(2);
		}
		purchaseGridView.setSelector(android.R.color.transparent);

		// The base onStart is called only after the whole store has been set up.
		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated without attaching to the container; the root view is kept for onStart and
		// returned to the fragment manager.
		purchaseItemView = inflater.inflate(R.layout.grid_view, container,
				false);

		return purchaseItemView;
	}

	/**
	 * Paid gem price; there is no bounds check, so position must be 0 to 7.
	 */
	private int getGemValue(int position) {
		return price[position];
	}

	/**
	 * Free gem price, with the same 0 to 7 range as getGemValue.
	 */
	private int getFreeGemValue(int position) {
		return redPrice[position];
	}

	/**
	 * Adds one-time rewards for partner apps: one for each app that is installed and not yet
	 * flagged, and one for each share marker equal to 1. The flags and markers are committed only
	 * when the total reward is positive. The stored balance is not updated here; the caller writes
	 * the returned total.
	 */
	private int getCurrentFreeGemValue() {
		int FreeGemValue = sharedPreference.getInt(
				getString(R.string.key_pref_free_gem_count), 0);
		int newAction = 0;

		// For checking the package exist
		Intent main = new Intent("android.intent.action.MAIN", null);
		main.addCategory("android.intent.category.LAUNCHER");
		PackageManager pm = getActivity().getPackageManager();

		// imgApkName, imgKey and imgShareKey are parallel arrays. The reward depends on the array
		// index, not on the number in the resource name.
		String imgApkName[] = new String[8];
		imgApkName[0] = getString(R.string.more_app_03_pkg);
		imgApkName[1] = getString(R.string.more_app_08_pkg);
		imgApkName[2] = getString(R.string.more_app_01_pkg);
		imgApkName[3] = getString(R.string.more_app_02_pkg);
		imgApkName[4] = getString(R.string.more_app_04_pkg);
		imgApkName[5] = getString(R.string.more_app_07_pkg);
		imgApkName[6] = getString(R.string.more_app_05_pkg);
		imgApkName[7] = getString(R.string.more_app_06_pkg);

		String imgKey[] = new String[8];
		imgKey[0] = getString(R.string.key_have_app_03);
		imgKey[1] = getString(R.string.key_have_app_08);
		imgKey[2] = getString(R.string.key_have_app_01);
		imgKey[3] = getString(R.string.key_have_app_02);
		imgKey[4] = getString(R.string.key_have_app_04);
		imgKey[5] = getString(R.string.key_have_app_07);
		imgKey[6] = getString(R.string.key_have_app_05);
		imgKey[7] = getString(R.string.key_have_app_06);

		// For checking the app has shared
		String imgShareKey[] = new String[8];
		imgShareKey[0] = getString(R.string.key_share_app_03);
		imgShareKey[1] = getString(R.string.key_share_app_08);
		imgShareKey[2] = getString(R.string.key_share_app_01);
		imgShareKey[3] = getString(R.string.key_share_app_02);
		imgShareKey[4] = getString(R.string.key_share_app_04);
		imgShareKey[5] = getString(R.string.key_share_app_07);
		imgShareKey[6] = getString(R.string.key_share_app_05);
		imgShareKey[7] = getString(R.string.key_share_app_06);

		// The last two apps are not checked
		int length = imgApkName.length - 2;

		// With length 6, i runs from 0 to 5, so the cases for 6 and 7 in both switches are never
		// reached.
		for (int i = 0; i < length; i++) {
			try {
				// getPackageInfo throws NameNotFoundException when the package is not installed,
				// which skips the install reward; flag 1 is PackageManager.GET_ACTIVITIES.
				pm.getPackageInfo(imgApkName[i], 1);

				// The install flag makes each app's reward one-time. Example: newly finding the
				// apps at indexes 0 and 2 adds 25 + 15 = 40.
				if (!sharedPreference.getBoolean(imgKey[i], false)) {
					editor.putBoolean(imgKey[i], true);
					switch (i) {
						case 0:
						case 1:
							newAction += 25;
							break;
						case 2:
						case 3:
							newAction += 15;
							break;
						case 4:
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

			} catch (PackageManager.NameNotFoundException e) {
			}

			// For checking the app has shared
			int shareValue = sharedPreference.getInt(imgShareKey[i], 0);
			// Only a marker value of 1 pays out, and it is moved to 2 so the share reward is
			// counted once; any other value gives nothing.
			if (shareValue == 1) {
				editor.putInt(imgShareKey[i], 2);
				switch (i) {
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

		// Example: a stored balance of 30 with 40 new returns 70 and shows "You get 40 free
		// diamonds".
		if (newAction > 0) {
			FreeGemValue += newAction;
			editor.commit();
			Toast.makeText(getActivity(),
					"You get " + newAction + " free diamonds", Toast.LENGTH_SHORT)
					.show();
		}
		return FreeGemValue;
	}

	/**
	 * Reads the ownership flag for a grid position, using the same keys as getItemName; any
	 * position outside 0 to 7 returns false.
	 */
	private Boolean getBuyItem(int position) {
		Boolean buy = false;
		switch (position) {
			case 0:
				buy = sharedPreference.getBoolean(getString(R.string.key_buy_fish),
						false);
				break;
			case 1:
				buy = sharedPreference.getBoolean(getString(R.string.key_buy_frog),
						false);
				break;
			case 2:
				buy = sharedPreference.getBoolean(getString(R.string.key_buy_turtle),
						false);
				break;
			case 3:
				buy = sharedPreference.getBoolean(getString(R.string.key_buy_gold_turtle),
						false);
				break;
			case 4:
				buy = sharedPreference.getBoolean(getString(R.string.key_buy_theme),
						false);
				break;
			case 5:
				buy = sharedPreference.getBoolean(getString(R.string.key_buy_custom_bg),
						false);
				break;
			case 6:
				buy = sharedPreference.getBoolean(getString(R.string.key_buy_feed),
						false);
				break;
			case 7:
				buy = sharedPreference.getBoolean(
						getString(R.string.key_buy_free_ad), false);
				break;
		}
		return buy;
	}

	/**
	 * Preference key that marks the item at this position as owned; an empty string for positions
	 * outside 0 to 7.
	 */
	private String getItemName(int position) {
		String name = "";
		switch (position) {
			case 0:
				name = getString(R.string.key_buy_fish);
				break;
			case 1:
				name = getString(R.string.key_buy_frog);
				break;
			case 2:
				name = getString(R.string.key_buy_turtle);
				break;
			case 3:
				name = getString(R.string.key_buy_gold_turtle);
				break;
			case 4:
				name = getString(R.string.key_buy_theme);
				break;
			case 5:
				name = getString(R.string.key_buy_custom_bg);
				break;
			case 6:
				name = getString(R.string.key_buy_feed);
				break;
			case 7:
				name = getString(R.string.key_buy_free_ad);
				break;
		}
		return name;
	}

	/**
	 * One-element array holding the large preview drawable. Position 7 reuses the small
	 * no-advertising image, and positions outside 0 to 7 give null.
	 */
	private int[] getPreviewImage(int position) {
		int[] image = null;
		switch (position) {
			case 0:
				image = new int[] { R.drawable.fish_pack_big };
				break;
			case 1:
				image = new int[] { R.drawable.frog_pack_big };
				break;
			case 2:
				image = new int[] { R.drawable.turtle_pack_big };
				break;
			case 3:
				image = new int[] { R.drawable.giant_turtle_pack_big };
				break;
			case 4:
				image = new int[] { R.drawable.theme_pack_big };
				break;
			case 5:
				image = new int[] { R.drawable.custom_background_pack_big };
				break;
			case 6:
				image = new int[] { R.drawable.fish_feed_pack_big };
				break;
			case 7:
				image = new int[] { R.drawable.no_advertising };
				break;
		}
		return image;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mBillingListener = (BillingHelpListenerInterface) activity;
	}

	@Override
	public void onPurchaseGemDialogClicked() {
		callPurchaseDialog();
	}

	private void callPurchaseDialog() {
		PurchaseGemDialog purchaseDialog = new PurchaseGemDialog(
				MyTab.mContext, StoreFragment.this);
		purchaseDialog.showSingleChoice(getString(R.string.purchaseGem), pems,
				0);
	}

	/**
	 * Builds the preview dialog from the large image for the position.
	 */
	private void callPreviewDialog(int position) {
		PurchaseItemDialog previewDialog = new PurchaseItemDialog(
				MyTab.mContext, StoreFragment.this,
				getPreviewImage(position), position);
		previewDialog.showPreviewPurchased();
	}

	/**
	 * For an unowned item, opens a purchase dialog priced in paid or free gems depending on
	 * blueGem. For an owned item, it builds a dialog but shows "already purchased" only when the
	 * request did not come from a preview.
	 */
	private void callPurchaseItemDialog(int position, boolean blueGem, boolean isPreviewPurchase) {
		if (!sharedPreference.getBoolean(getItemName(position), false)) {
			PurchaseItemDialog itemDialog = new PurchaseItemDialog(
					MyTab.mContext, StoreFragment.this,
					imgText[position], position, blueGem ? getGemValue(position)
					: getFreeGemValue(position));
			itemDialog.showSingleChoice(getString(R.string.purchaseItem),
					blueGem);
		} else {
			PurchaseItemDialog itemDialog = new PurchaseItemDialog(
					MyTab.mContext, StoreFragment.this, imgText[position],
					position, getGemValue(position));
			if (!isPreviewPurchase) {
				itemDialog.showHasPurchased();
			}
		}
	}

	/**
	 * Opens the dialog for having too few free gems; onlyGetFree is passed through to it.
	 */
	private void callFreeGemNoEnoughDialog(boolean onlyGetFree) {
		PurchaseItemDialog itemDialog = new PurchaseItemDialog(
				MyTab.mContext, StoreFragment.this);
		itemDialog.showNoEnoughFreeGem(onlyGetFree);
	}

	/**
	 * The flag tells the dialog whether paid plus free gems would have covered the price.
	 */
	private void callGemNoEnoughDialog(boolean haveEnoughTotalGem) {
		PurchaseItemDialog itemDialog = new PurchaseItemDialog(
				MyTab.mContext, StoreFragment.this);
		itemDialog.showNoEnoughGem(haveEnoughTotalGem);
	}

	@Override
	public void onPurchaseDialogClicked(int level) {
		if (level == 0) {
			mBillingListener.onPurchaseButtonClick(MyTab.itemKey[0], 10001, "1");
		} else if (level == 1) {
			mBillingListener.onPurchaseButtonClick(MyTab.itemKey[1], 10002, "1");
		} else if (level == 2) {
			mBillingListener.onPurchaseButtonClick(MyTab.itemKey[2], 10003, "1");
		} else if (level == 3) {
			mBillingListener.onPurchaseButtonClick(MyTab.itemKey[3], 10004, "1");
		}
	}

	/**
	 * Runs only for position 6 when the feed pack is owned, and clears the temporary feed flag and
	 * count. Each change uses its own edit and commit.
	 */
	public void buyFeedToDisableTempFeed(int position) {
		if (position == 6
				&& sharedPreference.getBoolean(getString(R.string.key_buy_feed),
				false)) {
			sharedPreference.edit().putBoolean(getString(R.string.key_tempforfeed), false).commit();
			sharedPreference.edit().putInt(getString(R.string.key_tempfeednumber), 0).commit();
		}
	}

	@Override
	public void onPurchaseItemDialogClicked(String name, int position,
											boolean blueGem, boolean preview) {

		if (preview) {
			callPurchaseItemDialog(position, blueGem, preview);
		} else {

			if (blueGem) {
				if (!sharedPreference.getBoolean(getItemName(position), false)) {
					int value = sharedPreference.getInt(getString(R.string.key_pref_gem_count), 0);
					int freeValue = sharedPreference.getInt(getString(R.string.key_pref_free_gem_count), 0);
					int gemValue = getGemValue(position);

					// Paid gems are spent first and free gems cover any shortfall. Example: 50
					// paid, 40 free, fish at 75: the total of 90 is enough, tmpValue is -25, so
					// paid becomes 0 and free becomes 40 - 25 = 15.
					if (value + freeValue < gemValue) {
						callGemNoEnoughDialog(false);
					} else if (value < gemValue
							&& value + freeValue >= gemValue && position == 7) {
						callGemNoEnoughDialog(true);
					} else {
						int tmpValue = value - gemValue;
						if (tmpValue < 0) {
							editor.putInt(getString(R.string.key_pref_gem_count), 0);
							editor.putInt(getString(R.string.key_pref_free_gem_count), (tmpValue + freeValue));
						} else {
							editor.putInt(getString(R.string.key_pref_gem_count), tmpValue);
						}

						editor.putBoolean(getItemName(position), true);
						editor.commit();

						buyFeedToDisableTempFeed(position);
						changeImageToBW(position);

						// tmpValue + freeValue is the remaining paid plus free total in both
						// branches; in the example above it is 15.
						int finalValue = tmpValue + freeValue;
						setGemsValue(finalValue);
						setFreeGemsValue(sharedPreference.getInt(getString(R.string.key_pref_free_gem_count), 0));
					}
				}
			} else {
				// The free gem path uses only the free balance. Example: 1200 free, fish at 1000,
				// leaves 200.
				if (!sharedPreference.getBoolean(getItemName(position), false)) {
					int value = sharedPreference.getInt(
							getString(R.string.key_pref_free_gem_count), 0);
					int gemValue = getFreeGemValue(position);
					if (value < gemValue) {
						callFreeGemNoEnoughDialog(false);
					} else {
						int finalValue = value - gemValue;
						editor.putInt(getString(R.string.key_pref_free_gem_count),
								finalValue);
						editor.putBoolean(getItemName(position), true);
						editor.commit();

						changeImageToBW(position);

						setFreeGemsValue(finalValue);
						// The top label again shows paid plus the new free balance.
						setGemsValue(sharedPreference.getInt(getString(R.string.key_pref_gem_count), 0) + finalValue);
					}
				}
			}

		}
	}

	/**
	 * Redraws the visible cells through getView so the owned mark updates; the position argument
	 * is not read.
	 */
	private void changeImageToBW(int position) {
		purchaseGridView.invalidateViews();
	}

	/**
	 * freegemsTextView is assigned in onStart, so this must not be called before it.
	 */
	public void setFreeGemsValue(int value) {
		String stringValue = Integer.toString(value);
		freegemsTextView.setText(stringValue);
	}

	/**
	 * Shows the combined paid plus free total; gemsTextView is assigned in onStart.
	 */
	public void setGemsValue(int value) {
		String stringValue = Integer.toString(value);

		gemsTextView.setText(stringValue);
	}
}
