package com.zenderel.permissions.util

import android.os.Bundle
import com.zenderel.permissions.base.supplier.EventIds
import com.zenderel.permissions.base.supplier.EventReporter

object EventTracker {

    /**
     * Set by the host to receive the permission guides' events.
     */
    var logger: EventReporter? = null

    fun logEvent(
        eventId: EventIds,
        params: Bundle?
    ) {
        // Reporter failures are printed and swallowed, so logging never throws to callers.
        try {
            logger?.reportEvent(eventId, params)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
