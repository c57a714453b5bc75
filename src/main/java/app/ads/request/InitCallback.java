/*
 * Holds the heartbeat owner, the application context and the forceRefresh flag that
 * AdHeartbeat.init hands to SdkInitializer; the class declares no methods itself.
 */
package app.ads.request;

import app.report.SdkInitializer;

import android.content.Context;

public class InitCallback implements SdkInitializer.InitListener {
    public final Context context;
    public final boolean forceRefresh;
    public final AdHeartbeat owner;

    public InitCallback(AdHeartbeat owner, Context context, boolean forceRefresh) {
        this.owner = owner;
        this.context = context;
        this.forceRefresh = forceRefresh;
    }
}
