/*
 * Stand-in for MobLink (a deep-link service, not rebuilt). It keeps the restore listener; a new
 * intent whose data is a link "scheme://host/path?k=v" is restored as a Scene: the listener names
 * the activity, and completeRestore gets the scene when that activity is the one handed in.
 */
package com.mob.moblink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

public class MobLink {
    private static RestoreSceneListener restoreSceneListener;

    public static void setRestoreSceneListener(RestoreSceneListener listener) {
        restoreSceneListener = listener;
    }

    public static void updateNewIntent(Intent intent, Activity activity) {
        RestoreSceneListener listener = restoreSceneListener;
        Uri data = intent == null ? null : intent.getData();
        if (listener == null || data == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        for (String name : data.getQueryParameterNames()) {
            params.put(name, data.getQueryParameter(name));
        }
        Scene scene = new Scene(data.getPath(), params);
        Class<? extends Activity> target = listener.willRestoreScene(scene);
        if (target != null && target.isInstance(activity)) {
            listener.completeRestore(scene);
        } else {
            listener.notFoundScene(scene);
        }
    }
}
