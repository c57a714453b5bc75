/*
 * Shared settings: the text charset, and the event database file name and schema version.
 */
package com.jalvator.ads.report.constant;

public interface CommonConstants {
    String CHARTSET_UTF8 = "UTF-8";
    String DB_NAME = "eventsReport.db";
    int DB_VERSION = 1;
}
