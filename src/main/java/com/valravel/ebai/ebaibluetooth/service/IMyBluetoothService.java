package com.valravel.ebai.ebaibluetooth.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.valravel.ebai.ebaibluetooth.api.IBluetoothManager;

/**
 * Background service that reconnects the last printer whenever it is started.
 */
public class IMyBluetoothService extends Service {
    private static final String CHANNEL_ID = "ebai_bluetooth";
    private static final int NOTIFICATION_ID = 0x0b1e;

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels and this Notification.Builder constructor exist only from Android
        // O. Below that the service runs without a foreground notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "打印机连接", NotificationManager.IMPORTANCE_LOW));
            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setContentTitle("打印机连接")
                    .setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
                    .build();
            // From Android O a service started in the foreground must call startForeground soon
            // after it starts. Doing it in onCreate covers every start.
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IBluetoothManager.getInstance().tryAutoConnect();
        // START_STICKY makes the system recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent. That call runs the auto-connect
        // again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound. It is only started.
        return null;
    }
}
