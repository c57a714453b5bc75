/*
 * Opens PhotoSelectorImplActivity for a result so the user can pick media. pickup reads the JSON
 * config to decide whether video may be picked, stores the answer in isDegradation, and then
 * defers to the base pickup. openPicker, running on the UI thread, passes the current limit count,
 * the item id and a TYPE of "2" or "1", taken from that flag, to the selector. The selector is
 * started with OPEN_PHOTO_SELECTOR_REQUEST_CODE_2, the same code that getRequestCode returns.
 */
package com.garbelix.operations.base.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garbelix.operations.permision.GPCMediaPermissionType;
import com.garbelix.operations.selector.PhotoSelectorImplActivity;
import com.garbelix.operations.utils.Constant;
import com.garbelix.util.LogUtils;
import com.safedk.android.utils.Logger;

import org.json.JSONObject;

public class CustomMediaPicker extends CustomBasePicker {
    private static final String TAG = "CustomMediaPicker";
    /**
     * True means video is not allowed and the selector gets TYPE "2"; false sends TYPE "1".
     */
    protected boolean isDegradation = true;

    public CustomMediaPicker(Activity activity) {
        super(activity);
    }

    @Override
    public int getPermissionsRequestCode() {
        return Constant.ACTIVITY_RESULT_CODE.REQUEST_CODE_ASK_PERMISSIONS_2;
    }

    @Override
    public int getRequestCode() {
        return Constant.ACTIVITY_RESULT_CODE.OPEN_PHOTO_SELECTOR_REQUEST_CODE_2;
    }

    @Override
    public void openPicker() {
        // Hides the keyboard before the selector opens over the activity.
        hideKeyboard(this.activity);
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle args = new Bundle();
                // The limit and item id are read when the runnable runs, not when openPicker is
                // called.
                args.putInt("limit_select_count", CustomMediaPicker.this.currentLimitCount);
                args.putString("item_id", CustomMediaPicker.this.currentItemId);
                if (CustomMediaPicker.this.isDegradation) {
                    args.putString("TYPE", "2");
                } else {
                    args.putString("TYPE", "1");
                }
                Intent intent = new Intent();
                intent.setClass(CustomMediaPicker.this.activity, PhotoSelectorImplActivity.class);
                intent.putExtras(args);
                // This request code matches getRequestCode, so result handling keyed on that code
                // picks up the selection.
                safedkStartActivityForResult(CustomMediaPicker.this.activity, intent, Constant.ACTIVITY_RESULT_CODE.OPEN_PHOTO_SELECTOR_REQUEST_CODE_2);
            }
        });
    }

    // Starts the activity for a result after logging the call for SafeDK; a null intent is ignored.
    public static void safedkStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void pickup(int limitCount, String itemId, String config) {
        // An empty config, a missing or null allowPickingVideo, or bad JSON leaves isDegradation
        // at its image-only default. The flag is reset on each call. Parse errors are only logged,
        // and the base pickup still runs.
        this.isDegradation = true;
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject json = new JSONObject(config);
                if (!json.isNull("allowPickingVideo")) {
                    // For example, {"allowPickingVideo":true} gives isDegradation false and TYPE
                    // "1". A value such as "yes" makes getBoolean throw, which the catch below
                    // logs, and the flag stays true.
                    this.isDegradation = !json.getBoolean("allowPickingVideo");
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }
        // isDegradation is set before the base pickup runs, so any openPicker after it sees this
        // call's value.
        super.pickup(limitCount, itemId, config);
    }

    @Override
    public GPCMediaPermissionType getMediaPermissionType() {
        // Always requests image and video permission, even when isDegradation limits the picker to
        // images.
        return GPCMediaPermissionType.IMAGE_AND_VIDEO;
    }
}
