/*
 * Registers a MobLink restore-scene listener when the app starts. The listener sends restored
 * scenes to MobUnityPlayerActivity and logs when a restore completes.
 */
package com.mob.moblink.unity;

import android.app.Activity;
import android.util.Log;

import com.mob.MobApplication;
import com.mob.moblink.MobLink;
import com.mob.moblink.RestoreSceneListener;
import com.mob.moblink.Scene;

public class MobLinkUnityApplication extends MobApplication {
	private static final String TAG = "MobLinkUnityApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "Set RestoreSceneListener to specify MobUnityPlayerActivity to be target activity");
        MobLink.setRestoreSceneListener(new RestoreSceneListener() {
            @Override
            public void completeRestore(Scene scene) {
                Log.d(TAG, "Restore scene completed.");
            }

            // Scenes with no matching activity are ignored.
            public void notFoundScene(Scene scene) {
            }

            // Loads the target activity by name at run time; if that class is absent, the error is
            // logged and null is returned.
            public Class<? extends Activity> willRestoreScene(Scene scene) {
                Class<? extends Activity> activityClass = null;
                try {
                    activityClass = (Class<? extends Activity>) Class.forName("com.mob.moblink.unity.MobUnityPlayerActivity");
                } catch (ClassNotFoundException e) {
                    Log.e(TAG, "Can not initialize MobUnityPlayerActivity", e);
                }
                return activityClass;
            }
        });
    }
}
