package com.garbelix.operations.migrate;

public class SDKConstant {
    /** The publisher family a game belongs to; it picks the family's service hosts. */
    public enum Family {
        GAMES_HUB,
        GLOBAL,
        LEGEND_GAMES,
        XINHAN_GAME,
        SKY_UNION,
        SKYRISE
    }
}
