/*
 * Represents a registration report that adds a register type to the base JSON. The type is -1
 * until it is set, and equality and hashing use only it and the event type.
 */
package app.report.ad.event;

import app.report.ad.EventType;

import com.google.gson.JsonObject;

public final class RegisterReport extends AdReportBase {

    public EventType event = EventType.REGISTER;

    public long registerType = -1;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RegisterReport)) {
            return false;
        }
        RegisterReport other = (RegisterReport) o;
        if (event != other.event) {
            return false;
        }
        return registerType == other.registerType;
    }

    @Override
    public int hashCode() {
        int result = (event == null ? 0 : event.hashCode()) * 31;
        // For example, with event hash h and register type 2 the hash is h*31+2; the default -1
        // gives h*31-1.
        return (int) registerType + result;
    }

    @Override
    public String toString() {
        return "AdReportAdRegister(event=" + event + ", registerType=" + registerType + ")";
    }

    @Override
    public EventType getEvent() {
        return event;
    }

    @Override
    public JsonObject toReportJson() {
        JsonObject root = buildBaseJson();
        // The default -1 is passed through as well, so the base JSON gets whatever addIfPresent
        // does with that value.
        addIfPresent(root, "register_type", registerType);
        return root;
    }
}
