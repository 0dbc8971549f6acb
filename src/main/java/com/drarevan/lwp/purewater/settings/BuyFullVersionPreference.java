/*
 * Preference row whose only added behaviour is setting the buy_full_version_preference widget
 * layout just before the framework builds its view, so every newly created view includes that
 * widget; clicks fall through to default Preference handling.
 */
package com.drarevan.lwp.purewater.settings;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.drarevan.purewater.free.R;

public class BuyFullVersionPreference extends Preference{
	private View view;
	private Context context;
	
	public BuyFullVersionPreference(Context context) {
		super(context);
		this.context = context;
	}
	
	public BuyFullVersionPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	@Override
	protected View onCreateView(ViewGroup parent) {
		setWidgetLayoutResource(R.layout.buy_full_version_preference);
		view = super.onCreateView(parent);
		return view;
	}
	
	@Override
	public void onClick() {
		super.onClick();
	}
}
