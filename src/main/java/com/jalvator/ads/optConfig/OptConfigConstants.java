package com.jalvator.ads.optConfig;

/**
 * SDK-wide defaults.
 */
public class OptConfigConstants {

    /** Background behind a banner that is narrower than its container: transparent. */
    public static final int DEF_BANNER_BG_COLOR = 0x00000000;
}
