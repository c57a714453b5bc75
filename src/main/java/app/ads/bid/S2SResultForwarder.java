/*
 * Carries the BidResultCollector that S2S code reaches by casting the callback to this type.
 */
package app.ads.bid;

public class S2SResultForwarder implements S2SBidManager.BidCallback {

    public final BidResultCollector collector;
    public S2SResultForwarder(BidResultCollector collector) {
        this.collector = collector;
    }
    }
