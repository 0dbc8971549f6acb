/*
 * Drives a TabHost whose tabs only switch pages. Each tab's real page is a Fragment class
 * registered by tag, created afresh on every tab change and placed into one container view.
 * changeFragment also serves for sub-pages, and the last fragment it placed is remembered so that
 * gem counts can be forwarded to it.
 */
package com.drarevan.lwp.purewater.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TabHost;

import java.util.HashMap;

/**
 * Shows the fragment of the current tab, or a sub-page of it, in the container. The tabs
 * themselves hold empty views.
 */
public class MyTabManager implements TabHost.OnTabChangeListener {
    private final FragmentActivity mActivity;
    private final TabHost mTabHost;
    private final int mContainerId;
    /**
     * Keyed by tab tag; onTabChanged expects every tag it receives to be here.
     */
    private final HashMap<String, TabInfo> mTabs = new HashMap<String, TabInfo>();
    private Fragment mCurrent;

    static final class TabInfo {
        private final Class<?> clss;
        private final Bundle args;

        TabInfo(Class<?> clss, Bundle args) {
            this.clss = clss;
            this.args = args;
        }
    }

    public MyTabManager(FragmentActivity activity, TabHost tabHost, int containerId) {
        mActivity = activity;
        mTabHost = tabHost;
        mContainerId = containerId;
        mTabHost.setOnTabChangedListener(this);
    }

    public void addTab(TabHost.TabSpec tabSpec, String label, int icon, Class<?> clss, Bundle args) {
        tabSpec.setIndicator(label, mActivity.getResources().getDrawable(icon));
        tabSpec.setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return new View(mActivity);
            }
        });
        // Registered before the tab joins the TabHost, so the lookup in onTabChanged already finds
        // it.
        mTabs.put(tabSpec.getTag(), new TabInfo(clss, args));
        mTabHost.addTab(tabSpec);
    }

    @Override
    public void onTabChanged(String tabId) {
        TabInfo info = mTabs.get(tabId);
        ((MyTab) mActivity).returnToTopLayer();
        // A new instance every time, so a tab's fragment state is not kept when the user switches
        // away and back.
        changeFragment(Fragment.instantiate(mActivity, info.clss.getName(), info.args));
    }

    public void changeFragment(Fragment fragment) {
        mCurrent = fragment;
        mActivity.getSupportFragmentManager().beginTransaction()
                .replace(mContainerId, fragment).commit();
        // Runs the commit at once, so the fragment is attached and its views exist by the time
        // this method returns.
        mActivity.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Forwards the value only when the current page is the store or the free-app fragment; on any
     * other page the value is dropped.
     */
    public void setPemsValue(int value) {
        if (mCurrent instanceof StoreFragment) {
            ((StoreFragment) mCurrent).setGemsValue(value);
        } else if (mCurrent instanceof FreeAppFragment) {
            ((FreeAppFragment) mCurrent).setGemsValue(value);
        }
    }
}
