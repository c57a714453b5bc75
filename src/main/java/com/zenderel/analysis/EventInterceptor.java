package com.zenderel.analysis;

import com.google.gson.JsonArray;

/**
 * Optional hook to drop events or to replace their outgoing payload.
 */
public interface EventInterceptor {

    /**
     * True drops the event in AppAnalysis.onEvent before any payload is built.
     */
    boolean shouldIntercept(BaseEvent event);

    /**
     * @param event   incoming event instance
     * @param payload default serialized payload
     * @return JsonArray to use instead of the payload; returning {@code null}
     * keeps the default payload.
     */
    JsonArray interceptPayload(BaseEvent event, JsonArray payload);
}
