/*
 * Binds FishNumberSettingsItem rows, each a title and a checkbox, for the fish-number list. The
 * two child views are cached in a ViewHolder kept as the row's tag, so recycled rows skip
 * findViewById.
 */
package com.drarevan.lwp.purewater.settings;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drarevan.purewater.free.R;

import java.util.List;

/**
 * Rows of the fish-number list; each row's tag is its ViewHolder.
 */
public class FishNumberSettingsAdapter extends ArrayAdapter<FishNumberSettingsItem> {

    private Activity activity;
    private int layoutResourceId;
    private List<FishNumberSettingsItem> items;

    public FishNumberSettingsAdapter(Activity act, int resource, List<FishNumberSettingsItem> arrayList) {
        super(act, resource, arrayList);
        activity = act;
        layoutResourceId = resource;
        items = arrayList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(layoutResourceId, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) row.findViewById(R.id.title);
            holder.checkBox = (CheckBox) row.findViewById(R.id.checkBox1);
            row.setTag(holder);
        } else {
            // A recycled row was inflated by this adapter, so its tag is the ViewHolder set above.
            holder = (ViewHolder) row.getTag();
        }
        FishNumberSettingsItem objBean = items.get(position);
        holder.tvTitle.setText(objBean.getTitle());
        // Set on every bind because a recycled row still shows the check state of the item it last
        // held.
        holder.checkBox.setChecked(objBean.getIsSelected());
        return row;
    }

    /**
     * An inner, non-static class, so each holder also keeps a reference to its adapter.
     */
    public class ViewHolder {
        public TextView tvTitle;
        public CheckBox checkBox;
    }
}
