package com.syvitia.sdk.eventcollection.internal

import com.syvitia.sdk.IGGConfigurationManager
import com.syvitia.sdk.account.IGGSessionManager
import com.syvitia.sdk.eventcollection.IGGEventCollectionCompatProxy

/**
 * The IGG ID of the current session and the configured game ID.
 */
class IGGEventCollectionDefaultCompatProxy : IGGEventCollectionCompatProxy {
    override fun getIGGID(): String? = IGGSessionManager.sharedInstance().currentSession()?.getIGGId()

    override fun getGameId(): String? = IGGConfigurationManager.sharedInstance().configuration().gameId
}
