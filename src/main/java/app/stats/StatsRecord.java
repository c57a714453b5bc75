/*
 * Mutable record of one statistic: timestamp, name, duration, label, count.
 */
package app.stats;

public class StatsRecord {
    public long timestamp;
    public String name;
    public long duration;
    public String label;

    public int count;
}
