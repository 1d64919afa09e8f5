package com.bradatix.txrx.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import com.bradatix.txrx.MainActivity;
import com.bradatix.txrx.R;

/**
 * Keeps the app in the foreground while a radio connection is open, so receiving and PTT go on
 * with the screen off. MainActivity starts it on connect and stops it on disconnect and on exit.
 */
public final class RadioForegroundService extends Service {
    public static final int STATE_IDLE = 0;

    public static final String CHANNEL_ID = "k2pi_radio";

    public static final int NOTIFICATION_ID = 1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        PendingIntent openApp = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = builder.setSmallIcon(R.drawable.ic_ht_radio)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Radio tersambung")
                .setContentIntent(openApp)
                .setOngoing(true)
                .build();
        // The microphone type lets PTT record while the app is in the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
        return START_NOT_STICKY;
    }
}
