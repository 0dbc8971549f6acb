/*
 * Popup that shows the share entries as a grid of icon-and-label cells sized to their content. The
 * constructor inflates the layout and looks up DismissWindow by reflection. It then passes that
 * method and this window through the adapter to ShareController, which gives them to each share
 * entry as its callback. The adapter builds each cell from the entry at its position and attaches
 * that entry's click listener.
 */
package com.drarevan.lwp.purewater.share;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarevan.purewater.free.R;

import java.lang.reflect.Method;

public class SharePopupWindow extends PopupWindow {

    Context mContext;
    GridView mPopupView;

    public SharePopupWindow(Context context, LayoutInflater inflater) {
        super(context);
        mContext = context;
        LinearLayout tempLayout = (LinearLayout) inflater.inflate(
                                      R.layout.share_popup_window, null);
        mPopupView = (GridView) tempLayout.findViewById(R.id.share_layout);
        setContentView(tempLayout);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        Method callbackfunc = null;
        try {
            // getMethod finds only public methods, so DismissWindow must stay public and take no
            // arguments; if the lookup fails, callbackfunc stays null and is passed on anyway.
            callbackfunc = SharePopupWindow.class.getMethod("DismissWindow");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        ViewAdapter adapter = new ViewAdapter(context, this, callbackfunc);
        mPopupView.setAdapter(adapter);
    }

    /**
     * Reached by reflection through ShareMethods.CallBackFunc; renaming it breaks the lookup in
     * the constructor, which only prints the error.
     */
    public void DismissWindow() {
        dismiss();
    }

    private class ViewAdapter extends BaseAdapter {
        ShareController mShares;

        public ViewAdapter(Context context, Object callbackobj,
                           Method callbackfunc) {
            // Each adapter, and so each popup, gets its own controller and share entries.
            mShares = new com.drarevan.lwp.purewater.share.ShareController(
                context, callbackobj, callbackfunc);
        }

        public int getCount() {
            // Two entries, so the grid shows two cells.
            return mShares.getShareMethodCount();
        }

        public Object getItem(int position) {
            // Cells read their entries from mShares directly, so no item object is exposed.
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused; each call builds a new cell.
            LinearLayout layout = new LinearLayout(mContext);
            layout.setLayoutParams(new AbsListView.LayoutParams(
                                       ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.setOrientation(LinearLayout.VERTICAL);
            com.drarevan.lwp.purewater.share.ShareMethods method = mShares.getShareMethods(
                        position);

            ImageView img = new ImageView(mContext);
            img.setImageResource(method.getIconResourceID());
            // setPadding takes pixels, so the spacing varies with screen density.
            img.setPadding(0, 15, 0, 0);
            layout.addView(img);

            TextView tv = new TextView(mContext);
            tv.setText(method.getNameString());
            tv.setTextColor(Color.BLACK);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setPadding(0, 15, 0, 15);
            layout.addView(tv);
            // A click anywhere in the cell runs that entry's own handler.
            layout.setOnClickListener(method.getOnClickListener());

            return layout;
        }

    }

}
