/*
 * Stand-in for Meta Audience Network: what a native ad caches before it counts as loaded.
 */
package com.facebook.ads;

public enum CacheFlag {
    NONE, ICON, IMAGE, VIDEO
}
