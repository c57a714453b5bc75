package com.syvitia.optimobiads;

/**
 * One implementation receives load, show and operation outcomes for every ad format. adType tells
 * them apart.
 */
public interface JalvatorAdsCallBack {

    /**
     * 广告加载回调
     *
     * @param result           加载结果
     * @param adType           广告类型
     * @param errorDescription 错误信息
     */
    void onAdLoadResult(int result, int adType, String errorDescription);

    /**
     * 广告展示回调
     *
     * @param result           展示结果
     * @param adType           广告类型
     * @param errorDescription 错误信息
     */
    void onShowAdResult(int result, int adType, String errorDescription);

    /**
     * 广告操作回调
     *
     * @param result           结果
     * @param adType           广告类型
     */
    void OnAdOperate(int result, int adType);
}
