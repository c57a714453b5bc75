/*
 * Stand-in for the InMobi SDK: preloading: preload() fetches an ad (and its bid) without
 * loading it; load() then loads the fetched ad.
 */
package com.inmobi.ads;

public interface PreloadManager {
    void preload();

    void load();
}
