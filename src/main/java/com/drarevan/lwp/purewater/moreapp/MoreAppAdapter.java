/*
 * Binds AppItem rows of the more-apps list into inflated row views. Each row takes its title and
 * description from its item, and its icon from a fixed drawable array indexed by the row's
 * position, so the list order must match the array order.
 */
package com.drarevan.lwp.purewater.moreapp;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarevan.purewater.free.R;

import java.util.List;

public class MoreAppAdapter extends ArrayAdapter<AppItem> {

    private Activity activity;
    private int layoutResourceId;
    // in the order of MoreAppActivity's list
    private int[] imgs = new int[] { R.drawable.more_app_icon_01,
            R.drawable.more_app_icon_07, R.drawable.more_app_icon_03,
            R.drawable.more_app_icon_06, R.drawable.more_app_icon_04,
            R.drawable.more_app_icon_05, R.drawable.more_app_icon_02 };
    private List<AppItem> items;

    public MoreAppAdapter(Activity act, int resource, List<AppItem> arrayList) {
        super(act, resource, arrayList);
        activity = act;
        layoutResourceId = resource;
        items = arrayList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list offers one and inflates the layout only for new
        // rows. With no view holder, every bind looks up the three child views again.
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the layout_ attributes on the layout's root element
            // are not applied.
            row = inflater.inflate(layoutResourceId, null);
        }
        AppItem objBean = items.get(position);
        ((TextView) row.findViewById(R.id.title)).setText(objBean.getTitle());
        ((TextView) row.findViewById(R.id.description)).setText(objBean.getDesc());
        ((ImageView) row.findViewById(R.id.image)).setImageResource(imgs[position]);
        return row;
    }
}
