/*
 * Contract for starting, stopping and checking a keep-alive mechanism for a SlotPair, with a
 * holder supplying one shared implementation.
 */
package app.daemon.service;

import android.content.Context;

public interface KeepAliveController {
    void start(Context context, SlotPair pair);

    void stop(Context context, SlotPair pair);

    boolean isRunning(Context context);

    class Holder {
        public static volatile KeepAliveController sInstance;

        /**
         * Creates a DefaultKeepAliveController on first use; assigning sInstance beforehand
         * substitutes another implementation.
         */
        public static KeepAliveController getInstance() {
            if (sInstance != null) {
                return sInstance;
            }
            sInstance = new DefaultKeepAliveController();
            return sInstance;
        }
    }
}
