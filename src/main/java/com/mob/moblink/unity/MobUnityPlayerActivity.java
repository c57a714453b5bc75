/*
 * A Unity player activity that logs its lifecycle and passes each new intent it receives to
 * MobLink.
 */
package com.mob.moblink.unity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mob.moblink.MobLink;
import com.unity3d.player.UnityPlayerActivity;

public class MobUnityPlayerActivity extends UnityPlayerActivity {
	private static final String TAG = "MobUnityPlayerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "[moblink-unity]onCreate");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "[moblink-unity]onNewIntent");
        // setIntent must come first so getIntent returns the new intent rather than the one that
        // started the activity.
        setIntent(intent);
        MobLink.updateNewIntent(getIntent(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "[moblink-unity]onResume");
    }
}
