package com.syvitia.sdk.bean;

/**
 * The player's character in the game.
 */
public interface IGGCharacter {
    String getCharId();
}
