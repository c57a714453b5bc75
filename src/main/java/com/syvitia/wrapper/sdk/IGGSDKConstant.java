package com.syvitia.wrapper.sdk;

/**
 * The wrapper's enumerations: the game family and data centre that pick the service hosts.
 */
public class IGGSDKConstant {

    public enum IGGFamily {
        IGG, GamesHub, FantasyPlus
    }

    public enum IGGIDC {
        TW, SG, EU
    }
}
