/*
 * Settings row that shows a fixed title and description beside an ElapseChronometer countdown.
 * onCreateView fills both text views from string resources and starts the chronometer on each view
 * it builds.
 */
package com.drarevan.lwp.purewater.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarevan.purewater.free.R;

@SuppressLint("NewApi")
public class DisappearTimePreference extends Preference{
	private Context context;
	private View view;
	private TextView elapseTitle;
	private TextView elapsesummary;
	private ElapseChronometer mChronometer;

    public DisappearTimePreference(Context context) {
        super(context);
        this.context=context;
    }

    public DisappearTimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }
	@Override
	protected View onCreateView(ViewGroup parent) {
        // The widget layout must be set before super.onCreateView, which inflates it into the row.
        setWidgetLayoutResource(R.layout.disappear_time_preference);
		view = super.onCreateView(parent);
		elapseTitle = (TextView) view.findViewById(R.id.elapseInfoTitle);
		elapseTitle.setText(R.string.item_disappear_time_title);
		elapsesummary = (TextView) view.findViewById(R.id.elapseInfoSummer);
		elapsesummary.setText(R.string.item_disappear_time_desc);
        mChronometer = (ElapseChronometer) view.findViewById(R.id.timerecordergiftfish1);
        mChronometer.start();
		return view;
	}

    @Override
    public void onClick() {
    }

}
