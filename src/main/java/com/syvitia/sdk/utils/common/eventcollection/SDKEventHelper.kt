package com.syvitia.sdk.utils.common.eventcollection

import com.syvitia.sdk.error.IGGException
import com.syvitia.sdk.eventcollection.bean.IGGEventEscalation
import com.syvitia.sdk.eventcollection.bean.IGGEventImportance
import com.syvitia.sdk.eventcollection.internal.bean.EventPackage
import com.syvitia.sdk.eventcollection.internal.bean.RawEvent
import com.syvitia.sdk.utils.modules.ModulesManager
import org.json.JSONObject

/**
 * The SDK's own events, sent through the event hub's SDK client (the default client until the
 * app config has set the clients up).
 */
class SDKEventHelper {
    companion object {
        /**
         * A web SSO token request failed and a cached token was used instead.
         */
        fun logSSOTokenFailedEvent(exception: IGGException, source: String) {
            val hub = ModulesManager.eventHub() ?: return
            val client = hub.getInternalClient() ?: hub.getDefaultClient() ?: return
            val value = JSONObject().put("code", exception.code).put("base_code", exception.baseErrorCode).put("source", source)
            client.send(EventPackage(RawEvent("sso_token_failed", value), IGGEventImportance.Normal, IGGEventEscalation.None))
        }
    }
}
