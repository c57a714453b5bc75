/*
 * Rejects a packet when its event name contains a match for any configured regular expression.
 * Each call first resets to the default pattern list, then switches to the override list when the
 * proxy's current IGGID appears among the override IGGIDs.
 */
package com.syvitia.sdk.eventcollection.internal.filter

import android.text.TextUtils
import com.syvitia.sdk.eventcollection.IGGEventCollectionCompatProxy
import com.syvitia.sdk.eventcollection.internal.bean.EventLimitConfig
import com.syvitia.sdk.eventcollection.internal.bean.EventLimitWithIGGIDConfig
import com.syvitia.sdk.eventcollection.internal.bean.EventPacket
import com.syvitia.util.LogUtils
import java.util.regex.Matcher
import java.util.regex.Pattern

class EventNameFilter(val proxy: IGGEventCollectionCompatProxy, val eventLimitConfig: EventLimitConfig?, val iggIdEventLimitConfig: EventLimitWithIGGIDConfig?) : EventFilter {
    companion object {
        private const val TAG = "EventNameFilter"
    }

    private var eventNameFiltersUse: Array<String>? = eventLimitConfig?.eventNameFilters

    override fun isAcceptable(packet: EventPacket): Boolean {
        eventNameFiltersUse = eventLimitConfig?.eventNameFilters
        if (null != iggIdEventLimitConfig) {
            iggIdEventLimitConfig.IGGIDs?.let {
                for (iggId in iggIdEventLimitConfig.IGGIDs!!){
                    if (TextUtils.equals(iggId, proxy.getIGGID())){
                        // A matched IGGID replaces the default list, even with null, and the value
                        // applies to this packet only.
                        eventNameFiltersUse = iggIdEventLimitConfig.eventNameFilters
                        break
                    }
                }
            }
        }

        // A null or empty list accepts every packet.
        eventNameFiltersUse?.let {
            if (it.isNotEmpty()) {
                for (filter in it) {
                    LogUtils.i(TAG, "Pattern.matches($filter,${packet.event.name})")
                    // An invalid pattern throws inside Pattern.compile. The error is logged, that
                    // pattern counts as no match, and the loop goes on to the next one.
                    try {
                        if (matches(filter, packet.event.name)) {
                            LogUtils.i(TAG, "ret:false")
                            return false
                        }
                    }catch (ex: Exception) {
                        LogUtils.e(TAG, "", ex)
                    }
                }
            }
        }

        LogUtils.i(TAG, "ret:true")
        return true
    }

    /**
     * find() matches anywhere in the name, so "login" matches "sdk.login.fail". Anchor a pattern
     * with ^ and $ to match the whole name. The pattern is compiled again on every call.
     */
    private fun matches(regex: String, data: String) : Boolean {
        val p: Pattern = Pattern.compile(regex)
        val m: Matcher = p.matcher(data)
        return m.find()
    }
}
