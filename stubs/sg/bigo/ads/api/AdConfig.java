/*
 * Stand-in for the Bigo Ads SDK: the SDK config.
 */
package sg.bigo.ads.api;

public class AdConfig {
    private final String appId;

    AdConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private String appId;
        private boolean debug;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * The debug flag is ignored in this stub, so build() drops it; the real SDK's builder
         * passes it on to turn on debug mode.
         */
        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(appId);
        }
    }
}
