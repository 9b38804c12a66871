/*
 * Turns each endpoint of a SlotPair into an explicit intent by package and class name, and starts
 * or stops the two services, always first then second; the running check reads KeepAliveService's
 * static flag instead.
 */
package app.daemon.service;

import android.content.Context;
import android.content.Intent;

import app.daemon.DaemonLog;

/**
 * Starts and stops the services that a pair names: key is the package, value the class.
 */
public class DefaultKeepAliveController implements KeepAliveController {
    @Override
    public void start(Context context, SlotPair pair) {
        startService(context, pair.first);
        startService(context, pair.second);
    }

    @Override
    public void stop(Context context, SlotPair pair) {
        DaemonLog.log("stop " + pair.first.value + ", " + pair.second.value);
        context.stopService(intent(pair.first));
        context.stopService(intent(pair.second));
    }

    @Override
    public boolean isRunning(Context context) {
        // The context and any pair are ignored: true only between a KeepAliveService's onCreate
        // and its onDestroy in this process.
        return KeepAliveService.running;
    }

    private static void startService(Context context, SlotPair.Endpoint endpoint) {
        DaemonLog.log("start " + endpoint.value);
        context.startService(intent(endpoint));
    }

    private static Intent intent(SlotPair.Endpoint endpoint) {
        return new Intent().setClassName(endpoint.key, endpoint.value);
    }
}
