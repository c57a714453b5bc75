package com.garbelix.tsh

import android.app.Activity
import android.content.Intent
import com.garbelix.operations.service.upload.UploadFileManager
import com.garbelix.util.LogUtils
import com.garbelix.ops.OpsBridge
import com.garbelix.tsh.base.BaseTSHybrid
import com.garbelix.tsh.helper.TSHIntentHelper
import com.garbelix.tsh.ui.TSHybridWebViewController
import com.garbelix.tsh.ui.TSHybridWebViewSingleTaskController
import org.json.JSONObject

/**
 * TSHybrid Facade <br></br>
 * - Responsible to control the information and process inside the module
 */
open class TSHybridKotlin // Singleton
    : BaseTSHybrid() {

    // Defaults to false. Opening and closing a panel both check this flag, so it should not change
    // while a panel is open.
    private var supportTSHSingleTask = false

    override fun getType(): String {
        return "TYPE_ACTIVITY"
    }

    open fun supportTSHSingleTask(supportTSHSingleTask: Boolean) {
        this.supportTSHSingleTask = supportTSHSingleTask
    }

    val isSupportTSHSingleTask: Boolean
        get() = supportTSHSingleTask

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        OpsBridge.onActivityResult(requestCode, resultCode, data)
    }

    open fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>?, grantResults: IntArray?) {
        OpsBridge.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     *
     *  Show the closing account panel.
     *
     * @param activity  The parent activity.
     */
    fun showClosingAccount(activity: Activity) {
        LogUtils.i(TAG, "showClosingAccount")
        // This map is passed as the default params, which are serialized to JSON, not as the extra
        // payload.
        val payload: MutableMap<String, String> = LinkedHashMap()
        payload["method"] = "delete_account"
        showPanel(activity, payload)
    }

    /**
     *
     *  Show the support panel.
     *
     * @param activity  The parent activity.
     */
    @JvmOverloads
    fun showPanel(activity: Activity, payload: Map<String, String>? = HashMap()) {
        // The given map becomes the default params and the extra payload is null. An explicit null
        // skips the default JSON entirely.
        showPanelWithPayload(activity, payload, null)
    }

    /**
     * Show the help panel with default payload map.
     *
     * @param activity      The parent activity.
     * @param defaultParams The default payload or attributes, passed on as JSON.
     * @param payload       A Map of additional data.
     */
    fun showPanelWithPayload(activity: Activity, defaultParams: Map<String, String>?, payload: Map<String, String>?) {
        // Stays null when defaultParams is null or the JSON cannot be built, and the panel still
        // opens.
        var defaultParamsJson: String? = null

        if (defaultParams != null) {
            try {
                val json = JSONObject()
                for ((key, value) in defaultParams) {
                    json.put(key, value)
                }

                defaultParamsJson = json.toString()
            } catch (e: Exception) {
                LogUtils.e(TAG, "", e)
            }
        }

        // Pending uploads are cleared every time a panel opens.
        UploadFileManager.sharedInstance().clear()
        // Never null: a null payload gives an empty map, so the callee always receives a map.
        val params = HashMap<String, String>()
        if (payload != null) {
            params.putAll(payload)
        }
        if (supportTSHSingleTask) {
            OpsBridge.showSingleTaskPanel(activity, appearanceValue?.backBtnIcon, appearanceValue?.exitBtnIcon, appearanceValue?.headerBackgroundColor,
                    defaultParamsJson, params)
        } else {
            TSHybridWebViewController.showPanel(activity,
                    appearanceValue?.backBtnIcon,
                    appearanceValue?.exitBtnIcon,
                    appearanceValue?.headerBackgroundColor,
                    defaultParamsJson,
                    params
            )
        }
    }

    fun showTicketPanel(activity: Activity, ticketId: String) {
        showTicketPanelWithPayload(activity, ticketId, null)
    }

    /**
     * Show the panel of a specific ticket.
     *
     * @param activity The parent activity.
     * @param ticketId The id of the ticket.
     * @param payload  A Map of additional data.
     */
    fun showTicketPanelWithPayload(activity: Activity, ticketId: String, payload: Map<String, String>?) {
        UploadFileManager.sharedInstance().clear()
        val params = HashMap<String, String>()
        if (payload != null) {
            params.putAll(payload)
        }
        if (supportTSHSingleTask) {
            val i = TSHIntentHelper.getTicketPanelForSingleTask(activity, ticketId, appearanceValue, 0)
            // Only the copied map is attached, so later changes to the caller's payload do not
            // reach the intent.
            i.putExtra("KEY_PAYLOAD", params)
            OpsBridge.startSingleTaskActivity(activity, i)
        } else {
            val intent = TSHIntentHelper.getTicketPanel(activity, ticketId, appearanceValue, 0)
            intent.putExtra("KEY_PAYLOAD", params)
            activity.startActivity(intent)
        }
    }

    fun closePanel() {
        // The controller is chosen by the flag's current value, not the value it had when the
        // panel was opened.
        if (supportTSHSingleTask) {
            TSHybridWebViewSingleTaskController.closePanel()
        } else {
            TSHybridWebViewController.closePanel()
        }
    }

    companion object {
        private var instance: TSHybridKotlin? = null

        /**
         * The singleton shared instance of the TSHybrid.
         */
        @Synchronized
        fun sharedInstance(): TSHybridKotlin {
            // Synchronized lazy creation, so concurrent first calls still get the same instance.
            if (instance == null) {
                instance = TSHybridKotlin()
            }
            return instance!!
        }

        const val TAG = "TSHybrid"
    }
}
