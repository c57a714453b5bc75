/*
 * Runnable that, when run, calls owner.loadParallel with the context and ControllerData captured
 * at construction. The data is held by reference, so any change made to that object before run
 * executes is what the load receives.
 */
package app.ads.loader;

import android.content.Context;

import com.jalvator.ads.ad.data.ControllerData;

public class ControllerRunnable implements Runnable {
    public final AdCachePoolManager owner;
    public final Context context;
    public final ControllerData controllerData;

    @Override
    public void run() {
        owner.loadParallel(context, controllerData);
    }

    public ControllerRunnable(AdCachePoolManager owner, Context context, ControllerData controllerData) {
        this.owner = owner;
        this.context = context;
        this.controllerData = controllerData;
    }
}
