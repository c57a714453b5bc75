/*
 * Handles the response to a fetchRemote request in a fixed order: update the config, answer the
 * listeners, run onComplete, then clear requesting, so no second request can start until this one
 * is fully handled.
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

/**
 * Handler for fetchRemote: stores new config the same way as DataRequestCallback, answers
 * listeners left queued, then runs onComplete.
 */
public class CompletionCallback implements ICallback {
    public final AdConfigCache cache;
    public final Runnable onComplete;

    public CompletionCallback(AdConfigCache cache, Runnable onComplete) {
        this.cache = cache;
        this.onComplete = onComplete;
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
            // Only a successful response with non-empty data replaces adData; otherwise the old
            // config and its stored request time stay untouched.
            if (response != null && response.isSuccess() && response.getData() != null && !response.getData().isEmpty()) {
                cache.adData = new AdStrategyCache(response, false);
                AdRevenueUtil.encodeMmkvObject(AdConfigCache.KEY_AD_REQUEST_DATA, response);
                AdRevenueUtil.encodeMmkvLong(AdConfigCache.KEY_AD_REQUEST_TIME, System.currentTimeMillis());
                Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
                WaterfallHelper.deleteUnusedInstanceRequests(context, cache.adData);
                AdRevenueUtil.saveConfigLoadedVersion(ADLibUtils.getVersionName(context));

            }
        }
        // adData is updated first, so listeners answered here see the new config; with no config
        // at all they get onFailed.
        cache.answerPendingListeners();
        if (onComplete != null) {
            onComplete.run();
        }
        cache.requesting.set(false);
    }

    @Override
    public void onFailure(ApiException error) {
        // A failure leaves adData as it was, so listeners still get onLoaded if an older config
        // exists.
        cache.answerPendingListeners();
        if (onComplete != null) {
            onComplete.run();
        }
        cache.requesting.set(false);
    }
}
