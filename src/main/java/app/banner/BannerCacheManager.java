/*
 * Holds the single banner ad pool, created lazily with double-checked locking; BannerHolder
 * acquires beans, removes shown ones and registers listeners here.
 */
package app.banner;

import app.ad.cache.bean.BannerCacheBean;
import app.ads.pool.AdPool;

public class BannerCacheManager extends AdPool<BannerCacheBean> {
    public volatile static BannerCacheManager instance;

    public static BannerCacheManager getInstance() {
        if (instance == null) {
            synchronized (BannerCacheManager.class) {
                if (instance == null) {
                    instance = new BannerCacheManager();
                }
            }
        }
        return instance;
    }
}
