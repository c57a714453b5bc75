/*
 * Hands out one shared Gson held through a SoftReference, so the garbage collector may reclaim it
 * under memory pressure and the next call builds a new one.
 */
package com.jalvator.ads.ad.common;

import com.google.gson.Gson;

import java.lang.ref.SoftReference;

public class GsonUtil {
    private static SoftReference<Gson> gGsonR;

    /**
     * Reads the cached reference without locking first. It locks and re-checks only when the
     * reference is missing or cleared.
     */
    public static Gson getGson() {
        SoftReference<Gson> gsonSoftReference = gGsonR;
        Gson gson;
        if (gsonSoftReference != null) {
            gson = gsonSoftReference.get();
            if (gson != null) {
                return gson;
            }
        }

        synchronized (GsonUtil.class) {
            if (gGsonR == null || (gson = gGsonR.get()) == null) {
                gson = new Gson();
                gGsonR = new SoftReference<>(gson);
            }
        }

        return gson;
    }

}
