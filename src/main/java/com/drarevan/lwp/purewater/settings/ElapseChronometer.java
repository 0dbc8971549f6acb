/*
 * Chronometer that counts down to a time of day read from XML attributes instead of counting up.
 * countTimerParams turns the target into the hours, minutes and seconds left. The tick listener
 * takes one second off on each tick and shows the result as HH:MM:SS. The count is recomputed when
 * window visibility changes and when the timer restarts. Only the attribute constructor sets the
 * target and installs the listener.
 */
package com.drarevan.lwp.purewater.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.format.Time;
import android.util.AttributeSet;
import android.widget.Chronometer;

import com.drarevan.purewater.free.R;

public class ElapseChronometer extends Chronometer {
	private int timeBaseHour ;
	private int timeBaseMinu ;
	private int timeBaseSecs ;

	boolean hasTimerStopped = false;

	private int timeLeftHour  ;
	private int timeLeftMinu  ;
	private int timeLeftSecs  ;

	public ElapseChronometer(Context context) {
		super(context);
	}

	public ElapseChronometer(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ElapseChronometer);
		// Indices 0, 1 and 2 of the styleable are read as the target hour, minute and second, each
		// defaulting to 0.
		timeBaseHour = typedArray.getInteger(0, 0);
		timeBaseMinu = typedArray.getInteger(1, 0);
		timeBaseSecs = typedArray.getInteger(2, 0);

		countTimerParams();
		initTimer();

		typedArray.recycle();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		countTimerParams();
	}

	public void stopTimerAndResetText() {
		stop();
		hasTimerStopped = true;

		setText("00:00:00");
	}

	public void restartTimer() {
		// Acts only after stopTimerAndResetText has run; otherwise the running count is left
		// alone.
		if(hasTimerStopped) {
			countTimerParams();
			start();

			hasTimerStopped = false;
		}
	}

	private void countTimerParams() {
		Time timeNow = new Time();
		timeNow.setToNow();

		long timeBaseSecends = timeBaseHour * 3600 + timeBaseMinu * 60 + timeBaseSecs;
		long timeNowSecends = timeNow.hour * 3600 + timeNow.minute * 60 + timeNow.second;

		long timeLeftSecends = 0;

		// Equal times give 0 rather than a full day. Example: a target of 08:00:00 is 28800 s and
		// now at 22:30:00 is 81000 s, so 28800 - 81000 + 86400 = 34200 s, which splits into 9 h 30
		// min 0 s.
		if(timeBaseSecends >= timeNowSecends) {
			timeLeftSecends = timeBaseSecends - timeNowSecends;
		} else {
			timeLeftSecends = timeBaseSecends - timeNowSecends + 24 * 3600;
		}

		int timeStartHour = (int) (timeLeftSecends / 3600);
		int timeStartMinu = (int) ((timeLeftSecends % 3600)/60);
		int timeStartSecs = (int) ((timeLeftSecends % 3600)%60);

		timeLeftHour  = timeStartHour;
		timeLeftMinu  = timeStartMinu;
		timeLeftSecs  = timeStartSecs;
	}

	private void initTimer() {
		setOnChronometerTickListener(new OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				String zeroForHours = "";
				String zeroForMins = "";
				String zeroForSes = "";

				// Borrows from minutes, then from hours. At zero nothing changes, so the text
				// stays at 00:00:00.
				if(timeLeftSecs > 0) {
					timeLeftSecs--;
				} else if(timeLeftMinu > 0) {
					timeLeftMinu--;
					timeLeftSecs = 59;
				} else if (timeLeftHour > 0) {
					timeLeftHour--;
					timeLeftSecs = 59;
					timeLeftMinu = 59;
				}

				if(timeLeftHour < 10) {
					zeroForHours = "0";
				}
				if(timeLeftMinu < 10) {
					zeroForMins = "0";
				}
				if(timeLeftSecs < 10) {
					zeroForSes = "0";
				}

				setText(zeroForHours + timeLeftHour + ":" + zeroForMins + timeLeftMinu
								+ ":" + zeroForSes + timeLeftSecs);
			}
		});
	}
}
