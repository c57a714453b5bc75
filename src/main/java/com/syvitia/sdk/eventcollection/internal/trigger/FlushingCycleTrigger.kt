/*
 * Time-based trigger. It stores the last flush time per client type in a LocalStorage profile.
 * shouldFlush compares the time elapsed since then with an interval in minutes, which defaults to
 * 30 or comes from the IGGID override, and it does not change the stored time. flush() must be
 * called after an upload to start a new cycle. Otherwise every later packet keeps returning true.
 */
package com.syvitia.sdk.eventcollection.internal.trigger

import android.content.Context
import android.text.TextUtils
import com.syvitia.sdk.eventcollection.IGGEventCollectionCompatProxy
import com.syvitia.sdk.eventcollection.internal.bean.EventHubClientType
import com.syvitia.sdk.eventcollection.internal.bean.EventLimitConfig
import com.syvitia.sdk.eventcollection.internal.bean.EventLimitWithIGGIDConfig
import com.syvitia.sdk.eventcollection.internal.bean.EventPacket
import com.syvitia.util.LocalStorage
import com.syvitia.util.LogUtils

class FlushingCycleTrigger(val context: Context, type: EventHubClientType, val proxy: IGGEventCollectionCompatProxy, val eventLimitConfig: EventLimitConfig?, val iggIdEventLimitConfig: EventLimitWithIGGIDConfig?) : Trigger {
    companion object {
        private const val TAG = "FlushingCycleTrigger"
        private const val LAST_FLUSH_TIMESTAMP = "last_flush_timestamp"
    }

    // Flushing interval in minutes
    private var sendInternalUse: Int = eventLimitConfig?.sendInternal ?: 30

    /**
     * The file name includes type.value, so each client type keeps its own timestamp.
     */
    private val flushingCycleTriggerProfile = LocalStorage(context, "event_collection_flushing_cycle_${type.value}.profile")

    override fun shouldFlush(packet: EventPacket): Boolean {
        sendInternalUse = eventLimitConfig?.sendInternal ?: 30
        if (null != iggIdEventLimitConfig) {
            iggIdEventLimitConfig.IGGIDs?.let {
                for (iggId in iggIdEventLimitConfig.IGGIDs!!){
                    if (TextUtils.equals(iggId, proxy.getIGGID())){
                        // A matched IGGID override replaces the default for this check.
                        sendInternalUse = iggIdEventLimitConfig.sendInternal
                        break
                    }
                }
            }
        }

        val lastFlushTimestamp = flushingCycleTriggerProfile.readLong(LAST_FLUSH_TIMESTAMP)
        val currentTimestamp = System.currentTimeMillis()
        // The default 30 minutes is 30 * 60 * 1000 = 1,800,000 ms. The check is strict, so exactly
        // 1,800,000 ms elapsed still returns false.
        val ret = (currentTimestamp - lastFlushTimestamp) > (sendInternalUse * 60 * 1000)
        LogUtils.i(TAG, "$ret=$currentTimestamp-$lastFlushTimestamp>${sendInternalUse * 60 * 1000}")
        return ret
    }

    /**
     * Records the flush time, and the next interval is measured from it.
     */
    override fun flush() {
        flushingCycleTriggerProfile.writeLong(LAST_FLUSH_TIMESTAMP, System.currentTimeMillis())
    }
}
