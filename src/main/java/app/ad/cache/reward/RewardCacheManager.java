/*
 * Process-wide pool of reward cache beans, created lazily on the first getInstance with
 * double-checked locking. The volatile field makes the constructed instance visible to other
 * threads.
 */
package app.ad.cache.reward;

import app.ad.cache.bean.RewardCacheBean;
import app.ads.pool.AdPool;

public class RewardCacheManager extends AdPool<RewardCacheBean> {
    public volatile static RewardCacheManager instance;

    public static RewardCacheManager getInstance() {
        if (instance == null) {
            synchronized (RewardCacheManager.class) {
                if (instance == null) {
                    instance = new RewardCacheManager();
                }
            }
        }
        return instance;
    }
}
