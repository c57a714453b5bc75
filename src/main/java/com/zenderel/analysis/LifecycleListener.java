/*
 * Declares start and stop callbacks, each given the activity involved.
 */
package com.zenderel.analysis;

import android.app.Activity;

public interface LifecycleListener {
    void onActivityStarted(Activity activity);

    void onActivityStopped(Activity activity);
}
