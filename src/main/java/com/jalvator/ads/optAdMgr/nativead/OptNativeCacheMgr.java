/*
 * Supplies one shared cache manager for native ad cache beans; all cache behavior is inherited
 * from BaseCacheMgr.
 */
package com.jalvator.ads.optAdMgr.nativead;

import com.jalvator.ads.optAdMgr.BaseCacheMgr;
import com.jalvator.ads.optBean.biz.cache.NativeCacheBean;

public class OptNativeCacheMgr extends BaseCacheMgr<NativeCacheBean> {

    /**
     * 单例模式
     */
    private static volatile OptNativeCacheMgr instance;

    private OptNativeCacheMgr() {
    }

    public static OptNativeCacheMgr getInstance() {
        // The second null check inside the lock stops two racing threads from each building an
        // instance.
        if (instance == null) {
            synchronized (OptNativeCacheMgr.class) {
                if (instance == null) {
                    instance = new OptNativeCacheMgr();
                }
            }
        }
        return instance;
    }

}
