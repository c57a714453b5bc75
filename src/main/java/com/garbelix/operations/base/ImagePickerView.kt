/*
 * Opens the photo selector screen for a result, passing the caller's bundle through as intent
 * extras.
 */
package com.garbelix.operations.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.garbelix.photoselector.ui.PhotoSelectorActivity

class ImagePickerView {
    companion object {
        /**
         * Callers match results in onActivityResult against this value; being a var, it can be
         * changed before show is called.
         */
        var OPEN_PHOTO_SELECTOR_REQUEST_CODE = 10001
        fun show(activity: Activity, bundle: Bundle) {
            val intent = Intent()
            intent.setClass(activity, PhotoSelectorActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, OPEN_PHOTO_SELECTOR_REQUEST_CODE)
        }
    }
}
