/*
 * Routes an adapter's C2S bid success or failure back to the C2SBidTask that started it. It passes
 * along the instance the bid was made for; both the task and the instance come from the
 * PlatformInitCallback that created this adapter.
 */
package app.ads.bid;

import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.ad.C2SBidCallback;

// 竞价回调
public class C2SBidCallbackAdapter implements C2SBidCallback {
    public final PlatformInitCallback bidCallbackOwner;

    public C2SBidCallbackAdapter(PlatformInitCallback bidCallbackOwner) {
        this.bidCallbackOwner = bidCallbackOwner;
    }

    @Override
    public void bidFailed(String msg) {
        C2SBidTask.notifyBidFailure(bidCallbackOwner.task, bidCallbackOwner.bidInfoHolder, msg);
    }

    @Override
    public void bidSuccess(BidInfo bidInfo) {
        C2SBidTask.notifyBidSuccess(bidCallbackOwner.task, bidCallbackOwner.bidInfoHolder, bidInfo);
    }
}
