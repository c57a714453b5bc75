package com.syvitia.sdk.eventcollection.internal.bean

import com.syvitia.sdk.eventcollection.bean.IGGEventEscalation
import com.syvitia.sdk.eventcollection.bean.IGGEventImportance

/**
 * An event with its importance and escalation, ready to send.
 */
class EventPackage @JvmOverloads constructor(
    val event: RawEvent,
    val importance: IGGEventImportance?,
    val escalation: IGGEventEscalation = IGGEventEscalation.None
)
