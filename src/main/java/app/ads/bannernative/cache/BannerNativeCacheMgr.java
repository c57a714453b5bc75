/*
 * Holds the single shared pool of banner and native ad holders, built on AdPool and handed out
 * through getInstance.
 */
package app.ads.bannernative.cache;

import app.ad.cache.bean.BannerNativeAdHolder;
import app.ads.pool.AdPool;

public class BannerNativeCacheMgr extends AdPool<BannerNativeAdHolder> {

    public volatile static BannerNativeCacheMgr instance = null;

    public static BannerNativeCacheMgr getInstance() {
        // The first check skips locking once the instance exists. The second check, made under the
        // class lock, stops two threads from both creating one. The volatile field makes the
        // finished object visible to other threads.
        if (instance == null) {
            synchronized (BannerNativeCacheMgr.class) {
                if (instance == null) {
                    instance = new BannerNativeCacheMgr();
                }
            }
        }
        return instance;
    }
}
