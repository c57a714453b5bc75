/*
 * Represents an interaction launch report whose JSON is only the base fields from AdReportBase.
 * Equality and hashing rest solely on the event type.
 */
package app.report.ad.event;

import app.report.ad.EventType;

import com.google.gson.JsonObject;

public final class InteractLaunchReport extends AdReportBase {

    public EventType event = EventType.INTERACT_LAUNCH;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof InteractLaunchReport)) {
            return false;
        }
        InteractLaunchReport other = (InteractLaunchReport) o;
        // Base-class fields are ignored, so two instances with the same event are equal.
        return event == other.event;
    }

    @Override
    public int hashCode() {
        // A null event hashes to 0.
        return event == null ? 0 : event.hashCode();
    }

    @Override
    public String toString() {
        return "AdReportAdInteractLaunch(event=" + event + ")";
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
