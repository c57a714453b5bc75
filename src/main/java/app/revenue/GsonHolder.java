/*
 * Lazily creates one shared Gson and holds it through a SoftReference, so the garbage collector
 * may reclaim it under memory pressure, and the next call builds a new one.
 */
package app.revenue;

import com.google.gson.Gson;

import java.lang.ref.SoftReference;

public class GsonHolder {
    /**
     * Null until the first call, and replaced whenever the referent has been collected.
     */
    public static SoftReference<Gson> gsonRef;

    public static Gson getGson() {
        Gson gson = null;

        // A local copy ensures the null check and get() use the same reference.
        SoftReference<Gson> gsonRef = GsonHolder.gsonRef;
        if (gsonRef != null) {
            gson = gsonRef.get();
            if (gson != null) {
                return gson;
            }
        }

        // Checks again under the lock, so concurrent callers after a collection build only one
        // instance.
        synchronized (GsonHolder.class) {
            gsonRef = GsonHolder.gsonRef;
            if (gsonRef == null || (gson = gsonRef.get()) == null) {
                gson = new Gson();
                GsonHolder.gsonRef = new SoftReference<>(gson);
            }
        }

        return gson;
    }

}
