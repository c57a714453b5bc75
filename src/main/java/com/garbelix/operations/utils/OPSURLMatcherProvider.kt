/*
 * Supplies the URL matcher with an SDK family resolved from a configured name string, and also
 * exposes that raw name unchanged.
 */
package com.garbelix.operations.utils

import com.garbelix.operations.migrate.SDKConstant
import com.garbelix.operations.migrate.utils.modules.matcher.URLMatcherProvider

class OPSURLMatcherProvider(private val family: String) : URLMatcherProvider {

    // Maps the configured family name to its enum value; unknown names fall back to SKYRISE.
    override fun getFamily(): SDKConstant.Family {
        // Matching is exact and case-sensitive, so "global" yields SKYRISE; note "LEGENDGAMES" has
        // no underscore, unlike its enum.
        return if (family == "GAMES_HUB") {
            SDKConstant.Family.GAMES_HUB
        } else if (family == "GLOBAL") {
            SDKConstant.Family.GLOBAL
        } else if (family == "LEGENDGAMES") {
            SDKConstant.Family.LEGEND_GAMES
        } else if (family == "XINHANGAME") {
            SDKConstant.Family.XINHAN_GAME
        } else if (family == "SKY_UNION") {
            SDKConstant.Family.SKY_UNION
        } else {
            SDKConstant.Family.SKYRISE
        }
    }

    /**
     * Returns the original string, not the resolved family, so unrecognized names remain visible
     * here.
     */
    fun familyName(): String {
        return family
    }

}
