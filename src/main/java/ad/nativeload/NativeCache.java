/*
 * Holds the one process-wide pool of native cache entries; all pooling comes from AdPool, and
 * getInstance creates the instance lazily using double-checked locking on the volatile field.
 */
package ad.nativeload;

import app.ad.cache.bean.NativeCacheBean;
import app.ads.pool.AdPool;

public class NativeCache extends AdPool<NativeCacheBean> {

    public static volatile NativeCache instance;

    public static NativeCache getInstance() {
        if (instance == null) {
            synchronized (NativeCache.class) {
                if (instance == null) {
                    instance = new NativeCache();
                }
            }
        }
        return instance;
    }

}
