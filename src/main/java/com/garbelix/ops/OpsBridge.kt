package com.garbelix.ops

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.garbelix.operations.base.picker.CustomBasePicker
import com.garbelix.operations.service.upload.UploadFileManager
import com.garbelix.operations.service.upload.bean.UploadFileInfo
import com.garbelix.operations.utils.Constant
import com.garbelix.tsh.ui.TSHybridWebViewSingleTaskController

/**
 * Where the host activity hands the operations screens its activity and permission results, and
 * how a support panel runs in its own task.
 */
object OpsBridge {
    private var pendingPicker: CustomBasePicker? = null

    /** The picker whose permission request is out. */
    @JvmStatic
    fun setPendingPicker(picker: CustomBasePicker) {
        pendingPicker = picker
    }

    /**
     * A photo selector's answer: each chosen item becomes a file waiting for upload.
     */
    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != Constant.ACTIVITY_RESULT_CODE.OPEN_PHOTO_SELECTOR_REQUEST_CODE &&
            requestCode != Constant.ACTIVITY_RESULT_CODE.OPEN_PHOTO_SELECTOR_REQUEST_CODE_2
        ) {
            return
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        val uris = ArrayList<Uri>()
        data.data?.let { uris.add(it) }
        data.clipData?.let { clip -> (0 until clip.itemCount).forEach { uris.add(clip.getItemAt(it).uri) } }
        uris.distinct().forEachIndexed { index, uri ->
            UploadFileManager.sharedInstance().add(
                UploadFileInfo(uri.toString(), uri.path ?: "", System.currentTimeMillis() + index, data.type ?: "")
            )
        }
    }

    @JvmStatic
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>?, grantResults: IntArray?) {
        val picker = pendingPicker ?: return
        if (picker.onRequestPermissionsResult(requestCode, grantResults ?: IntArray(0))) {
            pendingPicker = null
        }
    }

    @JvmStatic
    fun showSingleTaskPanel(
        activity: Activity, backBtnIcon: Int?, exitBtnIcon: Int?, headerBackgroundColor: String?,
        defaultParamsJson: String?, params: HashMap<String, String>
    ) {
        startSingleTaskActivity(
            activity,
            TSHybridWebViewSingleTaskController.panelIntent(
                activity, TSHybridWebViewSingleTaskController::class.java,
                backBtnIcon, exitBtnIcon, headerBackgroundColor, defaultParamsJson, params
            )
        )
    }

    /** The panel opens in a task of its own, beside the game's. */
    @JvmStatic
    fun startSingleTaskActivity(activity: Activity, intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }
}
