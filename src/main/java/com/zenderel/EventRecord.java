/*
 * Plain holder for one queued event: its JSON text, its version key and its database row id, which
 * is empty when the row was never saved.
 */
package com.zenderel;

public class EventRecord {
    public String payload;
    public int version;
    public String rowId;
}
