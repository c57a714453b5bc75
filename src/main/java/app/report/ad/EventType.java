/*
 * Catalogue of ad report events, each carrying a group, a numeric code and a label. EventReporter
 * reads the group to decide whether an event is always reported (group 0) or only when the loaded
 * strategy lists its code. It matches heartbeat, register and interact-launch by label to keep
 * them from triggering a new interact launch.
 */
package app.report.ad;

public enum EventType {
    REGISTER(0, 10001, "register"),  // 注册
    HEARTBEAT(0, 10002, "heartbeat"),     // 心跳
    INTERACT_LAUNCH(0, 10003, "interact_launch"),   // 拉活
    AD_INITIALIZE(0, 20001, "ad_initialize"),     // 广告初始化
    AD_REQUEST(0, 30001, "ad_request"),    // 发起广告请求
    AD_REQUEST_STATUS(0, 30002, "ad_request_status"),  // 广告请求状态
    AD_FILLED(0, 30003, "ad_filled"),   // 广告填充
    AD_CLICK(0, 30004, "ad_click"),   // 广告点击
    AD_REVENUE(0, 30005, "ad_revenue"),   // 广告收益
    AD_BANNER_REFRESH(1, 30006, "ad_banner_refresh"),   // banner刷新
    AD_LOAD(0, 40001, "ad_load"),     // 加载广告
    AD_LOAD_RESULT(0, 40002, "load_ad_result"),  // 加载广告结果
    AD_SHOULD_SHOW(0, 50001, "should_show"),   // 判断是否符合展示广告条件结果
    AD_REQUEST_LIMIT(1, 60001, "ad_request_limit"),  // 广告请求限制
    AD_REQUEST_UPGRADE(1, 60002, "ad_request_upgrade"), // 广告请求升级
    AD_REQUEST_ERR(1, 70001, "ad_request_err"),    // 广告请求错误
    AD_SHOW_ERR(1, 70002, "ad_show_err"),  // 广告展示错误
    CACHE_EXPIRE_EXCLUDE(1, 70003, "cache_expire_exclude"),   // 缓存过期排除
    AD_EXCEPTION(1, 70004, "ad_exception"),  // 广告异常
    MANAGER_AD_SHOW(1, 80001, "manager_ad_show"),   // 广告展示
    AD_WATER_FALL(1, 80002, "waterfall"),   // 广告瀑布流
    AD_COMPARATIVE_PRICE(1, 80003, "ad_comparative_price"),   // 广告比价
    STOP_PRELOAD(1, 80004, "ad_stop_preload"),   // 终止预加载
    AD_SHOW_FAILED(1, 80005, "ad_show_failed"),   // 广告展示失败
    AD_IMMEDIATELY_SHOW(1, 80006, "ad_immediately_show"),   //  立即展示广告
    AD_DELAY_SHOW(1, 80007, "ad_delay_show"),   //  延时展示广告
    /**
     * Labels are compared with exact string equality, so their case and wording, as in this one
     * and load_ad_result above, must stay as the receiving side expects.
     */
    S2S_BID(1, 80008, "S2s_Bid");   //  s2s竞价
    /**
     * 0 means always reported; any other value means reported only if the strategy's
     * reportEventIds contains code.
     */
    public final int group;
    /**
     * The leading digit groups related events, e.g. 1 for lifecycle, 3 for request and fill, 7 for
     * errors.
     */
    public final int code;
    public final String label;

    EventType(int group, int code, String label) {
        this.group = group;
        this.code = code;
        this.label = label;
    }
}
