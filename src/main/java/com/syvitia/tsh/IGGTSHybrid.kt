package com.syvitia.tsh

import com.garbelix.tsh.TSHybridKotlin

/**
 * The support panel facade (TSHybrid) under the name the wrapper gives it: the panels open as
 * activities.
 */
class IGGTSHybrid private constructor() : TSHybridKotlin() {
    companion object {
        private var instance: IGGTSHybrid? = null

        @Synchronized
        fun sharedInstance(): IGGTSHybrid {
            if (instance == null) {
                instance = IGGTSHybrid()
            }
            return instance!!
        }
    }
}
