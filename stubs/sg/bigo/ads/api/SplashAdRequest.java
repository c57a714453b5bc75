/*
 * Stand-in for the Bigo Ads SDK: a splash ad request.
 */
package sg.bigo.ads.api;

public class SplashAdRequest extends AdRequest {
    SplashAdRequest(String slotId) {
        super(slotId);
    }

    public static class Builder {
        private String slotId;

        public Builder withSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        /**
         * The logo is ignored in this stub; the real SDK shows it on the splash screen.
         */
        public Builder withAppLogo(int appLogo) {
            return this;
        }

        /**
         * The name is ignored in this stub; the real SDK shows it on the splash screen.
         */
        public Builder withAppName(String appName) {
            return this;
        }

        public SplashAdRequest build() {
            return new SplashAdRequest(slotId);
        }
    }
}
