package com.zenderel;

/**
 * Compiles only because NfNotificationData has no abstract methods, so every call uses the interface's
 * defaults.
 */
public class NoOpListener implements NfNotificationData {}
