/*
 * Acts as a short-lived activity that a notification tap launches. buildDispatchIntent wraps a
 * push id and a target intent into an intent for this activity. onCreate reports the click,
 * forwards to the target, and finishes in every case.
 */
package com.zenderel.gamesdk.nofitication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenderel.DebugLog;
import com.zenderel.PushTracker;
import com.zenderel.gamesdk.nofitication.data.PushUtil2;
import com.safedk.android.utils.Logger;

/**
 * 通知栏点击响应分发
 */

public class NotifyDispatchActivity extends Activity {

	/**
	 * 构建启动此Activity的Intent，用于分发推送点击事件并跳转到目标页面
	 */
	public static Intent buildDispatchIntent(Context context, long pid, Intent jumpIntent) {
		Intent intent = new Intent(context, NotifyDispatchActivity.class);
		// NEW_TASK lets the intent start from a context that is not an activity, such as the one a
		// notification is built with.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("push_id", pid);
		intent.putExtra("push_jump_intent", jumpIntent);
		return intent;
	}

	// 记录调用后启动Activity，intent为null时不启动
	public static void startActivityLogged(Activity activity, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the activity is recreated from saved state, it skips the report and the jump and
		// only finishes, so one tap is never counted twice.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			long pid = 0;
			Intent jumpIntent = null;
			if (intent != null) {
				pid = intent.getLongExtra("push_id", 0);
				jumpIntent = intent.getParcelableExtra("push_jump_intent");
			}
			if (PushUtil2.debug) {
				DebugLog.logError("NotifyDispatch", "push_id = " + pid);
				DebugLog.logError("NotifyDispatch", "jumpIntent = " + jumpIntent);
			}
			// A push id of -1000 is reported as a plain notification click with no id. Any other
			// value, including the default 0 when the extra is missing, goes to reportPushClick.
			if (pid == -1000) {
				PushTracker.reportNotificationClick(this, null);
			} else {
				PushTracker.reportPushClick(this, pid);
			}
			if (jumpIntent != null) {
				// A launch failure, such as no activity matching the target, is caught so that
				// finish still runs.
				try {
					startActivityLogged(this, jumpIntent);
				} catch (Throwable tr) {
					tr.printStackTrace();
				}
			}
		}
		finish();
	}
}
