/*
 * Handles three broadcasts for the reminder feature and ignores all of them when the notification
 * preference is off. After boot it starts NotificationService if no running instance is found,
 * then re-arms the reminder through NotificationAlarm. After a clock or timezone change it clears
 * the saved alarm and starts a new 48-hour window. When the TIMEUP alarm fires, it drops the saved
 * time if this app's activity is on top; otherwise it posts a reminder notification and re-arms.
 * It shares state with NotificationAlarm through the water_pool_prefs file.
 */
package com.drarevan.lwp.purewater.setting;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.drarevan.lwp.purewater.LauncherActivity;
import com.drarevan.lwp.purewater.RemindNotification;
import com.drarevan.purewater.free.R;

import java.util.List;

public class IntentReceiver extends BroadcastReceiver {

	/**
	 * Must match the action NotificationAlarm puts into its broadcast PendingIntent, or fired
	 * alarms would never reach the TIMEUP branch below.
	 */
	private String ACTION_TIMEUP = "com.drarevan.lwp.purewater.action.TIMEUP";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("CHECKSERVICE", "action: " + intent.getAction());

		String action = intent.getAction();
		SharedPreferences prefs = context.getSharedPreferences(
				"water_pool_prefs", Context.MODE_PRIVATE);

		// The default is the negation of MyTab.isFullVersion. Reminders therefore start enabled
		// where that flag is false and disabled otherwise, until the user sets the preference.
		boolean notification = prefs.getBoolean(
				context.getString(R.string.key_notification), !MyTab.isFullVersion);

		if (notification) {
			// if system boot completed, start the notification service
			if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {

				Log.d("CHECKSERVICE", "boot completed");

				if (!isServiceRunning(context)) {
					Intent serviceIntent = new Intent(context,
							NotificationService.class);
					context.startService(serviceIntent);
				}
				// Passing false lets NotificationAlarm reuse the saved time. A future time is
				// re-armed, a passed one triggers the overdue notification, and a missing one arms
				// a new 48-hour alarm.
				NotificationAlarm.getInstance().setAlarm(context, false);

			} else if (action.equals(Intent.ACTION_TIME_CHANGED)
					|| action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
				// Removing first deletes the saved time, so setAlarm(true) measures the next
				// reminder from the new clock rather than from a time stamped under the old one.
				NotificationAlarm.getInstance().removeAlarm(context);
				NotificationAlarm.getInstance().setAlarm(context, true);
			} else if (action.equals(ACTION_TIMEUP)) {

				// check whether the top activity belongs to this app
				ActivityManager am = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				// Recent Android lists only the caller's own tasks: none means the app is not on top.
				List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);

				if (!tasks.isEmpty() && tasks.get(0).topActivity.getPackageName().equals(
						context.getPackageName())) {
					// With the app on top, no notification is shown and no alarm is set. Deleting
					// the saved time means the next setAlarm(false) call arms a new 48-hour alarm.
					SharedPreferences.Editor editor = prefs.edit();
					editor.remove(context
							.getString(R.string.key_set_alarm_time));
					editor.commit();
				} else {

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

					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean(
							context.getString(R.string.key_get_diamond_from_notification),
							true);
					editor.commit();
					noti.push(0, context);

					// The saved time is the one that just fired, so setAlarm(false) normally takes
					// its overdue branch. That branch pushes notification id 0 again and stores a
					// time 48 hours ahead.
					NotificationAlarm.getInstance().setAlarm(context, false);
				}

			}
		}
	}

	/**
	 * Scans every running service record for NotificationService. Records with pid 0 are not
	 * counted, so only an entry tied to a live process returns true.
	 */
	private boolean isServiceRunning(Context cx) {
		ActivityManager manager = (ActivityManager) cx
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (NotificationService.class.getName().equals(
					service.service.getClassName())) {
				if (service.pid != 0)
					return true;
			}
		}
		return false;
	}
}
