/*
 * Base for events that must not be sent twice at once. Subclasses claim a key in a shared set in
 * shouldSend and release it on success or failure, and empty keys are ignored. It also fixes retry
 * backoff and prefers AppConfig's core URL over the inherited one.
 */
package com.zenderel;

import android.content.Context;
import android.text.TextUtils;

import com.zenderel.analysis.AppConfig;
import com.zenderel.analysis.BaseEvent;

import java.util.concurrent.CopyOnWriteArraySet;

public abstract class ReportableEvent extends BaseEvent {

    private static final CopyOnWriteArraySet<String> reportingKeys = new CopyOnWriteArraySet<>();

    protected static void markReporting(String key) {
        if (!TextUtils.isEmpty(key)) {
            reportingKeys.add(key);
        }
    }

    protected static boolean isReporting(String key) {
        return reportingKeys.contains(key);
    }

    protected static void unmarkReporting(String key) {
        if (!TextUtils.isEmpty(key)) {
            reportingKeys.remove(key);
        }
    }

    @Override
    protected final int getRetryDelay(int tryCount) {
        if (tryCount < 2) {
            return 100;
        }
        // Example: tryCount 0 or 1 gives 100 ms, 2 gives 500, and 5 gives 500 * 8 = 4000. From 14
        // on the exponent caps at 12, giving 2,048,000 ms.
        int multi = tryCount - 2;//1, 2, 4, 8 ...
        if (multi > 12) {
            multi = 12;
        }
        double delay = 500L * Math.pow(2, multi);
        return (int) delay;
    }

    @Override
    protected final String getUrl(Context context) {
        String coreUrl = AppConfig.getInstance().getCoreUrl();
        if (!TextUtils.isEmpty(coreUrl)) {
            return coreUrl;
        }
        return super.getUrl(context);
    }
}
