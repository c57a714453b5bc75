/*
 * Sets the push SDK's debug mode from the boolean "test" extra of a broadcast with the test
 * action. A missing extra reads as false and switches debug off.
 */
package com.zenderel.gamesdk.nofitication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenderel.gamesdk.PushSdk;

public class TestReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && "com.zenderel.action.test".equals(intent.getAction())) {
			boolean test = intent.getBooleanExtra("test", false);
			Log.d("TestReceiver", "test mode = " + test);
			PushSdk.setDebug(test);
		}
	}
}
