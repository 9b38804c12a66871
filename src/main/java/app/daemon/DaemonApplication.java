/*
 * At process start, publishes the application context, registers screen-state tracking, then
 * builds a pair of endpoints naming this package's keep-alive and notification-listener services
 * and asks the shared controller to start both, in that order.
 */
package app.daemon;

import android.app.Application;

import app.daemon.service.AppContextHolder;
import app.daemon.service.KeepAliveController;
import app.daemon.service.KeepAliveService;
import app.daemon.service.NotificationMonitorService;
import app.daemon.service.SlotPair;
import app.screen.ScreenStateManager;

/**
 * The start: keeps the app alive and listens to notifications and the screen.
 */
public class DaemonApplication extends Application {
    /**
     * Null until onCreate runs; tests hand this same pair to the controller's stop.
     */
    public SlotPair pair;

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.context = this;
        ScreenStateManager.register(this);
        pair = new SlotPair(
                new SlotPair.Endpoint(getPackageName(), KeepAliveService.class.getName(), null, null),
                new SlotPair.Endpoint(getPackageName(), NotificationMonitorService.class.getName(), null, null));
        KeepAliveController.Holder.getInstance().start(this, pair);
    }
}
