package com.syvitia.util;

import com.syvitia.sdk.IGGVersion;

/**
 * The version of this SDK.
 */
public class VersionUtil {
    public static final IGGVersion version = new IGGVersion("1.0.0", 1);
}
