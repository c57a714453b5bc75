/*
 * Stand-in for the Bigo Ads SDK: a banner ad request.
 */
package sg.bigo.ads.api;

public class BannerAdRequest extends AdRequest {
    BannerAdRequest(String slotId) {
        super(slotId);
    }

    public static class Builder {
        private String slotId;

        public Builder withSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        /**
         * Sizes are ignored in this stub; the real request passes them on to set the banner size.
         */
        public Builder withAdSizes(AdSize... adSizes) {
            return this;
        }

        public BannerAdRequest build() {
            return new BannerAdRequest(slotId);
        }
    }
}
