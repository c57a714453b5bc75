/*
 * Small int arithmetic helpers and StringBuilder helpers, one of which logs.
 */
package app.util;

import com.jalvator.ads.admanager.log.AdLog;

public class StringHelper {
    public static int scaleSum(int value1, int value2, int scale) {
        // No overflow check: scaleSum(3, 4, 10) gives (3 + 4) * 10 = 70.
        return (value1 + value2) * scale;
    }

    public static int hashScale(long value, int offset, int scale) {
        // hashScale(5, 1, 2) gives (5 + 1) * 2 = 12, since Long.hashCode(5) is 5.
        return (Long.hashCode(value) + offset) * scale;
    }

    public static StringBuilder newBuilder(String object) {
        return new StringBuilder().append(object);
    }

    /**
     * Modifies the builder in place, then logs its whole content under tag2.
     */
    public static void appendAndLog(StringBuilder object, String text, String tag2) {
        object.append(text);
        AdLog.d(tag2, object.toString());

    }
}
