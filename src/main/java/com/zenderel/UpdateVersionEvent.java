/*
 * Builds a one-item JSON array holding an updateVersion event with a timestamp and addDeviceInfo
 * fields. An exception during building leaves the array empty instead of propagating.
 */
package com.zenderel;

import android.content.Context;

import com.zenderel.analysis.TimeUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class UpdateVersionEvent extends BaseAnalysisReporter {

    @Override
    protected JsonArray buildEvents(Context context) {
        JsonArray events = new JsonArray();
        try {
            JsonObject eventJson = new JsonObject();
            eventJson.addProperty("event", "updateVersion");
            eventJson.addProperty("timestamp", TimeUtils.now());
            addDeviceInfo(context, eventJson);
            events.add(eventJson);
        } catch (Exception e) {
        }
        return events;
    }
}
