package com.syvitia.tsh.bean

import com.garbelix.tsh.bean.TSHybridAppearance

/**
 * The support panels' look under the name the wrapper gives it: back and exit icons and the
 * header's colour, set as a TSHybrid's appearanceValue.
 */
class IGGTSHybridAppearance : TSHybridAppearance()
