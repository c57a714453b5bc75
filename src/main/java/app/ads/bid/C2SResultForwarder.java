/*
 * Carries the BidResultCollector that C2S code reaches by casting the listener to this type.
 */
package app.ads.bid;

public class C2SResultForwarder implements C2SBidManager.BidResultListener
{
    public final BidResultCollector collector;
    public C2SResultForwarder(BidResultCollector collector)
    {
        this.collector = collector;
    }
}
