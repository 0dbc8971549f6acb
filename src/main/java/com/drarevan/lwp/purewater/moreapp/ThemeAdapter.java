/*
 * Draws each theme row with its title, preview image and, for paid themes that are not yet bought,
 * a buy badge. Rows are recycled through a ViewHolder stored as the view's tag. The preview is
 * picked from imgs by position, so imgs must keep the same order as ThemeActivity's ids and
 * themeName arrays.
 */
package com.drarevan.lwp.purewater.moreapp;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarevan.lwp.purewater.LiveWallPaperSettings;
import com.drarevan.purewater.free.R;

import java.util.List;

public class ThemeAdapter extends ArrayAdapter<AppItem> {
	 
    private Activity activity;
    private int layoutResourceId;
    
    /**
     * Holds only the item of the row currently being bound; it is overwritten on every getView
     * call.
     */
    private AppItem objBean;
    private int[] imgs = new int[] {	R.drawable.theme01,
			R.drawable.theme03,R.drawable.theme02,
			R.drawable.theme04,R.drawable.theme05,
			R.drawable.theme06};
											
    private List<AppItem> items;
  
    public ThemeAdapter(Activity act, int resource, List<AppItem> arrayList) {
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
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
 
        // Same as position < items.size(); outside that range the row is returned without being
        // bound.
        if ((items != null) && ((position + 1) <= items.size())) {
            objBean = items.get(position);
 
            // Views are looked up again on every bind, so the holder only carries them within this
            // call.
            holder.tvTitle = (TextView) row.findViewById(R.id.themeFreeTitle);
            
            holder.imgView1 = (ImageView) row.findViewById(R.id.themeFreeImage);
            holder.imgView2 = (ImageView) row.findViewById(R.id.themeFreeProImage);
            
            if (holder.tvTitle != null && null != objBean.getTitle()&& objBean.getTitle().trim().length() > 0) {
            	// Titles are parsed as HTML, so markup in the string resources is rendered rather
            	// than shown as text.
            	holder.tvTitle.setText(Html.fromHtml(objBean.getTitle()));
            }
            
            if (holder.imgView1 != null) {
            	holder.imgView1.setImageResource(imgs[position]);
            }
            
            // the first two themes are free; the rest show a buy badge until purchased
            if (holder.imgView2 != null) {
            	// The 2 matches ThemeActivity's FREE_THEME_NUMBER; positions 0 and 1 never get the
            	// badge.
            	if (position >= 2 && !LiveWallPaperSettings.buyTheme) {
            		holder.imgView2.setImageResource(R.drawable.buy);
            	}
            }
        }
        return row;
    }
  
    public class ViewHolder {
        public TextView tvTitle;
        public TextView tvDesc;
        private ImageView imgView1;
        private ImageView imgView2;
    }
  
}
