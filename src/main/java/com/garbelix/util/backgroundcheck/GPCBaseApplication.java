/*
 * Counts how many activities are currently started across the app and publishes that number to
 * SDKActivityStatistics. onApplicationCreate can be called from onCreate or by a host Application
 * that does not extend this class. It stores the Application, forces two AsyncTask classes to load
 * early, and on Lollipop and later registers lifecycle callbacks that adjust the static counter.
 * getAppCount, setAppCount and getBaseApplication expose this shared static state to other code.
 */
package com.garbelix.util.backgroundcheck;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

public class GPCBaseApplication extends MultiDexApplication {

    private static final String TAG = "GPCBaseApplication";

    private static int appCount = 0;
    private static Application sApplication = null;

    /**
     * Class.forName loads and initializes each class on the calling thread, which during
     * application start is normally the main thread. Each lookup has its own try, so a missing
     * class does not stop the other lookup.
     */
    private static void fix(){

        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }

        try {
            Class.forName("com.garbelix.util.AsyncTask");
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        onApplicationCreate(this);
    }

    public static void onApplicationCreate(Application application) {
        // A null argument keeps whatever Application was stored earlier.
        if(application != null){
            sApplication = application;
        }

        fix();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // Started increments and stopped decrements, so the count is the number of
                    // activities between onStart and onStop. Switching from A to B gives 1, then 2
                    // when B starts, then 1 when A stops, so it never drops to 0 in between.
                    appCount +=1;
                    SDKActivityStatistics.sharedInstance().setCount(appCount);
                    Log.d(TAG, "onActivityStarted:"+appCount);
                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {
                    Log.d(TAG, "onActivityPaused:"+appCount);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    appCount -=1;
                    SDKActivityStatistics.sharedInstance().setCount(appCount);
                    Log.d(TAG, "onActivityStopped:"+appCount);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        }
    }


    public static int getAppCount() {
        return appCount;
    }

    public static void setAppCount(int appCount) {
        GPCBaseApplication.appCount = appCount;
    }

    public static Application getBaseApplication() {
        return sApplication;
    }
}
