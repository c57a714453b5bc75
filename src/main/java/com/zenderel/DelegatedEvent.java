/*
 * Wraps an EventBatch so the BaseEvent send pipeline transmits its JSON array, then reports the
 * outcome to EventController.reportBatch as success or failure. shouldRetry returns false and
 * shouldSend returns true, and the error path goes through onSendStatus.
 */
package com.zenderel;

import android.content.Context;

import com.zenderel.analysis.BaseEvent;
import com.google.gson.JsonArray;

/**
 * 把 EventBatch 作为一个事件发送，并将发送结果回报给 EventController。
 */
public final class DelegatedEvent extends BaseEvent {
    private EventBatch source;

    public DelegatedEvent(EventBatch source, int batchVersion) {
        this.source = source;
        this.versionCode = batchVersion;
    }

    @Override
    protected JsonArray getEventData(Context context) {
        return source != null ? source.toJsonArray() : null;
    }

    @Override
    public void onSendStatus(Context context, String error) {
        EventController.getInstance().reportBatch(context, source, false);
        // Clears the batch after reporting failure, so a later getEventData call returns null.
        source = null;
    }

    @Override
    protected void onSendError(Context context, String error, boolean retry) {
        onSendStatus(context,error);
    }

    @Override
    protected boolean shouldRetry() {
        return false;
    }

    @Override
    protected boolean shouldSend(Context context) {
        return true;
    }

    @Override
    protected void onSendSuccess(Context context) {
        EventController.getInstance().reportBatch(context, source, true);
    }

}
