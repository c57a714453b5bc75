/*
 * Links one instance's platform initialisation to its C2S bid. After init succeeds, it starts the
 * bid through the adapter's bid config with a C2SBidCallbackAdapter. After init fails, it records
 * a failed bid so that the batch can still finish.
 */
package app.ads.bid;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.listener.IPlatformInitListener;
import com.jalvator.ads.ad.listener.InitError;
import com.jalvator.ads.optActualAd.ad.BaseBidConfig;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

/**
 初始化回调
 */
// Adapter 初始化回调
public class PlatformInitCallback implements IPlatformInitListener {
    public final C2SBidTask task;
    public final BaseBidConfig bidConfig;
    public final OptAdInfoInner bidInfoHolder;

    public PlatformInitCallback(C2SBidTask task, BaseBidConfig bidConfig, OptAdInfoInner bidInfoHolder) {
        this.task = task;
        this.bidConfig = bidConfig;
        this.bidInfoHolder = bidInfoHolder;
    }

    @Override
    public void onInitSuccess(int platformId) {

        // The timeout is armed after the bid call returns, giving each instance 10000 ms from that
        // point before it counts as failed.
        bidConfig.executeC2SBid(OptAdGlobalConfig.getInstance().getApplicationContext(), C2SBidTask.getPlacementId(task), bidInfoHolder, new C2SBidCallbackAdapter(this));
        // 启动超时任务 10s
        C2SBidTask.scheduleTimeout(task, bidInfoHolder);
    }

    @Override
    public void onInitFailure(int platformId, InitError initError) {
        // Counts as this instance's failed bid, so the batch still completes once.
        C2SBidTask.notifyBidFailure(task, bidInfoHolder, "C2S Bid Failed: init failure");
    }
}
