package com.garbelix.operations.utils

import android.content.Context
import android.net.Uri

/** Entry pages of the operations web modules; the maker's hosts. */
var GAME_COMMUNITY_URL = "https://community.gpc.example/"
var LIVE_CHAT_URL = "https://livechat.gpc.example/"

/**
 * The game community page for this game and SSO token; a non-empty page is the one to forward to.
 */
fun gameCommunity(gameId: String?, token: String?, page: String?): String {
    val builder = Uri.parse(GAME_COMMUNITY_URL).buildUpon()
        .appendQueryParameter("game_id", gameId ?: "")
        .appendQueryParameter("sso_token", token ?: "")
    if (!page.isNullOrEmpty()) {
        builder.appendQueryParameter("page", page)
    }
    return builder.build().toString()
}

/**
 * The live chat page for this game, user and SSO token, in the device's language.
 */
fun livechat(context: Context, gameId: String?, userId: String?, token: String?): String {
    val locale = context.resources.configuration.locales[0]
    return Uri.parse(LIVE_CHAT_URL).buildUpon()
        .appendQueryParameter("game_id", gameId ?: "")
        .appendQueryParameter("user_id", userId ?: "")
        .appendQueryParameter("sso_token", token ?: "")
        .appendQueryParameter("lang", locale.toLanguageTag())
        .build().toString()
}

var TSH_URL = "https://support.gpc.example/"

/**
 * The support panel for this game and SSO token: its default params (JSON), a ticket to open
 * and the caller's payload.
 */
fun tsh(gameId: String?, token: String?, defaultParamsJson: String?, ticketId: String?, payload: Map<String, String>?): String {
    val builder = Uri.parse(TSH_URL).buildUpon()
        .appendQueryParameter("game_id", gameId ?: "")
        .appendQueryParameter("sso_token", token ?: "")
    if (!defaultParamsJson.isNullOrEmpty()) {
        builder.appendQueryParameter("default_params", defaultParamsJson)
    }
    if (!ticketId.isNullOrEmpty()) {
        builder.appendQueryParameter("ticket_id", ticketId)
    }
    payload?.forEach { (key, value) -> builder.appendQueryParameter(key, value) }
    return builder.build().toString()
}
