/*
 * Represents an initialization report that adds the ad platform and initialize status to the base
 * JSON. Equality, hashing and toString cover only these two values and the event type, not the
 * base-class fields.
 */
package app.report.ad.event;

import app.report.ad.EventType;

import com.google.gson.JsonObject;

public final class InitializeReport extends AdReportBase {

    public EventType event = EventType.AD_INITIALIZE;

    public int adPlatform;
    public long initializeStatus;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof InitializeReport)) {
            return false;
        }
        InitializeReport other = (InitializeReport) o;
        if (event != other.event) {
            return false;
        }
        if (adPlatform != other.adPlatform) {
            return false;
        }
        return initializeStatus == other.initializeStatus;
    }

    @Override
    public int hashCode() {
        // The hash follows a 31-multiplier chain; for example, with event hash h, platform 2 and
        // status 5 the result is (h*31+2)*31+5.
        int result = (event == null ? 0 : event.hashCode()) * 31;
        result = (adPlatform + result) * 31;
        // Casting the long status keeps its low 32 bits, which stays consistent with equals
        // because equal longs give equal ints.
        return (int) initializeStatus + result;
    }

    @Override
    public String toString() {
        return "AdReportAdInit(event=" + event + ", adPlatform=" + adPlatform
                + ", initializeStatus=" + initializeStatus + ")";
    }

    @Override
    public EventType getEvent() {
        return event;
    }

    @Override
    public JsonObject toReportJson() {
        JsonObject root = buildBaseJson();
        addIfPresent(root, "ad_platform", adPlatform);
        addIfPresent(root, "initialize_status", initializeStatus);
        return root;
    }
}
