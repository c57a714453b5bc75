package com.syvitia.sdk.bean;

/**
 * A point of the server's clock, in seconds.
 */
public class IGGEasternStandardTime {

    private Long timestamp;

    public void initWithTimestampOfSecond(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Null until initialised.
     */
    public Long getTimestamp() {
        return timestamp;
    }
}
