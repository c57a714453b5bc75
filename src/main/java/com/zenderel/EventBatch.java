/*
 * Groups event records that share one version value so they can be sent together as a JSON array.
 * The queue creates a batch keyed by the version of its first pending record and offers records to
 * it, and the controller later serializes the accepted ones.
 */
package com.zenderel;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The capacity field holds the version key the batch was built with, not a size limit; the number
 * of records is bounded by the caller.
 */
public class EventBatch {
    private final int capacity;
    private final List<EventRecord> events;

    public EventBatch(int capacity) {
        this.capacity = capacity;
        // The list starts with room for 5 elements but grows without limit.
        this.events = new ArrayList<>(5);
    }

    public static boolean isEmpty(EventBatch batch) {
         return batch == null || batch.size() == 0;
    }
    public List<EventRecord> getEvents() {
        return events;
    }
    public boolean addEvent(EventRecord record) {
        // Only records whose version equals the batch key are accepted, so a batch built with key
        // 3 takes version-3 records and rejects version-1 records, which stay with the caller.
        if (record != null && record.version == capacity) {
            events.add(record);
            return  true;
        } else {
            return false;
        }
    }

    public JsonArray toJsonArray() {
        JsonArray jsonArray = new JsonArray();
        Gson gson = GsonHolder.getGson();
        for (EventRecord event : events) {
            // Each stored payload string is parsed back into a Gson element, so a payload that is
            // not valid JSON makes Gson throw out of this method.
            jsonArray.add(gson.fromJson(event.payload, JsonElement.class));
        }
        return jsonArray;
    }
    public int getCapacity() {
        return capacity;
    }

    public int size() {
        return events.size();
    }



}
