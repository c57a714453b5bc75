package com.garbelix.operations.utils

/** Names of the session cookies that the web screens keep, one per module. */
val GAME_COMMUNITY = "gpc_game_community_session"
val LIVE_CHAT_SESSION = "gpc_live_chat_session"
val TSH_SESSION = "gpc_tsh_session"
