/*
 * Combines the registered triggers. shouldFlush returns true if any trigger returns true, and
 * flush() forwards to every trigger so each can reset its own state.
 */
package com.syvitia.sdk.eventcollection.internal.trigger

import com.syvitia.sdk.eventcollection.internal.bean.EventPacket

class UploadingTrigger {
    private val triggers = ArrayList<Trigger>()

    fun flush() {
        triggers.forEach {
            it.flush()
        }
    }

    fun remove(trigger: Trigger) {
        triggers.remove(trigger)
    }

    fun addTrigger(trigger: Trigger) {
        triggers.add(trigger)
    }

    fun shouldFlush(packet: EventPacket): Boolean {
        // map calls every trigger, with no early exit, so triggers with side effects, such as
        // VolumeTrigger's counter, still run after another trigger has returned true.
        val results = triggers.map {
            it.shouldFlush(packet)
        }

        val ret = results.fold(false, { acc, isFlush -> acc || isFlush })

        return ret
    }
}
