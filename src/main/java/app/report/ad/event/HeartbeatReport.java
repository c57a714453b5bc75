/*
 * Represents a heartbeat report whose JSON carries only the base fields built by AdReportBase.
 * Equality and hashing depend only on the event type.
 */
package app.report.ad.event;

import app.report.ad.EventType;

import com.google.gson.JsonObject;

public final class HeartbeatReport extends AdReportBase {

    public EventType event = EventType.HEARTBEAT;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HeartbeatReport)) {
            return false;
        }
        HeartbeatReport other = (HeartbeatReport) o;
        // Base-class fields are not compared, so any two heartbeats are equal unless one's event
        // field has been reassigned.
        return event == other.event;
    }

    @Override
    public int hashCode() {
        // A null event hashes to 0.
        return event == null ? 0 : event.hashCode();
    }

    @Override
    public String toString() {
        return "AdReportAdHeartbeat(event=" + event + ")";
    }

    @Override
    public EventType getEvent() {
        return event;
    }

    @Override
    public JsonObject toReportJson() {
        return buildBaseJson();
    }
}
