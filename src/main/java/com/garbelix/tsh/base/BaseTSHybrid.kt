package com.garbelix.tsh.base

import com.garbelix.tsh.bean.TSHybridAppearance

/**
 * A support (TSH) entry: how its panels are shown and how their header looks.
 */
abstract class BaseTSHybrid {
    var appearanceValue: TSHybridAppearance? = null

    abstract fun getType(): String
}
