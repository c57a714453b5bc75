/*
 * Process-wide cache of loaded app-open ads, kept as AppOpenCacheBean entries by BaseCacheMgr and
 * reached only through getInstance.
 */
package com.jalvator.ads.optAdMgr.appopen;

import com.jalvator.ads.optAdMgr.BaseCacheMgr;
import com.jalvator.ads.optBean.biz.cache.AppOpenCacheBean;

public class OptAppOpenCacheMgr extends BaseCacheMgr<AppOpenCacheBean>{
    private volatile static OptAppOpenCacheMgr instance;

    private OptAppOpenCacheMgr() {
    }

    /**
     * 获得单例
     *
     * @return OptAppOpenCacheMgr实例
     */
    public static OptAppOpenCacheMgr getInstance() {
        if (instance == null) {
            synchronized (OptAppOpenCacheMgr.class) {
                // Rechecked under the lock so two threads that both saw null do not each build an
                // instance.
                if (instance == null) {
                    instance = new OptAppOpenCacheMgr();
                }
            }
        }
        return instance;
    }
}
