/*
 * Called by the system for each posted notification; forwards only the main text and the posting
 * package, with the event name, to OrderReminder, which decides what to do.
 */
package app.daemon.service;

import android.app.Notification;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import app.daemon.OrderReminder;

/**
 * Hands every posted notification's text and package to OrderReminder.
 */
public class NotificationMonitorService extends NotificationListenerService {
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        CharSequence text = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT);
        // String.valueOf turns a missing text into the string "null", never a null reference.
        OrderReminder.onPackageEvent("posted", String.valueOf(text), sbn.getPackageName());
    }
}
