/*
 * A service that does no work of its own. START_STICKY asks the system to recreate it if its
 * process is killed, and it refuses binding.
 */
package com.drarevan.lwp.purewater.setting;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the reminder running: LauncherActivity and IntentReceiver start it, and NotificationAlarm
 * with IntentReceiver post the reminder itself.
 */
public class NotificationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
