/*
 * Holds the one process-wide pool of rewarded cache entries; AdPool supplies all pooling, and
 * getInstance creates the instance lazily using double-checked locking on the volatile field.
 */
package ad.rewardedload;

import app.ad.cache.bean.RewardedCacheBean;
import app.ads.pool.AdPool;

public class RewardedCache extends AdPool<RewardedCacheBean> {

    public static volatile RewardedCache instance;

    public static RewardedCache getInstance() {
        if (instance == null) {
            synchronized (RewardedCache.class) {
                if (instance == null) {
                    instance = new RewardedCache();
                }
            }
        }
        return instance;
    }

}
