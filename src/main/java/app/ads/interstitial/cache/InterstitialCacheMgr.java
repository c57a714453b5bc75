/*
 * Holds the single shared pool of interstitial cache beans, built on AdPool and handed out through
 * getInstance.
 */
package app.ads.interstitial.cache;

import app.ad.cache.bean.InterstitialCacheBean;
import app.ads.pool.AdPool;

public class InterstitialCacheMgr extends AdPool<InterstitialCacheBean> {

    public volatile static InterstitialCacheMgr instance = null;

    public static InterstitialCacheMgr getInstance() {
        // Double-checked locking on the class, with the volatile field, ensures that only one
        // instance gets created and published.
        if (instance == null) {
            synchronized (InterstitialCacheMgr.class) {
                if (instance == null) {
                    instance = new InterstitialCacheMgr();
                }
            }
        }
        return instance;
    }
}
