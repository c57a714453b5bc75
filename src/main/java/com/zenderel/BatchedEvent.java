/*
 * Wraps an EventBatch as a sendable event. The batch's JSON array is the payload, and success or
 * failure goes back to EventController.reportBatch with a true or false flag. After a failure the
 * batch field is cleared, so any later build returns null.
 */
package com.zenderel;

import android.content.Context;

import com.zenderel.analysis.BaseEvent;
import com.google.gson.JsonArray;

public final class BatchedEvent extends BaseEvent {

    private EventBatch batch;

    public BatchedEvent(EventBatch key, int safeCount) {
        batch = key;
        eventLimit = safeCount;
    }

    @Override
    protected JsonArray buildEvents(Context context) {
        if (batch != null) {
            return batch.toJsonArray();
        }
        return null;
    }

    /**
     * Reports the failure to EventController, then drops the batch so it is not reported again.
     */
    @Override
    public void onEventFailed(Context context, String response) {
        EventController.getInstance().reportBatch(context, batch, false);
        batch = null;
    }

    @Override
    protected boolean isEnabled() {
        return false;
    }

    @Override
    protected void handleFailure(Context context, String response, boolean serialize) {
        // Every failure goes through onEventFailed, whatever the serialize flag says, so reporting
        // and clearing the batch happen in one place.
        onEventFailed(context, response);
    }

    @Override
    protected boolean shouldSend(Context context) {
        return true;
    }

    @Override
    protected void onSuccess(Context context) {
        EventController.getInstance().reportBatch(context, batch, true);
    }
}
