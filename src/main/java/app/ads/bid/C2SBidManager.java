/*
 * Lazily created singleton that starts a C2S bid batch on WorkExecutor.POOL. The listener must be
 * a C2SResultForwarder, because results are delivered by casting it and calling onC2SComplete on
 * its collector.
 */
package app.ads.bid;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.WorkExecutor;

import java.util.List;

/**
 C2S竞价管理器
 */
public class C2SBidManager {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile C2SBidManager instance;

    public static C2SBidManager getInstance() {
        if (instance == null) {
            synchronized (C2SBidManager.class) {
                if (instance == null) {
                    instance = new C2SBidManager();
                }
            }
        }
        return instance;
    }

    // 执行C2S 竞价
    public void executeBid(Context context, String placementId, List<OptAdInfoInner> adList, BidResultListener BidResultListener) {
        // Completes right away on the caller's thread, with null results, when there is nothing to
        // bid on.
        if (adList == null || adList.isEmpty()) {
            ((C2SResultForwarder) BidResultListener).collector.onC2SComplete(null);
            return;
        }
        
        // 创建任务并提交到线程池
        C2SBidTask task = new C2SBidTask(context, placementId, adList, BidResultListener);
        WorkExecutor.POOL.execute(task);

    }

    /**
     * Marker type with no methods; results reach the collector by casting this listener to
     * C2SResultForwarder.
     */
    public interface BidResultListener {
    }
}
