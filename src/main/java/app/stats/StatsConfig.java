/*
 * Holds one tunable: a retry count that defaults to four.
 */
package app.stats;

public class StatsConfig {
    public int maxRetries = 4;
}
