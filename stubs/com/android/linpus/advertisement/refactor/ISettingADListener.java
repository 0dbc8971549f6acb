// Stand-in for the vendor ad library's ISettingADListener: lifecycle calls a settings screen passes to its banner.
package com.android.linpus.advertisement.refactor;

public interface ISettingADListener {
    void onPause();

    void onResume();

    void onDestroy();
}
