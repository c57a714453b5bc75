/*
 * Stand-in for the Bigo Ads SDK: what all ad requests carry: the slot id.
 */
package sg.bigo.ads.api;

public abstract class AdRequest {
    final String slotId;

    AdRequest(String slotId) {
        this.slotId = slotId;
    }
}
