/*
 * Relays the system's screen-on and screen-off broadcasts to a static, process-wide list of
 * listeners. Callers pass a Context to register, which installs the shared receiver, and subscribe
 * through addListener. On each broadcast the receiver calls every listener in insertion order,
 * passing true for screen on and false for screen off.
 */
package app.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.LinkedList;

public class ScreenStateManager {

    /**
     * Duplicates are kept: a listener added twice is called twice per broadcast, and
     * removeListener drops only its first occurrence.
     */
    public static LinkedList<ScreenListener> listeners = new LinkedList<>();
    public static ScreenReceiver screenReceiver;

    public interface ScreenListener {
        void onScreenStateChanged(Boolean isScreenOn);
    }

    public static LinkedList<ScreenListener> getListeners() {
        return listeners;
    }



    public static void addListener(ScreenListener screenListener) {
        listeners.add(screenListener);
    }


    public static class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Log.d("screenlog", "开屏");
                // Iterates the shared list directly, so callbacks run on the thread that delivers
                // the broadcast.
                for (ScreenListener listener:getListeners()) {
                    listener.onScreenStateChanged(true);
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                Log.d("screenlog", "锁屏");
                for (ScreenListener listener:getListeners()) {
                    listener.onScreenStateChanged(false);
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                // Unlock is only logged, so listeners never learn of it.
                Log.d("screenlog", "解锁");
            }
        }
    }

    public static void register(Context context) {
        // One receiver instance is reused, but each call registers it again with the given
        // context.
        if(screenReceiver == null){
            screenReceiver = new ScreenReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(screenReceiver, filter);
    }

    public static void removeListener(ScreenListener screenListener) {
        listeners.remove(screenListener);
    }
}
