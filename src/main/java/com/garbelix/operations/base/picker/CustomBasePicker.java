/*
 * Opens a media picker once its permissions are held. pickup stores the limit and item id for
 * openPicker, then either opens the picker at once or registers itself with OpsBridge and asks the
 * activity for the permissions. The activity's answer, routed back to onRequestPermissionsResult,
 * opens the picker only when every permission was granted. Subclasses supply the media type, both
 * request codes and the picker itself.
 */
package com.garbelix.operations.base.picker;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.garbelix.operations.permision.GPCMediaPermissionType;
import com.garbelix.ops.OpsBridge;

/**
 * A media picker of the operations screens: pickup asks for the media permissions when they are
 * missing, then opens the picker for the given item with at most limitCount choices.
 */
public abstract class CustomBasePicker {
    protected Activity activity;
    protected int currentLimitCount;
    protected String currentItemId;

    public CustomBasePicker(Activity activity) {
        this.activity = activity;
    }

    public abstract GPCMediaPermissionType getMediaPermissionType();

    public abstract int getPermissionsRequestCode();

    public abstract int getRequestCode();

    public abstract void openPicker();

    public void pickup(int limitCount, String itemId, String config) {
        currentLimitCount = limitCount;
        currentItemId = itemId;
        String[] permissions = getMediaPermissionType().permissions();
        // One missing permission is enough to request the full list, not only the missing ones.
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // Registering before the request lets OpsBridge route the answer back to this
                // picker.
                OpsBridge.setPendingPicker(this);
                activity.requestPermissions(permissions, getPermissionsRequestCode());
                return;
            }
        }
        openPicker();
    }

    /**
     * The answer to pickup's permission request: the picker opens once every permission is
     * granted.
     */
    public boolean onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // false tells OpsBridge the code belongs to someone else, so it keeps this picker pending;
        // true means the request is settled, even when it was denied.
        if (requestCode != getPermissionsRequestCode()) {
            return false;
        }
        // An empty result, as when the request is interrupted, settles the request without opening
        // the picker.
        if (grantResults.length == 0) {
            return true;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        openPicker();
        return true;
    }

    protected void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
