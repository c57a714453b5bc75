package com.zenderel;

import android.content.Context;

import com.zenderel.analysis.BaseEvent;

/**
 * Subclasses cannot turn sending or retries back on. shouldSend is always false, shouldRetry is
 * false with delay -1, and success and status callbacks do nothing.
 */
public abstract class BaseAnalysisReporter extends BaseEvent {
    /**
     * Enabled by default. Subclasses may override this and onEnabledChanged.
     */
    public boolean isEnabled(Context context) {
        return true;
    }

    protected void onEnabledChanged(Context context, boolean enabled) {
    }

    @Override
    protected final String getUrl(Context context) {
        return super.getUrl(context);
    }

    @Override
    protected final boolean shouldRetry() {
        return false;
    }

    @Override
    protected final int getRetryDelay(int param) {
        return -1;
    }

    @Override
    protected final void onSendError(Context context, String str, boolean param) {
        super.onSendError(context, str, param);
    }

    @Override
    public final void onSendStatus(Context context, String str) {
    }

    @Override
    protected final boolean shouldSend(Context context) {
        return false;
    }

    @Override
    protected final void onSendSuccess(Context context) {
    }
}
