/*
 * A started, unbound service: create sets a process-wide flag, goes foreground if the provider is
 * enabled (its notification, or a built default when it returns null) and tells the listener;
 * destroy clears the flag and tells the listener again.
 */
package app.daemon.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import app.daemon.ApiCompat;
import app.daemon.AppHolder;

/**
 * Foreground while AppHolder's provider is enabled; tells AppHolder's listener of its start and stop.
 */
public class KeepAliveService extends Service {
    /**
     * Volatile because the controller may read it from another thread; only onCreate and onDestroy
     * write it.
     */
    static volatile boolean running;

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        if (AppHolder.notificationProvider.isEnabled()) {
            Notification notification = AppHolder.notificationProvider.createNotification();
            // Notification id is fixed at 1, so a later startForeground would replace this one.
            startForeground(1, notification != null ? notification : defaultNotification());
        }
        AppHolder.listener.onStart();
    }

    private Notification defaultNotification() {
        Notification.Builder builder;
        // From API 26 a notification must have a channel, so a low-importance one is created
        // first; creating a channel that already exists does not add a second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(ApiCompat.createChannel("daemon", "daemon",
                    NotificationManager.IMPORTANCE_LOW));
            builder = ApiCompat.createBuilder(this, "daemon");
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setContentText("正在运行中")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky only while the provider reports active, so the system recreates the service after
        // killing it; otherwise it stays stopped.
        return AppHolder.notificationProvider.isActive() ? START_STICKY : START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        AppHolder.listener.onStop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
