/*
 * Hosts the settings screen as a tabbed activity and ties it to in-app billing, several ad
 * networks, AdColony reward videos and Facebook sharing. onCreate builds the tab host, configures
 * AdColony, starts the banners, interstitial and MoPub view through setAdvertisement, and connects
 * PageBillingHelper. Billing results come back through handleQueryInventory, purchaseSuccessd and
 * onConsumeFinished into countPemsNumber, which writes the paid gem total to shared preferences
 * and pushes free plus paid gems to MyTabManager. Most state is static so fragments can call
 * changeFragment, changeTab and changeAdvertisementSize without an activity reference, so onCreate
 * must have run before any of those static calls.
 */
package com.drarevan.lwp.purewater.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.android.linpus.inappbilling.util.Inventory;
import com.android.linpus.inappbilling.util.Purchase;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.drarevan.purewater.free.R;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * AdColony availability and reward callbacks are registered on this instance in onCreate. The
 * billing helper is constructed with this activity passed as both of its arguments.
 */
public class MyTab extends FragmentActivity implements AdColonyAdAvailabilityListener,
        AdColonyV4VCListener, BillingHelpListenerInterface {

    private static final String TAG = "MyTab";

    /**
     * Name of the private preferences file that holds every purchase flag, gem count and ad/feed
     * state read or written in this class.
     */
    public final String SHARED_PREFERENCE_ID = "water_pool_prefs";
    /**
     * Set in onCreate and read by the static methods and ad listeners, so those calls need
     * onCreate to have run first.
     */
    private static TabHost mTabHost;
    private static MyTabManager mTabManager;
    private static View view;
    /**
     * Read in onCreate: when true only the settings tab is added, every pack flag is marked
     * bought, and the AdColony setup and button-refresh runnables are skipped.
     */
    public static boolean isFullVersion = false;
    public static boolean isFullAnalysis = false;
    public static boolean isShowShareFB = false;
    /**
     * Switches the SKU keys, legacy SKUs and ad unit ids to their alternate string resources.
     */
    public static boolean isZedgeVersion = false;
    /**
     * Request code saved by onPurchaseButtonClick and passed to the billing helper once the
     * inventory arrives.
     */
    private static int mRC_REQUEST;
    /**
     * The literal string "null" is a sentinel: an inventory result then triggers a gem recount
     * instead of a purchase.
     */
    private static String purchase_item = "null";
    /**
     * Depth of sub-pages opened inside the settings tab; 0 means its top page is shown. onKeyDown
     * steps back one level at a time.
     */
    private static int subFragmentLayer = 0;
    public static Context mContext;
    private static String mKey = null;
    public static int coinNotification = 20;
    /**
     * Visible height below the content top, recomputed on focus and configuration changes; tab
     * host and big-ad heights are derived from it.
     */
    private static int fragmentHeight = 0;
    /**
     * isAdLoaded and isAdMopubLoaded track which small banner is currently shown. The *LoadFail
     * flags record whether that network's last load failed. The rotation runnable and
     * changeAdvertisementSize read all of these flags.
     */
    private static boolean isAdLoaded = false;
    private static boolean isAdLoadFail = false;
    private static boolean isAdBigLoaded = false;
    private static boolean isAdMopubLoaded = false;
    private static boolean isAdMopubLoadFail = false;
    /**
     * Banner rotation period: 1000 * 60 = 60,000 ms, one minute.
     */
    private static int switchTime = 1000 * 60;
    /**
     * Set whenever the interstitial is shown so changeAdvertisementSize(false) knows to load a
     * fresh one.
     */
    private static boolean isInterstitialAdShow = false;
    private static AdView adView;
    private static AdView adViewBig;
    private static MoPubView adViewMopub;
    private static AdRequest adRequest;
    private static InterstitialAd interstitial;
    private static Handler adHandler;
    private static Runnable adRunnable;
    private static SharedPreferences sharedPreference;
    /**
     * Four SKU prefixes; index 0..3 maps to the 150, 320, 660 and 1715 gem packs in every lookup
     * below.
     */
    public static String[] itemKey;

    /**
     * 離開狀態是否是"回主畫面"
     */
    public boolean isBackPressed;
    /**
     * Pack prices in gems. reducePurchaseItem subtracts these prices from the paid gem total for
     * every owned pack.
     */
    public static final int customBgPackPrice = 320;
    public static final int fishPackPrice = 75;
    public static final int frogPackPrice =  75;
    public static final int turtlePackPrice = 140;
    public static final int bigTrutlePackPrice = 150;
    public static final int themePackPrice = 220;
    /**
     * 去除廣告
     */
    public static final int freeAdPackPrice = 300;
    /**
     * 推薦餵食
     */
    public static final int feedPackPrice = 250;

    /**
     * Number of temporary feedings after which onResume clears the temporary feed grant.
     */
    public static final int tempFeedNumber = 50;

    public static boolean previewStateForShortcutIcon;

    /**
     * How many numbered SKUs exist for each pack, i.e. how many times it can be bought;
     * gems_count_* is the number of gems credited per purchase.
     */
    private final static int gems_num_150 = 12;
    private  final static int gems_num_320 = 6;
    private  final static int gems_num_660 = 3;
    private final static int gems_num_1715= 2;
    private final static int gems_count_1715 = 1715;
    private final static int gems_count_150 = 150;
    private final static int gems_count_320 = 320;
    private final static int gems_count_660 = 660;

    /**
     * Fragment instances fetched from their getInstance methods in the AdColony availability
     * callback so their ad icons can be refreshed.
     */
    private static FreeAppFragment freeapps = null;
    private static FeedFishFragment feedfishs = null;
    Handler button_text_handler;
    Runnable button_text_runnable;
    Runnable button_text_runnable_forfeed;
    /**
     * Set when the matching AdColony zone reports an ad ready; adcolony_finish_forfeed is reset at
     * each onCreate.
     */
    public static boolean adcolony_finish = false;
    public static boolean adcolony_finish_forfeed = false;
    public static int adcolony_download_time = 0;
    /**
     * Points at this activity only between onResume and onPause.
     */
    public static MyTab instance = null;
    private String[] adColonyids;

    private PageBillingHelper mPageBillingHelper;

    private SharedPreferences.Editor editor;

    public static CallbackManager callbackManager;

    public static ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate - Start");

        super.onCreate(savedInstanceState);

        mContext = this;
        // Cleared so the feed reward only counts as ready after this session's availability
        // callback sets it again.
        adcolony_finish_forfeed = false;

        // Get the tracker:
        Tracker t = ((AnalyticsSampleApp)getApplication()).getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
        // Set screen name:
        // Where path is a String representing the screen name.
        t.setScreenName("SettingActivity");
        // Send a screen view:
        t.send(new HitBuilders.AppViewBuilder().build());

        // The order of itemKey must stay 150, 320, 660, 1715, because the gems_num_* and
        // gems_count_* constants are matched to it by index.
        if(isZedgeVersion)
            itemKey = new String[]{getString(R.string.key_SKU_zedge_gems_150),
                    getString(R.string.key_SKU_zedge_gems_320),
                    getString(R.string.key_SKU_zedge_gems_660),
                    getString(R.string.key_SKU_zedge_gems_1715)};
        else
            itemKey = new String[]{getString(R.string.key_SKU_gems_150),
                    getString(R.string.key_SKU_gems_320),
                    getString(R.string.key_SKU_gems_660),
                    getString(R.string.key_SKU_gems_1715)};

        // The single editor is reused by every write in the class, and each write is followed by
        // commit() so later reads see it at once.
        sharedPreference = mContext.getSharedPreferences(SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);
        editor = sharedPreference.edit();

        if(!isFullVersion) {

            try {

                // Buyers of the feed pack do not get the feed reward zone id in the list passed to
                // AdColony.
                boolean is_premium = sharedPreference.getBoolean(getString(R.string.key_buy_feed), false) ? true : false;

                String zone_str = "";
                if(is_premium){
                    zone_str = "";
                }else{
                    zone_str = getString(R.string.adlong_adcolony_zoneid_forfeed);
                }

                adColonyids = new String[]{ zone_str };

                // If the package lookup throws, configure and both listener registrations are
                // skipped and only a log line is written.
                String versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
                /* AdColony SDK Version and StoreID */
                AdColony.configure((Activity) mContext, "version:" + versionName +
                                ",store:" + getString(R.string.adlong_adcolony_store), getString(R.string.adlong_adcolony_apid),
                        adColonyids);

                /* Add a V4VC listener to receive callbacks of rewards from reward videos. */
                AdColony.addV4VCListener(this);

                /* Add an ad availability listener to receive callbacks of ad getting ready to be played. */
                AdColony.addAdAvailabilityListener(this);

            }catch (PackageManager.NameNotFoundException e){
                Log.d("adcolony", "onCreate configure");
            }

            // Runnables posted to the main-thread handler from the AdColony callback, so fragment
            // ad icons are updated on the UI thread.
            button_text_handler = new Handler();
            button_text_runnable = new Runnable() {
                @Override
                public void run() {

                        if(freeapps != null){

                            freeapps.updateAdIcon();
                        }

                }
            };

            button_text_runnable_forfeed = new Runnable() {
                @Override
                public void run() {

                    if(feedfishs != null){

                        feedfishs.updateAdIcon();
                    }

                }
            };

        }

        // The static view and tab host references are taken from this layout and then used by
        // every ad and layout method.
        setContentView(R.layout.fragment_tabs);
        view = findViewById(R.id.tabRelative);

        mTabHost = (TabHost)view.findViewById(android.R.id.tabhost);
        mTabHost.setup();

        mTabManager = new MyTabManager(this, mTabHost, R.id.realtabcontent);

        // Tab order fixes the indices other code tests: settings 0, store 1, free apps 2, about 3
        // (about is where the large ad and interstitial show).
        mTabManager.addTab(mTabHost.newTabSpec("Fragment2"),
                getString(R.string.tabTitle2), android.R.drawable.ic_lock_lock,
                SettingsFragment.class, null);

        if(!isFullVersion){
            mTabManager.addTab(mTabHost.newTabSpec("Fragment1"),
                    getString(R.string.tabTitle1), android.R.drawable.ic_dialog_alert,
                    StoreFragment.class, null);
            mTabManager.addTab(mTabHost.newTabSpec("Fragment4"),
                    getString(R.string.tabTitle4_new), android.R.drawable.ic_delete,
                    FreeAppFragment.class, null);
            mTabManager.addTab(mTabHost.newTabSpec("Fragment3"),
                    getString(R.string.tabTitle3_new), android.R.drawable.ic_input_add,
                    AboutFragment.class, null);
        } else {
            // In the full version all pack flags are written as bought, which also makes
            // setAdvertisement skip every ad.
            setFullVersion();
        }

        // Must run after the tab host exists, because the ad listeners resize mTabHost.
        setAdvertisement();

        mPageBillingHelper = new PageBillingHelper(this, this);
        // Reset to the sentinel so the first inventory result after connecting recounts gems
        // instead of buying.
        purchase_item = "null";

        // 連接到付費伺服器
        mPageBillingHelper.connectToService();

        // 檢查 extra 物件是否有 shortcut string,若有字串則設定 shortcut 需求

        String extraShortcutStr = null;
        if(getIntent().getExtras() != null)
            extraShortcutStr = getIntent().getExtras().getString("SHORTCUT");

        if(extraShortcutStr != null) {
            // Integer.parseInt throws NumberFormatException if the extra is not a number.
            int shortcutFlag = Integer.parseInt(extraShortcutStr);

            changeTab(shortcutFlag); // 依設定設定好現在的頁面 tab 索引

            // 這非常重要，如果不 clear 掉，app 每次離開都會自動 resume 到桌面 shortcut 下所設定的 flag 頁面，
            // 則使用者永遠到不了其他頁面
            getIntent().removeExtra("SHORTCUT");
        }

        // onActivityResult forwards results to this manager so the share dialog callback below can
        // fire.
        callbackManager = CallbackManager.Factory.create();

        shareDialog = new ShareDialog(this);

        shareDialog.registerCallback(
                callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {

                        Log.d("share","Facebook success");

                        // The feed reward flag is granted only when the share returns a post id.
                        if (result.getPostId() != null) {
                            editor.putBoolean(getString(R.string.key_adlongforfeed),true);
                            editor.commit();
                        }

                        Log.d("share", "PostID " + result.getPostId());
                    }

                    @Override
                    public void onCancel() {
                        Log.d("share", "Facebook cancel");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.d("share", "Facebook error");
                    }

                }
        );

        Log.d(TAG, "onCreate - End");
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume - Start");
        super.onResume();
        // Forces a new layout pass so the tab host height set earlier takes effect after
        // returning.
        view.requestLayout();
        Log.d(TAG, "onResume - End");

        AdColony.resume((Activity) mContext);

        // Example: with 50 or more temporary feedings stored (tempFeedNumber is 50), feeding is
        // switched off, the counter is reset to 0 and the temporary grant is cleared.
        if(sharedPreference.getInt(getString(R.string.key_tempfeednumber),0) >= tempFeedNumber){

            sharedPreference.edit()
                    .putBoolean("feed_fish", false)
                    .commit();

            sharedPreference.edit().putInt(getString(R.string.key_tempfeednumber),0).commit();

            sharedPreference.edit().putBoolean(getString(R.string.key_tempforfeed),false).commit();
        }

        // An owned feed pack makes the temporary grant and its counter unnecessary, so both are
        // cleared.
        if(sharedPreference.getBoolean(getString(R.string.key_buy_feed),false)){

            sharedPreference.edit().putBoolean(getString(R.string.key_tempforfeed),false).commit();
            sharedPreference.edit().putInt(getString(R.string.key_tempfeednumber),0).commit();

        }

        instance = this;

    }

    @Override
    public void onPause() {
        super.onPause();

        AdColony.pause();

        // Cleared so static callers testing instance do not reach a paused activity.
        instance = null;

    }

    @Override
    public void onStop() {
        super.onStop();

        // Only a back-button exit shows the exit interstitial, and only for users without the
        // no-ads pack; leaving through a shortcut preview does not.
        if(isBackPressed && !previewStateForShortcutIcon){
            if(!sharedPreference.getBoolean(mContext.getString(R.string.key_buy_free_ad),false)) {
                interstitial.show(); // 顯示廣告
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Flag is read in onStop to tell a back exit from other ways of leaving.
        isBackPressed = true;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy - Start");

        if(freeapps != null){

            freeapps = null;
        }

        // Only the free-apps refresh runnable is removed here; the banner rotation is stopped just
        // below.
        if(button_text_runnable != null && button_text_handler != null)
            this.button_text_handler.removeCallbacks(button_text_runnable);

        if(adView != null)
            adView.destroy();
        if(adViewBig != null)
            adViewBig.destroy();
        if(adViewMopub != null)
            adViewMopub.destroy();
        if(adHandler != null && adRunnable != null) {
            adHandler.removeCallbacks(adRunnable);
        }

        super.onDestroy();
        Log.d(TAG, "onDestroy - End");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged - Start");
        super.onConfigurationChanged(newConfig);
        // Ad views are destroyed and rebuilt after a rotation, so the loaded flags are cleared
        // before setAdvertisement recreates them.
        isAdLoaded = false;
        isAdBigLoaded = false;
        if(adView!=null)
            adView.destroy();
        if(adViewBig != null)
            adViewBig.destroy();
        if(adViewMopub != null)
            adViewMopub.destroy();
        if(adHandler != null && adRunnable != null) {
            adHandler.removeCallbacks(adRunnable);
        }
        // 因為螢幕方向改變有去除 ad view , 所以在建立一個
        setAdvertisement();
        // Example: display height 1920 with content top 75 gives fragmentHeight 1845; with a
        // 150-pixel banner showing, the tab host gets 1695.
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int contentTop = getWindow().findViewById(android.R.id.content).getTop();
        fragmentHeight = mDisplayMetrics.heightPixels - contentTop;

        // adView.getHeight() is subtracted only while the banner counts as loaded; otherwise the
        // tab host fills the whole area.
        if(isAdLoaded) {
            mTabHost.getLayoutParams().height = fragmentHeight - adView.getHeight();
        }
        else
            mTabHost.getLayoutParams().height = fragmentHeight;

        mTabHost.requestLayout();

        Log.d(TAG, "onConfigurationChanged - End");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "onWindowFocusChanged - Start");
        super.onWindowFocusChanged(hasFocus);

        // Same height calculation as in onConfigurationChanged, run whenever focus changes, so
        // fragmentHeight is valid before ad listeners use it.
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int contentTop = getWindow().findViewById(android.R.id.content).getTop();
        fragmentHeight = mDisplayMetrics.heightPixels - contentTop;

        if(isAdLoaded)
            mTabHost.getLayoutParams().height = fragmentHeight - adView.getHeight();
        else
            mTabHost.getLayoutParams().height = fragmentHeight;

        mTabHost.requestLayout();
        Log.d(TAG, "onWindowFocusChanged - End");
    }

    protected void returnToTopLayer() {
        // Resets the depth counter only; no fragment is replaced here.
        subFragmentLayer = 0;
    }

    // 記錄分享項目的 key
    public static void callFackBookShareDialog(String title, String description, String link, String key) {
        mKey = key;
    }

    protected static void changeFragment(int fragment_item, boolean indicator_enter) {
        // The item is remembered so onKeyDown can rebuild the same page when stepping back.
        itemPosition = fragment_item;
        if(indicator_enter)
            subFragmentLayer++;

        // At depth 0 the settings tab's top page is restored by re-sending its tab id to the
        // manager.
        if(subFragmentLayer == 0){
            mTabManager.onTabChanged("Fragment2");
        }else {
            switch(itemPosition){
                case -1:
                    // Item -1 jumps to the store tab (index 1) and resets the depth, since the
                    // settings sub-pages are left behind.
                    mTabHost.setCurrentTab(1); // 轉到 page 2
                    subFragmentLayer = 0;
                    break;
                case 0:
                    mTabManager.changeFragment(new FishFragment());
                    break;
                case 1:
                    mTabManager.changeFragment(new FeedFishFragment());
                    break;
                case 2:
                    mTabManager.changeFragment(new FrogTurtleFragment());
                    break;
                case 3:
                    mTabManager.changeFragment(new ThemeBackgroundFragment());
                    break;
                case 4:
                    mTabManager.changeFragment(new EnvironmentFragment());
                    break;
                case 5:
                    mTabManager.changeFragment(new WaterFragment());
                    break;
                case 6:
                    mTabManager.changeFragment(new ScreenPanningFragment());
                    break;
            }
        }
    }

    /**
     * Last item passed to changeFragment, replayed by onKeyDown.
     */
    private static int itemPosition;

    public static void changeTab(int num){
        // num is a tab index in the order set in onCreate; in the full version only index 0
        // exists.
        mTabHost.setCurrentTab(num);
    }

    // 點選魚item時，進去客製化頁面
    protected static void changeFragment(int position) {
        // Opens one level deeper than the fish list, so one back press returns to the list through
        // changeFragment(itemPosition, false).
        subFragmentLayer++;
        mTabManager.changeFragment(new FishCustomizeFragment().setFishNumber(position));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false when the back key only stepped back a sub-page, and true for every other
        // key path after the default handling.
        boolean bool = false;
        if(subFragmentLayer != 0 && keyCode == KeyEvent.KEYCODE_BACK){
            subFragmentLayer--;
            // Example: at depth 2 on a fish customize page, back sets depth 1 and rebuilds item
            // 0's FishFragment; a second back reaches depth 0 and the settings top page.
            changeFragment(itemPosition, false);
        } else {
            super.onKeyDown(keyCode, event);
            bool = true;
        }
        return bool;
    }

    /* Google Play Service Advertisement */
    protected void setAdvertisement() {
        // Nothing below runs once the no-ads pack is owned, so the static ad fields stay as they
        // were.
        if(!sharedPreference.getBoolean(getString(R.string.key_buy_free_ad),false)) {

            final LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.adView);
            adView = new AdView(this);
            // Hidden until a load succeeds, so a failed load never leaves an empty banner slot.
            linearLayout.setVisibility(View.INVISIBLE);// 先隱形
            linearLayout.removeAllViews();
            linearLayout.addView(adView);

            adView.setAdSize(AdSize.SMART_BANNER);

            if(isZedgeVersion)
                adView.setAdUnitId(getString(R.string.zedge_banner_apid));
            else
                adView.setAdUnitId(getString(R.string.banner_apid));

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The banner is shown only when the MoPub banner is not already shown;
                    // isAdLoadFail is cleared either way so the rotation can switch to it later.
                    if(!isAdMopubLoaded) {
                        isAdLoaded = true;
                        linearLayout.setVisibility(View.VISIBLE);
                        // The tab host shrinks by the banner's height so content is not covered.
                        mTabHost.getLayoutParams().height = fragmentHeight - linearLayout.getHeight();
                        mTabHost.requestLayout();
                    }
                    isAdLoadFail = false;
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // 原來沒有顯示廣告時, 就重設大小並請求重新繪製(requst layout)
                    super.onAdFailedToLoad(errorCode);
                    linearLayout.setVisibility(View.INVISIBLE);
                    // Restores the full height because no banner is shown any more.
                    mTabHost.getLayoutParams().height = fragmentHeight;
                    mTabHost.requestLayout();
                    isAdLoaded = false;
                    isAdLoadFail = true;
                }
            }); // END of adListener()

            // Built once and reused for the large banner and the interstitial loads, including
            // reloads from changeAdvertisementSize.
            adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
                    .build();
            adView.loadAd(adRequest);

            final LinearLayout linearLayoutBig = (LinearLayout)view.findViewById(R.id.adViewBig);
            adViewBig = new AdView(this);
            linearLayoutBig.setVisibility(View.INVISIBLE);// 先隱形
            linearLayoutBig.removeAllViews();
            linearLayoutBig.addView(adViewBig);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            final int width_pixels = displayMetrics.widthPixels;
            int height_pixels = displayMetrics.heightPixels;
            final float density = displayMetrics.density;
            // Example: 1080x1920 pixels at density 3 is 360x640 dp, smallest 360, giving
            // MEDIUM_RECTANGLE; 1200x1920 at density 2 gives 600 and WIDE_SKYSCRAPER.
            final float width_dp = width_pixels / density;
            float height_dp = height_pixels / density;
            final float smallest_width = Math.min(width_dp, height_dp);
            if(smallest_width >= 720)
                adViewBig.setAdSize(AdSize.WIDE_SKYSCRAPER);
            else if(smallest_width >= 600)
                adViewBig.setAdSize(AdSize.WIDE_SKYSCRAPER);
            else
                adViewBig.setAdSize(AdSize.MEDIUM_RECTANGLE);

            adViewBig.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The large ad is shown only on the about tab (index 3) and only while no-ads
                    // is not owned; its height fills the space below the tab bar.
                    if(mTabHost.getCurrentTab() == 3 && !sharedPreference.getBoolean(mContext.getString(R.string.key_buy_free_ad),false)) {
                        linearLayoutBig.setVisibility(View.VISIBLE);
                        linearLayoutBig.getLayoutParams().height = fragmentHeight - view.findViewById(android.R.id.tabs).getHeight();
                        mTabHost.requestLayout();
                    }
                    // Recorded even when not shown, so changeAdvertisementSize(true) can reveal it
                    // later.
                    isAdBigLoaded = true;
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    linearLayoutBig.setVisibility(View.INVISIBLE);
                    isAdBigLoaded = false;
                }
            }); // END of adListener()
            if(isZedgeVersion)
                adViewBig.setAdUnitId(getString(R.string.zedge_banner_apid));
            else
                adViewBig.setAdUnitId(getString(R.string.banner_apid));
            adViewBig.loadAd(adRequest);

            interstitial = new InterstitialAd(this);

            if(isZedgeVersion)
                interstitial.setAdUnitId(getString(R.string.zedge_interstitial_apid));
            else
                interstitial.setAdUnitId(getString(R.string.interstitial_apid));
            if(isFullAnalysis) {
                // Get the tracker:
                Tracker t = ((AnalyticsSampleApp)getApplication()).getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Interstitial in Setting")
                        .setLabel("Ad Load Start")
                        .setValue(1)
                        .build());
            }

            // The listener is attached after loadAd is called.
            interstitial.loadAd(adRequest);


            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if(isFullAnalysis) {
                        // Get the tracker:
                        Tracker t = ((AnalyticsSampleApp)getApplication()).getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
                        t.send(new HitBuilders.EventBuilder()
                                .setCategory("Interstitial in Setting")
                                .setLabel("Ad Load Finish")
                                .setValue(1)
                                .build());
                    }
                    // Shown only when the user is on the about tab at load time; elsewhere the
                    // loaded ad waits for changeAdvertisementSize(true).
                    if(mTabHost.getCurrentTab() == 3) {
                        if(!sharedPreference.getBoolean(mContext.getString(R.string.key_buy_free_ad), false)) {
                            interstitial.show(); // 顯示廣告
                            isInterstitialAdShow = true;
                        }
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if(isFullAnalysis) {
                        // Get the tracker:
                        Tracker t = ((AnalyticsSampleApp)getApplication()).getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
                        t.send(new HitBuilders.EventBuilder()
                                .setCategory("Interstitial in Setting")
                                .setLabel("Ad Load Fail")
                                .setValue(1)
                                .build());
                    }
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdOpened() {
                    if(isFullAnalysis) {
                        // Get the tracker:
                        Tracker t = ((AnalyticsSampleApp)getApplication()).getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
                        t.send(new HitBuilders.EventBuilder()
                                .setCategory("Interstitial in Setting")
                                .setLabel("Ad Open")
                                .setValue(1)
                                .build());
                    }
                    super.onAdOpened();
                }
            }); // END of adListener()

            // MoPub
            final LinearLayout linearLayoutAdMopub = (LinearLayout)view.findViewById(R.id.adviewMopub);

            adViewMopub = new MoPubView(this);
            // GONE rather than INVISIBLE, so it takes no space until a banner loads.
            linearLayoutAdMopub.setVisibility(View.GONE);// 先隱形
            linearLayoutAdMopub.removeAllViews();
            linearLayoutAdMopub.addView(adViewMopub);

            // The same 600 dp smallest-width cut-off as the large ad chooses between the tablet
            // and phone unit id.
            if(smallest_width >= 600)
                adViewMopub.setAdUnitId("YOUR_MOPUB_TABLET_AD_UNIT_ID");// Enter your Ad Unit ID from www.mopub.com
            else
                adViewMopub.setAdUnitId("YOUR_MOPUB_PHONE_AD_UNIT_ID");// Enter your Ad Unit ID from www.mopub.com

            adViewMopub.loadAd();

            adViewMopub.setBannerAdListener(new MoPubView.BannerAdListener() {
                @Override
                public void onBannerLoaded(MoPubView banner) {
                    // Shown only when the other banner is not shown, so at most one small banner
                    // is visible.
                    if(!isAdLoaded) {
                        isAdMopubLoaded = true;
                        linearLayoutAdMopub.setVisibility(View.VISIBLE);
                        mTabHost.requestLayout();
                    }
                    isAdMopubLoadFail = false;
                }

                @Override
                public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                    linearLayoutAdMopub.setVisibility(View.GONE);
                    isAdMopubLoaded = false;
                    isAdMopubLoadFail = true;
                }

                @Override
                public void onBannerClicked(MoPubView banner){}

                @Override
                public void onBannerExpanded(MoPubView banner){}

                @Override
                public void onBannerCollapsed(MoPubView banner){}

            });

            adHandler = new Handler();
            // Every switchTime, when the about tab is not selected, swaps which small banner is
            // visible, provided the other network has not failed; if neither swap is possible the
            // loop stops.
            adRunnable = new Runnable() {
                @Override
                public void run() {
                    // On the about tab the rotation is only postponed, so the large-ad layout
                    // there is left alone.
                    if(mTabHost.getCurrentTab() != 3) {
                        if (isAdLoaded && !isAdMopubLoadFail) {
                            isAdLoaded = false;
                            linearLayout.setVisibility(View.GONE);
                            mTabHost.getLayoutParams().height = fragmentHeight;
                            isAdMopubLoaded = true;
                            linearLayoutAdMopub.setVisibility(View.VISIBLE);
                            mTabHost.requestLayout();
                            adHandler.postDelayed(this, switchTime);
                        } else if (isAdMopubLoaded && !isAdLoadFail) {
                            isAdLoaded = true;
                            linearLayout.setVisibility(View.VISIBLE);
                            mTabHost.getLayoutParams().height = fragmentHeight - linearLayout.getHeight();
                            isAdMopubLoaded = false;
                            linearLayoutAdMopub.setVisibility(View.GONE);
                            mTabHost.requestLayout();
                            adHandler.postDelayed(this, switchTime);
                        } else
                            adHandler.removeCallbacks(this);
                    }else adHandler.postDelayed(this, switchTime);
                }
            };
            adHandler.postDelayed(adRunnable, switchTime);
        }
    }

    public static void changeAdvertisementSize(boolean isFullScreen) {
        // store
        if(!sharedPreference.getBoolean(mContext.getString(R.string.key_buy_free_ad),false)) {
            LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.adView);
            LinearLayout linearLayoutBig = (LinearLayout)view.findViewById(R.id.adViewBig);
            final LinearLayout linearLayoutMopub = (LinearLayout)view.findViewById(R.id.adviewMopub);
            // Entering the full-screen page shows a loaded interstitial and the large ad; if MoPub
            // was the small banner, it is hidden and the other banner is shown instead unless its
            // last load failed.
            if(isFullScreen) {
                if(interstitial.isLoaded()) {
                    interstitial.show();
                    isInterstitialAdShow = true;
                }
                if(isAdBigLoaded) {
                    linearLayoutBig.setVisibility(View.VISIBLE);
                    linearLayoutBig.getLayoutParams().height = fragmentHeight - view.findViewById(android.R.id.tabs).getHeight();
                    if(isAdMopubLoaded) {
                        linearLayoutMopub.setVisibility(View.GONE);
                        isAdMopubLoaded = false;
                        if(!isAdLoadFail) {
                            linearLayout.setVisibility(View.VISIBLE);
                            mTabHost.getLayoutParams().height = fragmentHeight - linearLayout.getHeight();
                            mTabHost.requestLayout();
                            isAdLoaded = true;
                        }
                    }
                }
            }else {
                // A shown interstitial cannot be shown again, so a new one is loaded with a fresh
                // listener that shows it if the about tab is open when it arrives.
                if(isInterstitialAdShow) {
                    isInterstitialAdShow = false;
                    if(isFullAnalysis) {
                        // Get the tracker:
                        Tracker t = ((AnalyticsSampleApp) ((Activity) mContext).getApplication()).getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
                        t.send(new HitBuilders.EventBuilder()
                                .setCategory("Interstitial in Setting")
                                .setLabel("Ad Load Start")
                                .setValue(1)
                                .build());
                    }
                    interstitial.loadAd(adRequest);


                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            if(isFullAnalysis) {
                                // Get the tracker:
                                Tracker t = ((AnalyticsSampleApp) ((Activity) mContext).getApplication()).getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
                                t.send(new HitBuilders.EventBuilder()
                                        .setCategory("Interstitial in Setting")
                                        .setLabel("Ad Load Finish")
                                        .setValue(1)
                                        .build());
                            }
                            if(mTabHost.getCurrentTab() == 3) {
                                if(!sharedPreference
                                        .getBoolean(mContext.getString(R.string.key_buy_free_ad), false)) {
                                    interstitial.show(); // 顯示廣告
                                    isInterstitialAdShow = true;
                                }
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            if(isFullAnalysis) {
                                // Get the tracker:
                                Tracker t = ((AnalyticsSampleApp) ((Activity) mContext).getApplication()).getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
                                t.send(new HitBuilders.EventBuilder()
                                        .setCategory("Interstitial in Setting")
                                        .setLabel("Ad Load Fail")
                                        .setValue(1)
                                        .build());
                            }
                            super.onAdFailedToLoad(errorCode);
                        }

                        @Override
                        public void onAdOpened() {
                            if(isFullAnalysis) {
                                // Get the tracker:
                                Tracker t = ((AnalyticsSampleApp) ((Activity) mContext).getApplication()).getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
                                t.send(new HitBuilders.EventBuilder()
                                        .setCategory("Interstitial in Setting")
                                        .setLabel("Ad Open")
                                        .setValue(1)
                                        .build());
                            }
                            super.onAdOpened();
                        }
                    });
                }
                // Leaving the full-screen page hides the large ad; if the first banner failed, the
                // MoPub banner is shown instead, unless it also failed.
                linearLayoutBig.setVisibility(View.INVISIBLE);
                if(isAdLoadFail) {
                    if(!isAdMopubLoadFail) {
                        if(!isAdMopubLoaded) {
                            isAdMopubLoaded = true;
                            linearLayoutMopub.setVisibility(View.VISIBLE);
                            mTabHost.requestLayout();
                        }
                    }
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (mPageBillingHelper != null) {
            // The billing helper gets the result first; the default handling runs only when the
            // helper does not claim it.
            if (!mPageBillingHelper.onActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }

            // Every result also goes to the Facebook callback manager so the share dialog callback
            // can fire.
            callbackManager.onActivityResult(requestCode, resultCode, data);

        }

    }

    @Override
    public void purchaseSuccessd(Purchase purchase) {
        Log.d("PageBillingHelper", "MyTab purchaseSuccessd");
        // The helper is torn down before gems are credited for the purchased SKU.
        mPageBillingHelper.onDestroy();
        countPemsNumber(purchase);
    }

    @Override
    public void handleQueryInventory(Inventory inv) {

        // Sentinel branch: the inventory was requested to recount owned gems, not to buy.
        if (purchase_item.equals("null")) {

            mPageBillingHelper.onDestroy();
            countPemsNumber(inv);

        } else {
            // Returns the next unbought numbered SKU of the requested pack and stores it in
            // purchase_item; 0 means every numbered SKU is already owned.
            int gem_number = getPurchaseItemNumber(inv);

            if (gem_number != 0) {
                // buy gems 購買 gems
                mPageBillingHelper.onPurchaseButtonClicked(purchase_item, mRC_REQUEST, "1");

            } else {
                // no need to buy gems
                PurchaseItemDialog noNeedPurchaseDialog = new PurchaseItemDialog(mContext);

                noNeedPurchaseDialog.showNoNeedPurchase();


            }
        }
    }


    // 個位數序號補 0
    private String getExtra(int seek_num) {
        // Example: 7 gives "_0", so the SKU suffix becomes "_07"; 12 gives "_", making "_12".
        String key = "";

        if(seek_num < 10)
            key = "_0";
        else
            key = "_";
        return key;
    }

    // 將下一個尚未購買的 gem sku 存入 purchase_item，並回傳其序號
    private int getPurchaseItemNumber(Inventory inv) {

        // The pack is chosen by which prefix purchase_item contains, tested in order 0..3; if none
        // match, consume_times stays 0 and the loop is skipped, so 0 is returned.
        int consume_times = 0;

        // get Item
        String get_studio = "";

        if(purchase_item.contains(itemKey[0])) {
            consume_times = gems_num_150;
            get_studio = itemKey[0];
        }else if(purchase_item.contains(itemKey[1])) {
            consume_times = gems_num_320;
            get_studio = itemKey[1];
        } else if(purchase_item.contains(itemKey[2])) {
            consume_times = gems_num_660;
            get_studio = itemKey[2];

        } else if(purchase_item.contains(itemKey[3])) {
            consume_times = gems_num_1715;
            get_studio = itemKey[3];

        }

        String key = "";


        // counting pems
        for (int i = 1; i <= consume_times; i++) {
            key = getExtra(i);
            // q: sku 重新逐一尋找 :
            Purchase p = inv.getPurchase(get_studio + key + Integer.toString(i));
            if (p == null) {
                purchase_item = get_studio + key + Integer.toString(i);
                return i;
            }
        } // END of for-loop

        // return 0 means no need to buy gems
        return 0;

    } // END of getPurchaseItemNumber()

    // 成功消耗寶石之後，再增加 pems 數量
    private void countPemsNumber(Purchase purchase) {

        // Adds one pack's gems to the stored paid count; a SKU containing none of the four
        // prefixes leaves the count unchanged but it is still written.
        int now_pems  = sharedPreference.getInt(getString(R.string.key_pref_gem_count), 0);
        if(purchase.getSku().contains(itemKey[0])) {
            now_pems += gems_count_150;
        }else if(purchase.getSku().contains(itemKey[1])) {
            now_pems += gems_count_320;
        } else if(purchase.getSku().contains(itemKey[2])) {
            now_pems += gems_count_660;
        } else if(purchase.getSku().contains(itemKey[3])) {
            now_pems += gems_count_1715;
        }

        // 點數: 存放在 share preference 內
        editor.putInt(getString(R.string.key_pref_gem_count), now_pems);
        editor.commit();

        // The tab manager shows free gems plus paid gems, while the preference keeps only the paid
        // part.
        mTabManager.setPemsValue(sharedPreference
                .getInt(getString(R.string.key_pref_free_gem_count), 0) + now_pems);

    }

    // 依已購買的項目重新計算 pems 數量
    private void countPemsNumber(Inventory inv) {
        // Rebuilds the paid gem total from scratch using every owned numbered SKU, so repeated
        // recounts do not add up twice.
        int now_pems = 0;

        String get_studio = itemKey[0];
        for(int j = 1; j <= gems_num_150 ; j++) {
            String get_extra = getExtra(j);
            Purchase p_150 = inv.getPurchase(get_studio + get_extra + Integer.toString(j));
            if (p_150 != null)
                now_pems += gems_count_150;
        }


        get_studio = itemKey[1];
        for(int j = 1; j <= gems_num_320; j++) {
            // These packs have at most 6 SKUs, so "_0" plus j gives the same suffix getExtra
            // would.
            String get_extra = "_0" + Integer.toString(j);
            Purchase p_320 = inv.getPurchase(get_studio + get_extra);
            if (p_320 != null)
                now_pems += gems_count_320;
        }


        get_studio = itemKey[2];
        for(int j = 1; j <= gems_num_660; j++) {
            String get_extra = "_0" + Integer.toString(j);
            Purchase p_660 = inv.getPurchase(get_studio + get_extra);
            if (p_660 != null)
                now_pems += gems_count_660;
        }

        get_studio = itemKey[3];
        for(int j = 1; j <= gems_num_1715; j++) {
            String get_extra = "_0" + Integer.toString(j);
            Purchase p_1715 = inv.getPurchase(get_studio + get_extra);
            if (p_1715 != null)
                now_pems += gems_count_1715;
        }

        // compatibleWithOldVersion commits its flags before reducePurchaseItem reads them back, so
        // legacy credits and their matching deductions are applied together. Example: two 150
        // packs give 300, and an owned legacy fish SKU adds 325 + 300; deductions for fish 75,
        // feed 250 and no-ads 300 leave 300. The total is then clamped at 0.
        now_pems = compatibleWithOldVersion(inv, now_pems);

        // chec the value
        // 原有的寶石，會抵消已經購買過的東西。
        now_pems = reducePurchaseItem(now_pems);// 去除請求商品
        // 要求最小值為0
        if(now_pems < 0)
            now_pems = 0;

        // Overwrites the stored paid count rather than adding to it.
        editor.putInt(getString(R.string.key_pref_gem_count), now_pems);
        editor.commit();

        mTabManager.setPemsValue(sharedPreference
                .getInt(getString(R.string.key_pref_free_gem_count), 0) + now_pems);

    } // END of countPemsNumber()

    /**
     * Converts legacy full-pack SKUs into pack flags and credits gems equal to the prices later
     * deducted: fish 325 = feed 250 + fish 75, turtle/frog 365 = 140 + 150 + 75, plus 300 once for
     * no-ads if any legacy SKU is owned.
     */
    private int compatibleWithOldVersion(Inventory inv, int nPems) {
        // compatible(配合) :
        // from 舊版 full package --> 新版 bonus count program
        Purchase pb_fish = inv.getPurchase(getString((isZedgeVersion ) ?
                                                     R.string.SKU_zedge_fish :
                                                     R.string.SKU_fish));
        int plus_gems = 0;
        if (pb_fish != null) {
            editor.putBoolean(getString(R.string.key_buy_fish), true);
            editor.putBoolean(getString(R.string.key_buy_feed), true);

            plus_gems += 325;
        }

        Purchase pb_ft = inv.getPurchase(getString((isZedgeVersion ) ?
                                        R.string.SKU_zedge_turtlefrog :
                                        R.string.SKU_turtlefrog));
        if (pb_ft != null) {
            editor.putBoolean(getString(R.string.key_buy_turtle), true);
            editor.putBoolean(getString(R.string.key_buy_frog), true);
            editor.putBoolean(getString(R.string.key_buy_gold_turtle), true);

            plus_gems += 365;
        }

        Purchase pb_bg = inv.getPurchase(getString((isZedgeVersion ) ?
                R.string.SKU_zedge_background :
                R.string.SKU_background));
        if(pb_bg != null){
            editor.putBoolean(getString(R.string.key_buy_custom_bg), true);
            plus_gems += customBgPackPrice;
        }

        Purchase pb_theme = inv.getPurchase(getString((isZedgeVersion ) ?
                R.string.SKU_zedge_theme :
                R.string.SKU_theme));
        if(pb_theme != null){
            editor.putBoolean(getString(R.string.key_buy_theme), true);
            plus_gems += themePackPrice;
        }

        if(pb_fish != null ||
                pb_ft != null ||
                pb_bg != null ||
                pb_theme != null){
            editor.putBoolean(getString(R.string.key_buy_free_ad), true);
            plus_gems += freeAdPackPrice;
        }

        // Committed before returning so reducePurchaseItem, which reads the preferences directly,
        // sees these flags.
        editor.commit();

        return nPems + plus_gems;
    }

    /**
     * @param nPems current number of gems
     * @return check then return
     */
    private int reducePurchaseItem(int nPems) {
        // 去除廣告
        if(sharedPreference.getBoolean(getString(R.string.key_buy_free_ad), false))
            nPems -= freeAdPackPrice;

        // 去除 feed
        if(sharedPreference.getBoolean(getString(R.string.key_buy_feed), false))
            nPems -= feedPackPrice;

        // 去除 theme
        if(sharedPreference.getBoolean(getString(R.string.key_buy_theme), false))
            nPems -= themePackPrice;
        // 去除 bg
        if(sharedPreference.getBoolean(getString(R.string.key_buy_custom_bg), false))
            nPems -= customBgPackPrice;

        // Each owned pack costs its price in gems; the result can go negative, and the caller
        // clamps it.
        if(sharedPreference.getBoolean(getString(R.string.key_buy_turtle), false))
            nPems -= turtlePackPrice;

        if(sharedPreference.getBoolean(getString(R.string.key_buy_gold_turtle), false))
            nPems -= bigTrutlePackPrice;

        if(sharedPreference.getBoolean(getString(R.string.key_buy_frog), false))
            nPems -= frogPackPrice;

        if(sharedPreference.getBoolean(getString(R.string.key_buy_fish), false))
            nPems -= fishPackPrice;

        return nPems;

    } // END of reducePurchaseItem()


    /**
     *  Purchase FULL version
     */
    private void setFullVersion() {
        // free ad package
        if(!sharedPreference.getBoolean(getString(R.string.key_buy_free_ad), false)) {
            // Writes only flags that are still false; one commit at the end stores them all.
            editor.putBoolean(getString(R.string.key_buy_free_ad), true);
        }
        // feed fish
        if(!sharedPreference.getBoolean(getString(R.string.key_buy_feed), false)){
            editor.putBoolean(getString(R.string.key_buy_feed), true);
        }
        // theme
        if(!sharedPreference.getBoolean(getString(R.string.key_buy_theme), false))
            editor.putBoolean(getString(R.string.key_buy_theme), true);
        // bg
        if(!sharedPreference.getBoolean(getString(R.string.key_buy_custom_bg), false))
            editor.putBoolean(getString(R.string.key_buy_custom_bg), true);
        // turtle
        if(!sharedPreference.getBoolean(getString(R.string.key_buy_turtle), false))
            editor.putBoolean(getString(R.string.key_buy_turtle), true);
        // big trutle
        if(!sharedPreference.getBoolean(getString(R.string.key_buy_gold_turtle), false))
            editor.putBoolean(getString(R.string.key_buy_gold_turtle), true);
        // frog
        if(!sharedPreference.getBoolean(getString(R.string.key_buy_frog), false))
            editor.putBoolean(getString(R.string.key_buy_frog), true);
        // fish
        if(!sharedPreference.getBoolean(getString(R.string.key_buy_fish), false))
            editor.putBoolean(getString(R.string.key_buy_fish), true);

        editor.commit();
    }// END of setFullVersion()


    @Override public void onPurchaseButtonClick(String sku_name, int RC_REQUEST, String mPayload) {

        // Stores the request and reconnects; the resulting inventory reaches handleQueryInventory,
        // which picks the exact numbered SKU to buy.
        purchase_item = sku_name;
        mRC_REQUEST = RC_REQUEST;
        mPageBillingHelper.connectToServiceForBuyGem();

    }

    @Override
    public void onConsumeFinished(Purchase purchase) {

        // update 所有 pems number
        if (purchase != null) {
            // A null purchase leaves the gem count untouched.
            countPemsNumber(purchase);
        }
    }

    @Override
    public void onAdColonyAdAvailabilityChange(boolean available, String zone_id) {
        if(available){

            // The main reward zone clears the long-ad flag and, if the free-apps tab (index 2) is
            // open, refreshes its ad icon on the main thread.
            if(zone_id.equals(getString(R.string.adlong_adcolony_zoneid))) {

                adcolony_finish = true;

                editor.putBoolean(getString(R.string.key_adlong), false);
                editor.commit();

                if(mTabHost.getCurrentTab() == 2){
                    freeapps = FreeAppFragment.getInstance();

                    if(freeapps != null){

                        button_text_handler.post(button_text_runnable);
                    }

                }

            }else if(zone_id.equals(getString(R.string.adlong_adcolony_zoneid_forfeed))){

                adcolony_finish_forfeed = true;

                // The feed zone refreshes the feed page only while the settings tab is one level
                // deep, where FeedFishFragment is shown.
                if(mTabHost.getCurrentTab() == 0 && subFragmentLayer == 1){
                    feedfishs = FeedFishFragment.getInstance();

                    if(feedfishs != null){

                        button_text_handler.post(button_text_runnable_forfeed);
                    }

                }
            }

        }

    }

    @Override
    public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {

        // A successful reward sets the same feed reward flag that a Facebook share with a post id
        // sets.
        if(reward.success()){
            // Reward was granted
            editor.putBoolean(getString(R.string.key_adlongforfeed),true);
            editor.commit();

        }
    }

    private void adColonyGem(){

        // The resource string must hold an integer, or parseInt throws; the result is added to the
        // stored free gem count.
        int gem_count = Integer.parseInt(getString(R.string.adcolony_gem_unit)) + sharedPreference.getInt(getString(R.string.key_pref_free_gem_count), 0);

        editor.putInt(getString(R.string.key_pref_free_gem_count),gem_count);
        editor.commit();

    }

    public void addDownloadTimes(){

        // The counter lives in preferences; the local variable shadows the static field of the
        // same name, which is not changed.
        int adcolony_download_time = sharedPreference.getInt(getString(R.string.adcolony_download_time),0);
        adcolony_download_time++;

        editor.putInt(getString(R.string.adcolony_download_time),adcolony_download_time);
        editor.commit();

        Log.d("Newadcolony", "addDownloadTime: " + sharedPreference.getInt(getString(R.string.adcolony_download_time),0));
    }

    public void addRecordDateTime(){

        // Only the time of day is stored, with no date.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

        String now_date_time = sdf.format(new Date());

        editor.putString(getString(R.string.key_nowdatetime),now_date_time);
        editor.commit();

        Log.d("Newadcolony", "addRecordDateTime: " + sharedPreference.getString(getString(R.string.key_nowdatetime)," "));
    }

}
