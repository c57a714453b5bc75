/*
 * Runs AdIdHelper.fetchAdId with the application context, so the blocking Play services lookup
 * happens on the pool thread that executes this task.
 */
package app.adid;

import android.content.Context;

public class AdIdInitTask implements Runnable {
    public final Context appContext;

    public AdIdInitTask(Context context) {
        this.appContext = context;
    }

    @Override
    public void run() {
        AdIdHelper.fetchAdId(this.appContext.getApplicationContext());
    }
}
