/*
 * Opens a photo selector for a host activity that lets the user pick only images, and supplies the
 * permission type and request codes that the base picker works with. openPicker hides the
 * keyboard, then on the UI thread packs the picker's current selection limit and item id into
 * extras. It starts the selector for a result under the same code that getRequestCode returns, so
 * the host can match the reply to this picker.
 */
package com.garbelix.operations.base.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garbelix.operations.permision.GPCMediaPermissionType;
import com.garbelix.operations.selector.PhotoSelectorImplActivity;
import com.garbelix.operations.utils.Constant;
import com.safedk.android.utils.Logger;

public class CustomImagePicker extends CustomBasePicker {

    private static final String TAG = "CustomImagePicker";

    public CustomImagePicker(Activity _activity) {
        super(_activity);
    }

    @Override
    public GPCMediaPermissionType getMediaPermissionType() {
        return GPCMediaPermissionType.ONLY_IMAGE;
    }

    @Override
    public int getPermissionsRequestCode() {
        // Permission requests made for this picker are answered under this shared code, apart from
        // the selector's own result code.
        return  Constant.ACTIVITY_RESULT_CODE.REQUEST_CODE_ASK_PERMISSIONS;
    }

    @Override
    public int getRequestCode() {
        return Constant.ACTIVITY_RESULT_CODE.OPEN_PHOTO_SELECTOR_REQUEST_CODE;
    }

    // 记录调用后以 startActivityForResult 启动，intent 为 null 时不启动
    public static void startActivityForResultLogged(Activity activity, Intent intent, int requestCode) {
        // The fixed log line is written before the null check, so it appears even when nothing is
        // launched.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void openPicker(){
        hideKeyboard(activity);
        // runOnUiThread runs the block at once when already on the main thread and posts it
        // otherwise, so openPicker may be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle=new Bundle();
                bundle.putInt("limit_select_count", currentLimitCount);
                bundle.putString("item_id", currentItemId);
                // The type travels as the string "0", not as an int.
                bundle.putString("TYPE", "0"); // 选照片
                Intent intent = new Intent();
                intent.setClass(activity, PhotoSelectorImplActivity.class);
                intent.putExtras(bundle);
                // The selector's reply reaches the host activity's onActivityResult with this
                // code, which equals getRequestCode.
                startActivityForResultLogged(activity, intent, Constant.ACTIVITY_RESULT_CODE.OPEN_PHOTO_SELECTOR_REQUEST_CODE);
            }
        });
    }
}
