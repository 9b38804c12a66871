/*
 * Static, replaceable hooks that KeepAliveService reads at each callback: the provider decides
 * whether it goes foreground, with which notification and whether it is sticky; the listener hears
 * create and destroy.
 */
package app.daemon;

import android.app.Notification;

/**
 * What the keep-alive service asks for. A caller may replace either before the start.
 */
public class AppHolder {
    public static NotificationProvider notificationProvider = new DefaultNotifier();

    public static Listener listener = new ServiceCallback();

    public interface NotificationProvider {
        Boolean isEnabled();

        Notification createNotification();

        Boolean isActive();
    }

    public interface Listener {
        void onStart();

        void onStop();
    }
}
