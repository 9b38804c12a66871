/*
 * Immutable pair of key/value endpoints passed to KeepAliveController's start and stop.
 */
package app.daemon.service;

public class SlotPair {
    public final Endpoint first;
    public final Endpoint second;

    public SlotPair(Endpoint first, Endpoint second) {
        this.first = first;
        this.second = second;
    }

    public static class Endpoint {
        public final String key;

        public final String value;

        /**
         * Only key and value are kept; extra and extraValue are accepted but not stored.
         */
        public Endpoint(String key, String value, String extra, String extraValue) {
            this.key = key;
            this.value = value;
        }
    }
}
