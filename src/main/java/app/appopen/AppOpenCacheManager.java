/*
 * Holds the single app open ad pool, created lazily on the first getInstance call; AppOpenHolder
 * acquires beans from it and removes them once shown.
 */
package app.appopen;

import app.ad.cache.bean.AppOpenCacheBean;
import app.ads.pool.AdPool;

public class AppOpenCacheManager extends AdPool<AppOpenCacheBean> {

    public volatile static AppOpenCacheManager instance;

    public static AppOpenCacheManager getInstance() {
        if (instance == null) {
            synchronized (AppOpenCacheManager.class) {
                if (instance == null) {
                    instance = new AppOpenCacheManager();
                }
            }
        }
        return instance;
    }
}
