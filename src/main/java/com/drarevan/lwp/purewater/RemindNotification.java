/*
 * Wraps one NotificationCompat.Builder: setters add an icon, title, expanding text and a tap
 * action, and push posts the result under an id. The builder keeps its settings between pushes, so
 * later pushes reuse earlier values.
 */
package com.drarevan.lwp.purewater;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

public class RemindNotification
{
	NotificationCompat.Builder mBuilder=null;
	Intent resultIntent = null;
	TaskStackBuilder stackBuilder = null;
	private NotificationManager mNotificationManager = null;
	private Context context;
	
	public RemindNotification(Context contxt)
	{		
		context=contxt;
		mBuilder = new NotificationCompat.Builder(contxt);
		mNotificationManager = (NotificationManager) contxt.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	public void setIcon(int icon)
	{
		mBuilder.setSmallIcon(icon);
	}
	
	public void setSourceActivityClass(Class<?> activity_cls)
	{
		resultIntent = new Intent(context, activity_cls);
		stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addNextIntent(resultIntent);
		// Wraps a back stack built from the given activity, with request code 0 and
		// FLAG_UPDATE_CURRENT, so a repeat call updates the existing pending intent.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
	}
	
	public void setTitle(CharSequence title)
	{
		 mBuilder.setContentTitle(title);
	}
	
	public void setText(CharSequence text)
	{		
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(text);
        // The short text shows when the notification is collapsed; BigTextStyle shows the full
        // text when it is expanded.
        mBuilder.setContentText(text);
        mBuilder.setStyle(bigTextStyle);
	}
	
	public void push(int id,Context context)
	{		
		// Any notification with this id is cancelled, then replaced by one built from the current
		// settings.
		mNotificationManager.cancel(id);
		mNotificationManager.notify(id, mBuilder.build());
	}
	
	public void cancel(int id)
	{
		mNotificationManager.cancel(id);
	}

	public void setIntent(PendingIntent pi) {
		mBuilder.setContentIntent(pi);
	}
}
