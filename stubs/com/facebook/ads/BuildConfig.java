/*
 * Stand-in for Meta Audience Network: its build config (a release build).
 */
package com.facebook.ads;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
