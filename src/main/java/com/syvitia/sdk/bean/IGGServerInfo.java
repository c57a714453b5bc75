package com.syvitia.sdk.bean;

/**
 * The game server the player is on.
 */
public interface IGGServerInfo {
    int getServerId();
}
