package com.syvitia.sdk.eventcollection.internal.bean

/**
 * The kinds of event hub client; the value names their profiles.
 */
enum class EventHubClientType(val value: String) {
    GAME("game"), SDK("sdk")
}
