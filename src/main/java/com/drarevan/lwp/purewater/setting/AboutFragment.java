/*
 * Shows the about screen. onCreateView inflates the layout and keeps its root, which onStart
 * needs. onStart optionally reports a screen view to Analytics, enlarges the shared advertisement
 * area and makes the mail text open an email chooser. onDestroyView shrinks the advertisement area
 * again, so each enlargement is undone when the view is destroyed.
 */
package com.drarevan.lwp.purewater.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.drarevan.purewater.free.R;

public class AboutFragment extends Fragment
{
	private View view;
	private String chooserTitle;
	/**
	 * Static, so one value is shared by all instances; onStart sets it to true and nothing in this
	 * class clears it.
	 */
	public static boolean resetAlarm = false;

	public AboutFragment()
	{
	}

	@Override
	public void onStart()
	{
		if(MyTab.isFullAnalysis)
		{
			Tracker t = ((AnalyticsSampleApp) getActivity().getApplication()) .getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
			t.setScreenName("AboutFragment");
			t.send(new HitBuilders.AppViewBuilder().build());
		}
		chooserTitle=getString(R.string.choose_email_client);
		
        resetAlarm=true;
		MyTab.changeAdvertisementSize(true);
		TextView textView = (TextView) view.findViewById(R.id.mail);

		textView.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				// ACTION_SENDTO with a mailto Uri limits the chooser to apps that handle email
				// addresses.
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "helpdesk@vendor.example", null));
				startActivity(Intent.createChooser(emailIntent, chooserTitle));
			}
		});

		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		MyTab.changeAdvertisementSize(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		view = inflater.inflate(R.layout.fragment3, container, false);
		return view;
	}
}
