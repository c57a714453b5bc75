/*
 * Builds intents that open a support panel on one ticket, in the normal controller or in the
 * single-task one; both go through ticketIntent, which starts from the controller's panelIntent
 * and then adds the ticket id and the caller's flags.
 */
package com.garbelix.tsh.helper

import android.app.Activity
import android.content.Intent
import com.garbelix.tsh.bean.TSHybridAppearance
import com.garbelix.tsh.ui.TSHybridWebViewController
import com.garbelix.tsh.ui.TSHybridWebViewSingleTaskController

/** Intents that open one ticket's support panel. */
object TSHIntentHelper {
    const val KEY_TICKET_ID = "KEY_TICKET_ID"

    @JvmStatic
    fun getTicketPanel(activity: Activity, ticketId: String, appearance: TSHybridAppearance?, flags: Int): Intent =
        ticketIntent(activity, TSHybridWebViewController::class.java, ticketId, appearance, flags)

    @JvmStatic
    fun getTicketPanelForSingleTask(activity: Activity, ticketId: String, appearance: TSHybridAppearance?, flags: Int): Intent =
        ticketIntent(activity, TSHybridWebViewSingleTaskController::class.java, ticketId, appearance, flags)

    /**
     * A null appearance gives null icons, which panelIntent stores as 0; no default params are
     * passed and the payload is an empty map.
     */
    private fun ticketIntent(
        activity: Activity, controller: Class<out Activity>, ticketId: String, appearance: TSHybridAppearance?, flags: Int
    ): Intent {
        val intent = TSHybridWebViewController.panelIntent(
            activity, controller, appearance?.backBtnIcon, appearance?.exitBtnIcon,
            appearance?.headerBackgroundColor, null, HashMap()
        )
        // The controller's load reads this extra back as the ticket id of the page.
        intent.putExtra(KEY_TICKET_ID, ticketId)
        intent.addFlags(flags)
        return intent
    }
}
