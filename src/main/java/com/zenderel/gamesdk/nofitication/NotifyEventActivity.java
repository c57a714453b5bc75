/*
 * Records a notification click and then closes straight away without showing any UI. newIntent
 * stores the push id as a long extra and adds FLAG_ACTIVITY_NEW_TASK, which Android requires when
 * an activity is started from a non-activity context.
 */
package com.zenderel.gamesdk.nofitication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zenderel.PushTracker;

public class NotifyEventActivity extends Activity {

    public static Intent newIntent(Context context, long id) {
        Intent intent = new Intent(context, NotifyEventActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("push_id", id);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The click is reported only on first creation, so a recreation with saved state does not
        // count the same click twice.
        if (savedInstanceState == null) {

            Intent intent = getIntent();
            long id = 0;
            if (intent != null) {
                id = intent.getLongExtra("push_id", 0);
            }

            // RESIDENT_ID (-1000) marks the resident notification. A missing extra reads as 0 and
            // goes to reportPushClick.
            if (id == ResidentStyle.RESIDENT_ID) {
                PushTracker.reportNotificationClick(this, null);
            } else {
                PushTracker.reportPushClick(this, id);
            }
        }
        // Runs on every path, including recreation.
        finish();
    }
}
