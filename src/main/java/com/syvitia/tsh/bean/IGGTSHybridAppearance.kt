package com.syvitia.tsh.bean

/**
 * How the support panels look: back and exit button icons (drawable ids) and the header's
 * background colour; null keeps the panel's default.
 */
class IGGTSHybridAppearance {
    var backBtnIcon: Int? = null
    var exitBtnIcon: Int? = null
    var headerBackgroundColor: String? = null
}
