/*
 * Lazily creates a single TSHybridKotlin whose getType reports "TYPE_DIALOG". sharedInstance is
 * synchronized, so threads calling it for the first time get the same instance.
 */
package com.syvitia.tsh.base

import com.garbelix.tsh.TSHybridKotlin

/**
 * The support panel facade whose panels open as dialogs.
 */
class IGGTSHybridDialog private constructor() : TSHybridKotlin() {
    override fun getType(): String {
        return "TYPE_DIALOG"
    }

    companion object {
        private var instance: IGGTSHybridDialog? = null

        @Synchronized
        fun sharedInstance(): IGGTSHybridDialog {
            if (instance == null) {
                instance = IGGTSHybridDialog()
            }
            return instance!!
        }
    }
}
