/*
 * Merges S2S and C2S bid results keyed by instance id and calls onComplete once every side marked
 * as expected has reported. Callers set hasS2S and hasC2S before starting requests. Each side's
 * completion method stores its results and then checks isAllComplete under the object lock.
 */
package app.ads.bid;

import android.util.LongSparseArray;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BidResultCollector {

    public final String TAG = "";

    public final AtomicBoolean hasS2S = new AtomicBoolean(false);
    public final AtomicBoolean hasC2S = new AtomicBoolean(false);
    public final AtomicBoolean s2sDone = new AtomicBoolean(false);
    public final AtomicBoolean c2sDone = new AtomicBoolean(false);
    public final LongSparseArray<BidInfo> results = new LongSparseArray<>();


    /**
     * A side that was never expected counts as finished. For example, with hasS2S true and hasC2S
     * false, the first onS2SComplete completes the batch.
     */
    public final synchronized boolean isAllComplete() {
        boolean c2sOk = !hasC2S.get() || c2sDone.get();
        boolean s2sOk = !hasS2S.get() || s2sDone.get();
        return c2sOk && s2sOk;
    }

    public synchronized void onC2SComplete(LongSparseArray<BidInfo> c2sResults) {
        AdLog.d(TAG + " onC2SComplete");

        if (c2sResults != null && c2sResults.size() > 0) {
            for (int i = 0; i < c2sResults.size(); i++) {
                // When both sides report the same instance id, whichever arrives later replaces
                // the earlier entry.
                results.put(c2sResults.keyAt(i), c2sResults.valueAt(i));
            }
        }
        c2sDone.set(true);
        if (isAllComplete()) {
            onComplete(results);
        }
    }

    public synchronized void onS2SComplete(LongSparseArray<BidInfo> s2sResults) {
        AdLog.d(TAG + " onS2SComplete");
        if (s2sResults != null && s2sResults.size() > 0) {
            for (int i = 0; i < s2sResults.size(); i++) {
                results.put(s2sResults.keyAt(i), s2sResults.valueAt(i));
            }
        }
        s2sDone.set(true);
        if (isAllComplete()) {
            onComplete(results);
        }
    }

    public abstract void onComplete(LongSparseArray<BidInfo> results);
}
