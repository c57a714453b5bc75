/*
 * Runnable that, when run, calls owner.loadSerial with the context captured at construction, and
 * does nothing else.
 */
package app.ads.loader;

import android.content.Context;

public class ContextRunnable implements Runnable {
    public final AdCachePoolManager owner;
    public final Context context;

    @Override
    public void run() {
        owner.loadSerial(context);
    }

    public ContextRunnable(AdCachePoolManager owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

}
