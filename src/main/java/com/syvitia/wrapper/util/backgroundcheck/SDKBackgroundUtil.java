package com.syvitia.wrapper.util.backgroundcheck;

import android.content.Context;

import com.garbelix.util.backgroundcheck.SDKActivityStatistics;

/**
 * Whether the app shows an activity now, from the started activities that the application base
 * counts.
 */
public class SDKBackgroundUtil {

    public static boolean isIGGSDKAppInForeground(Context context) {
        return SDKActivityStatistics.sharedInstance().getCount() > 0;
    }
}
