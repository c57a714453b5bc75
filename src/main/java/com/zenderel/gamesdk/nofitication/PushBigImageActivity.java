/*
 * Shows a push banner with an image, text, the app icon and label, and opens a given intent on
 * tap. createIntent packs the push id, image URL, text and click intent into extras;
 * onContentReady reads them back, fills the layout's views, loads the image and makes the content
 * area report the click, dismiss and start the click intent.
 */
package com.zenderel.gamesdk.nofitication;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenderel.PushTracker;
import com.zenderel.gamesdk.PushSdk;
import com.zenderel.gamesdk.R;
import com.safedk.android.utils.Logger;

public class PushBigImageActivity extends BasePushActivity {

    public static Intent createIntent(Context context, String url, String content, long pushId, Intent intentClick) {
        Intent intent = new Intent(context, PushBigImageActivity.class);
        intent.putExtra("push_id", pushId);
        intent.putExtra("push_url", url);
        intent.putExtra("push_content", content);
        intent.putExtra("push_intent_clcik", intentClick);
        // NEW_TASK allows starting from a non-activity context, and CLEAR_TASK clears any task
        // this activity's affinity already has.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    protected void onContentReady(View contentView) {
        super.onContentReady(contentView);
        contentView.setBackgroundResource(R.drawable.libi_notification_bg);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing id reads as 0, which is then what the click report sends.
            long id = intent.getLongExtra("push_id", 0L);
            String url = intent.getStringExtra("push_url");
            String content = intent.getStringExtra("push_content");
            Intent intent1 = intent.getParcelableExtra("push_intent_clcik");
            ImageView image = findViewById(R.id.libi_nf_iv_image);
            TextView contentView1 = findViewById(R.id.libi_nf_tv_content);
            ImageView iconView = findViewById(R.id.libi_nf_iv_icon);
            TextView appName = findViewById(R.id.libi_nf_tv_app_name);
            iconView.setImageResource(PushSdk.appIcon);
            appName.setText(PushSdk.appLabelRes);
            contentView1.setText(content);
            NotificationImageLoader.loadImage(this, url, image);
            // Starting the click intent pauses this activity and onPause finishes it, so the exit
            // animation begun by dismiss() may not be seen.
            contentView.setOnClickListener(v -> {
                PushTracker.reportPushClick(getApplicationContext(), id);
                dismiss();
                if (intent1 != null) {
                    startActivityWithLog(PushBigImageActivity.this, intent1);
                }
            });
        }
    }

    public static void startActivityWithLog(AppCompatActivity activity, Intent intent1) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/appcompat/app/AppCompatActivity;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored after the log line.
        if (intent1 == null) return;
        activity.startActivity(intent1);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.libi_layout_notification_2;
    }
}
