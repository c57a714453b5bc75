/*
 * Holds one queued event: its payload and a long that reportEvent fills with the database row id,
 * or 0 when there is none.
 */
package app.report.queue;

public class EventRecord {
    public long timestamp;
    public String data;

    public EventRecord(long timestamp, String data) {
        this.timestamp = timestamp;
        this.data = data;
    }
}
