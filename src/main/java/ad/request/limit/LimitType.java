/*
 * Kinds of ad request limits, each carrying a string label.
 */
package ad.request.limit;

public enum LimitType {
    /**
     * 加载失败后,在限制时长内不再请求
     */
    REQUEST_RETRY_LIMITED("request_retry_limited"),

    /**
     * 在此期间限制请求次数
     */
    REQUEST_FREQUENCY_LIMITED("request_frequency_limited"),

    /**
     * 消耗频率已达限制
     */
    CONSUMPTION_RATE_LIMITED("consumption_rate_limited"),
    /**
     * 点击率超阈值限制
     */
    CLICKRATE_EXCEED_LIMITED("clickrate_exceed_limited"),

    /**
     * 展示频率限刷
     */
    IMPRESSION_FREQUENCY_LIMITED("impression_frequency_limited");


    /**
     * For every constant above, the label is the constant name in lowercase.
     */
    public String label;

    LimitType(String label) {
        this.label = label;
    }
}
