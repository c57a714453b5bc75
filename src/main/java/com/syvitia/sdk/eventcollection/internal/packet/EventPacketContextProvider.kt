/*
 * Builds the identity context attached to event packets. IGGID and game ID come from the proxy and
 * are null when there is no proxy. UIID and ADID come from the IGGIdsManager singleton, and UDID
 * is the data center module's guest device ID.
 */
package com.syvitia.sdk.eventcollection.internal.packet

import com.syvitia.sdk.IGGIdsManager
import com.syvitia.sdk.eventcollection.IGGEventCollectionCompatProxy
import com.syvitia.sdk.utils.modules.ModulesManager
import com.syvitia.util.LogUtils

class EventPacketContextProvider(val proxy: IGGEventCollectionCompatProxy?) {
    private fun getGameId(): String? {
        return proxy?.getGameId()
    }

    private fun getIGGID(): String? {
        return proxy?.getIGGID()
    }

    private fun getUIID(): String {
        return IGGIdsManager.sharedInstance().getUIID()
    }

    private fun getUDID(): String {
        return ModulesManager.dataCenterModule().guestDeviceId
    }

    private fun getADID(): String {
        return IGGIdsManager.sharedInstance().getADID()
    }

    /**
     * If any lookup throws, the caller still gets a context, with all five fields empty.
     */
    fun createEventPacketContext() : EventPacketContext {
        return try {
            EventPacketContext(getIGGID(), getGameId(), getUIID(), getUDID(), getADID())
        } catch (ex: Exception) {
            LogUtils.e("AWSKinesisStream", "", ex)
            return EventPacketContext("", "", "", "", "")
        }
    }

}
