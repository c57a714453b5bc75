/*
 * Handles the response to the request that loadController starts. Success is treated as in the
 * fetchRemote callback: a good response replaces and stores the config, and code 10004 only
 * back-dates the stored request time. When notifyListeners is set, success answers the queue and
 * failure fails every queued listener; requesting is cleared last either way.
 */
package app.ads.request;

import ad.request.limit.WaterfallHelper;

import android.content.Context;

import com.jalvator.ads.optLib.net.ApiException;
import com.jalvator.ads.optLib.net.ICallback;

import app.ads.strategy.AdStrategyCache;
import app.revenue.AdRevenueUtil;

import com.jalvator.ads.ad.data.AdRequestData;
import com.jalvator.ads.ad.utils.ADLibUtils;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

public class DataRequestCallback implements ICallback {
    public final AdConfigCache cache;
    /**
     * loadController always passes true.
     */
    public final boolean notifyListeners;
    public final String placement;

    public DataRequestCallback(AdConfigCache cache, boolean notifyPending, String placement) {
        this.cache = cache;
        this.notifyListeners = notifyPending;
        this.placement = placement;
    }

    @Override
    public void onSuccess(Object data) {
        AdRequestData response = (AdRequestData) data;
        if (response != null && response.getCode() == 10004) {
            // 响应码 10004：将请求时间回拨到接近三小时前，
            // 使 shouldRefresh() 约 1~1.5 分钟后才再次允许请求。
            long randomDelay = 3 * 60 * 60 * 1000 - AdRevenueUtil.randomInt(60 * 1000, 90 * 1000);
            long requestTime = System.currentTimeMillis() - randomDelay;
            AdRevenueUtil.encodeMmkvLong(AdConfigCache.KEY_AD_REQUEST_TIME, requestTime);
        } else {
            if (response != null && response.isSuccess() && response.getData() != null && !response.getData().isEmpty()) {
                // Replacing adData before the queue is answered lets the wrapped listeners read
                // their placement from the fresh config.
                cache.adData = new AdStrategyCache(response, false);
                AdRevenueUtil.encodeMmkvObject(AdConfigCache.KEY_AD_REQUEST_DATA, response);
                AdRevenueUtil.encodeMmkvLong(AdConfigCache.KEY_AD_REQUEST_TIME, System.currentTimeMillis());
                Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
                WaterfallHelper.deleteUnusedInstanceRequests(context, cache.adData);
                AdRevenueUtil.saveConfigLoadedVersion(ADLibUtils.getVersionName(context));

            }
        }
        if (notifyListeners) {
            cache.answerPendingListeners();
        }
        cache.requesting.set(false);
    }

    @Override
    public void onFailure(ApiException error) {
        if (notifyListeners) {
            AdConfigCache.LoadListener l;
            // Unlike answerPendingListeners, this gives every queued listener onFailed, even if an
            // older adData exists.
            while ((l = cache.pendingCallbacks.poll()) != null) {
                l.onFailed();
            }
        }
        cache.requesting.set(false);
    }
}
