/*
 * Holds the value AppAnalysis passes as its default priority and clamps priorities before they
 * reach the event controller.
 */
package com.zenderel.analysis;

import com.zenderel.FlagConfig;

/**
 * Batch size and priority settings for events.
 */
public class EventSettings {

    private static int defaultBatchSize = 5;

    public static int getDefaultBatchSize() {
        return defaultBatchSize;
    }

    public static int adjustPriority(int priority) {
        // Unless gzipDisabled is set, 0 or 1 becomes 2 and 5 stays 5.
        return FlagConfig.gzipDisabled ? priority : Math.max(2, priority);
    }
}
