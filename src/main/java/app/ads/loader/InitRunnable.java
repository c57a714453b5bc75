/*
 * Runnable that, when run, calls owner.checkCache with the stored context and force flag. The flag
 * is fixed when the runnable is built, not when it runs.
 */
package app.ads.loader;

import android.content.Context;

public class InitRunnable implements Runnable {
    public final AdCachePoolManager owner;
    public final Context context;
    public final boolean force;

    public InitRunnable(AdCachePoolManager owner, Context context, boolean force) {
        this.owner = owner;
        this.context = context;
        this.force = force;
    }

    @Override
    public void run() {
        owner.checkCache(context, force);
    }

}
