/*
 * Notification provider whose isEnabled and isActive always report true and whose
 * createNotification always returns null.
 */
package app.daemon;

import android.app.Notification;

public class DefaultNotifier implements AppHolder.NotificationProvider {
    @Override
    public Boolean isEnabled() {
        return true;
    }

    @Override
    public Notification createNotification() {
        return null;
    }

    @Override
    public Boolean isActive() {
        return true;
    }
}
