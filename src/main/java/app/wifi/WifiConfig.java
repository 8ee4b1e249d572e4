/*
 * Holds the connect timeout, default 15000, that WifiManager2 copies onto connect tasks; only the
 * Builder creates instances.
 */
package app.wifi;

public class WifiConfig {

    private static final long DEFAULT_TIMEOUT = 15000;

    public long timeout = DEFAULT_TIMEOUT; // 超时

    private WifiConfig() {

    }

    public static class Builder {
        private WifiConfig config = new WifiConfig();

        /**
         * Each call returns the same object, so later setters on this builder also change configs
         * already built.
         */
        public WifiConfig build() {
            return config;
        }

        /**
         * @param timeout 连接超时时间
         */
        public Builder setTimeout(long timeout) {
            config.timeout = timeout;
            return this;
        }
    }

}
