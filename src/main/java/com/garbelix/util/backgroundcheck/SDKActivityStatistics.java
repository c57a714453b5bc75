package com.garbelix.util.backgroundcheck;

/**
 * Number of the app's started activities, kept by GPCBaseApplication: above zero, the app is in
 * the foreground.
 */
public class SDKActivityStatistics {
    private static final SDKActivityStatistics INSTANCE = new SDKActivityStatistics();
    private volatile int count;

    public static SDKActivityStatistics sharedInstance() {
        return INSTANCE;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
