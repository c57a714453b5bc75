package com.zenderel;

import android.content.Context;

import com.zenderel.analysis.BaseEvent;

/**
 * Subclasses cannot turn sending or retries back on. shouldSend is always false, the retry delay
 * is -1, and success and status callbacks do nothing.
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
    protected final int getRetryDelay(int param) {
        return -1;
    }

    @Override
    protected final void handleFailure(Context context, String str, boolean param) {
        super.handleFailure(context, str, param);
    }

    @Override
    public final void onEventFailed(Context context, String str) {
    }

    @Override
    protected final boolean shouldSend(Context context) {
        return false;
    }

    @Override
    protected final void onSuccess(Context context) {
    }
}
