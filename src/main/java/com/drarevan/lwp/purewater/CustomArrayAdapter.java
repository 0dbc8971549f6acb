/*
 * Feeds a single-choice list dialog with CharSequence entries and gates them by version. In the
 * free version, each row's enabled state comes from VersionUtil.isThemeEnabled for its position,
 * so locked rows are drawn disabled and cannot be picked. Otherwise every row is enabled.
 */
package com.drarevan.lwp.purewater;

import android.content.Context;
import android.preference.ListPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public class CustomArrayAdapter extends ArrayAdapter<CharSequence> {
    public CustomArrayAdapter(ListPreference listPreference, Context context, CharSequence[] resources) {
        super(context, android.R.layout.select_dialog_singlechoice, resources);
    }

    @Override
    public final boolean areAllItemsEnabled() {
        // False here makes the list check isEnabled row by row instead of treating every row as
        // enabled.
        return !VersionUtil.isFreeVersion(getContext());
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (VersionUtil.isFreeVersion(getContext())) {
            boolean isEnabled = VersionUtil.isThemeEnabled(position);
            view.setEnabled(isEnabled);
        }
        return view;
    }

    @Override
    public final boolean isEnabled(int position) {
        return VersionUtil.isFreeVersion(getContext()) ? VersionUtil.isThemeEnabled(position) : true;
    }
}
