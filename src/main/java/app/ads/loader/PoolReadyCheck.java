/*
 * Links an AdPool back to its AdCachePoolManager so that the pool can ask that manager for a
 * refill.
 */
package app.ads.loader;

import app.ads.pool.AdPool;

public class PoolReadyCheck implements AdPool.PoolOwner {

    public final AdCachePoolManager owner;

    /**
     * Starts an asynchronous load only when the owner allows auto-loading and has started. A false
     * return lets AdPool.remove move on and try another placement.
     */
    public boolean tryActivate() {
        if (owner.autoLoad && owner.started) {
            owner.loadAsync(true);
            return true;
        }
        return false;
    }

    public PoolReadyCheck(AdCachePoolManager owner) {
        this.owner = owner;
    }
}
