/*
 * Keeps one reminder alarm that fires the TIMEUP broadcast handled by IntentReceiver. Its due time
 * is stored as a millisecond string under key_set_alarm_time in water_pool_prefs, so it outlives
 * the process. setAlarm either starts a new 48-hour window or honours the saved time, posting an
 * overdue reminder itself when that time has passed. removeAlarm cancels the alarm and deletes the
 * saved time. A lazily created single instance caches the AlarmManager and the PendingIntent
 * between calls.
 */
package com.drarevan.lwp.purewater.setting;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.drarevan.lwp.purewater.LauncherActivity;
import com.drarevan.lwp.purewater.RemindNotification;
import com.drarevan.purewater.free.R;

public class NotificationAlarm {

	private static NotificationAlarm mInstance;
	private AlarmManager alarmManager;
	/**
	 * Built with request code 0 and the TIMEUP action. The same pair yields a matching
	 * PendingIntent, which is what lets cancel find an alarm set earlier.
	 */
	private PendingIntent pendingIntent;

	public static NotificationAlarm getInstance() {
		if (mInstance == null) {
			mInstance = new NotificationAlarm();
		}
		return mInstance;
	}

	/**
	 * When changeTime is true, a new window always starts from now, and the current time is also
	 * recorded under key_set_free_open_gem_time. When it is false, the saved time is reused as the
	 * cases below describe.
	 */
	public void setAlarm(Context context, boolean changeTime) {
		if (alarmManager == null) {
			alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// device doesn't support Alarm Service
			if (alarmManager == null)
				return;
		}

		if (pendingIntent == null) {
			Intent startIntent = new Intent(
					"com.drarevan.lwp.purewater.action.TIMEUP");
			pendingIntent = PendingIntent.getBroadcast(context, 0,
					startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		// three situations:
		// 1, last set time > current time: re-arm the alarm at the saved time
		// 2, last set time < current time: notify now and set a new alarm
		// 3, saved alarm time = 0, then set new alarm
		SharedPreferences prefs = context.getSharedPreferences(
				"water_pool_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// A missing key parses as 0, which selects the new-alarm case.
		long lastSetTime = Long.parseLong(prefs.getString(
				context.getString(R.string.key_set_alarm_time), "0"));
		final long millisecondsOf2day = 172800000;
		long currentTime = System.currentTimeMillis();
		// For example, a currentTime of 1,000,000 gives a setTime of 173,800,000, exactly 48 hours
		// later.
		long setTime = currentTime + millisecondsOf2day;
		if (changeTime) {
			// RTC alarms follow wall-clock time and do not wake the device, so delivery waits
			// until the device is awake.
			alarmManager.set(AlarmManager.RTC, setTime, pendingIntent);
			editor.putString(
					context.getString(R.string.key_set_free_open_gem_time),
					Long.toString(currentTime));
			editor.putString(
					context.getString(R.string.key_set_alarm_time),
					Long.toString(setTime));
			editor.commit();

		} else {

			if (lastSetTime == 0) {
				alarmManager
						.set(AlarmManager.RTC, setTime, pendingIntent);

				editor.putString(
						context.getString(R.string.key_set_alarm_time),
						Long.toString(setTime));
				editor.commit();
			} else {
				// the saved alarm time has already passed

				if (lastSetTime < currentTime) {
					// send notification

					Intent getGem = new Intent(context, LauncherActivity.class);

					Bundle bundle = new Bundle();
					bundle.putBoolean(
							context.getString(R.string.key_come_from_notification),
							true);
					getGem.putExtras(bundle);
					getGem.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					PendingIntent pi = PendingIntent.getActivity(context, 0,
							getGem, PendingIntent.FLAG_UPDATE_CURRENT);
					RemindNotification noti = new RemindNotification(context);
					noti.setIcon(R.drawable.gen_notification);
					noti.setIntent(pi);
					noti.setText(context.getString(R.string.notification_msg));
					noti.setTitle(context
							.getString(R.string.notification_title_msg));
					// Uses id 0, the same argument IntentReceiver passes when it pushes its
					// reminder.
					noti.push(0, context);

					// set 48 hours later Alarm
					alarmManager.set(AlarmManager.RTC, setTime,
							pendingIntent);
					editor.putString(
							context.getString(R.string.key_set_alarm_time),
							Long.toString(setTime));
					// The reward flag and the new alarm time are written together in one commit.
					editor.putBoolean(
							context.getString(R.string.key_get_diamond_from_notification),
							true);
					editor.commit();
				} else {
					// Only the AlarmManager is re-armed here. The stored time is already this
					// value, so nothing is written.
					alarmManager.set(AlarmManager.RTC, lastSetTime,
							pendingIntent);
				}
			}
		}
	}

	public void removeAlarm(Context context) {
		if (alarmManager == null) {
			alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// no Alarm Service
			if (alarmManager == null)
				return;
		}

		// After a restart no alarm was set in this process; the same intent finds the stored one.
		if (pendingIntent == null) {
			pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(
					"com.drarevan.lwp.purewater.action.TIMEUP"), PendingIntent.FLAG_UPDATE_CURRENT);
		}
		alarmManager.cancel(pendingIntent);

		SharedPreferences prefs = context.getSharedPreferences(
				"water_pool_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Without a saved time, the next setAlarm(false) treats the alarm as never set and arms a
		// new 48-hour one.
		editor.remove(context.getString(R.string.key_set_alarm_time));
		editor.commit();
	}
}
