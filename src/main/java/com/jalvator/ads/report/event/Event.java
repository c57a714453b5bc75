/*
 * One queued report event, holding its stored row id and message text.
 */
package com.jalvator.ads.report.event;

public class Event {

    public long id;
    public String msg;

    public Event(long id, String msg) {
        this.id = id;
        this.msg = msg;
    }
}
