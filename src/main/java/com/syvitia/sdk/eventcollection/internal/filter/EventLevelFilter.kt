/*
 * Decides whether an event packet passes, based on a bitmask of enabled levels. Each call re-reads
 * the default mask, which is 511 without a config, then replaces it with the override mask when
 * the proxy's current IGGID is in the override list. The "sdk.device" event skips this and always
 * passes.
 */
package com.syvitia.sdk.eventcollection.internal.filter

import android.text.TextUtils
import com.syvitia.sdk.eventcollection.IGGEventCollectionCompatProxy
import com.syvitia.sdk.eventcollection.internal.bean.EventLimitConfig
import com.syvitia.sdk.eventcollection.internal.bean.EventLimitWithIGGIDConfig
import com.syvitia.sdk.eventcollection.internal.bean.EventPacket
import com.syvitia.util.LogUtils

class EventLevelFilter(val proxy: IGGEventCollectionCompatProxy, val eventLimitConfig: EventLimitConfig?, val iggIdEventLimitConfig: EventLimitWithIGGIDConfig?) : EventFilter {
    companion object {
        private const val TAG = "EventLevelFilter"
    }

    /**
     * 511 is 0b111111111, so with no config levels 1 through 9 are enabled.
     */
    private var limitLevelUse: Int = eventLimitConfig?.eventLevel ?: 511

    override fun isAcceptable(packet: EventPacket): Boolean {
        if (TextUtils.equals(packet.event.name, "sdk.device")) {
            return true
        }

        limitLevelUse = eventLimitConfig?.eventLevel ?: 511
        if (null != iggIdEventLimitConfig) {
            if (null != iggIdEventLimitConfig){
                iggIdEventLimitConfig.IGGIDs?.let {
                    for (iggId in iggIdEventLimitConfig.IGGIDs!!){
                        if (TextUtils.equals(iggId, proxy.getIGGID())){
                            // A matched IGGID replaces the mask while that IGGID is logged in.
                            limitLevelUse = iggIdEventLimitConfig.eventLevel
                            break
                        }
                    }
                }
            }
        }

        // Level n is enabled by bit (n - 1) of the limit mask
        val currentLevel = 1.shl(packet.level - 1)
        LogUtils.i(TAG, "limitLevelUse level:" + limitLevelUse.toString(2))
        LogUtils.i(TAG, "packet level:" + currentLevel.toString(2))

        // Level 3 gives 1 shl 2 = 4 (0b100), which passes with mask 511 but fails with mask 3
        // (0b011).
        val ret = (limitLevelUse and currentLevel) == currentLevel

        LogUtils.i(TAG, "ret:$ret")
        return ret
    }
}
