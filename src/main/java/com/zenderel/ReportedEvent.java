/*
 * Base event with a process-wide set of keys that marks a report as in progress. It also fixes the
 * retry backoff and prefers AppAnalysis's core URL over the BaseEvent default.
 */
package com.zenderel;

import android.content.Context;
import android.text.TextUtils;

import com.zenderel.analysis.AppAnalysis;
import com.zenderel.analysis.BaseEvent;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 需要本地 reportedKeys 防重的事件基类。
 */
public abstract class ReportedEvent extends BaseEvent {

    /** 上报状态防重 set（保证同一 key 只被一个上报流程持有） */
    private static final CopyOnWriteArraySet<String> reportedKeys = new CopyOnWriteArraySet<>();

    protected static void markReported(String key) {
        // Null or empty keys are ignored here and in unmarkReported.
        if (!TextUtils.isEmpty(key)) reportedKeys.add(key);
    }

    protected static boolean isReported(String key) {
        return reportedKeys.contains(key);
    }

    protected static void unmarkReported(String key) {
        if (!TextUtils.isEmpty(key)) reportedKeys.remove(key);
    }

    /**
     * 重试延迟：前两次 100ms，之后以 500ms 为基数指数退避，指数上限 12。
     */
    @Override
    protected final int getRetryDelay(int retryIndex) {
        // Example: indexes 0 and 1 wait 100 ms, 2 waits 500, 3 waits 1000, 5 waits 4000. From
        // index 14 on, the delay stays at 500 × 4096 = 2,048,000 ms.
        return retryIndex < 2 ? 100 : (int) (500 * Math.pow(2, Math.min(retryIndex - 2, 12)));
    }

    /**
     * 优先使用 coreUrl，为空时使用默认地址。
     */
    @Override
    protected final String getUrl(Context context) {
        String coreUrl = AppAnalysis.getInstance().getCoreUrl();
        if (!TextUtils.isEmpty(coreUrl)) return coreUrl;
        return super.getUrl(context);
    }
}
