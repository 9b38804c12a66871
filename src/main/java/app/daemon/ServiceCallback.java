/*
 * Implements AppHolder.Listener by writing one debug log line in each of onStart and onStop.
 */
package app.daemon;

import android.util.Log;

public class ServiceCallback implements AppHolder.Listener {
    @Override
    public void onStart() {
        Log.d("rongchen", "启动le");
    }

    @Override
    public void onStop() {
        Log.d("rongchen", "停止");
    }
}
