/*
 * Turns an S2S bid HTTP response into BidInfo entries keyed by instance id and hands them to the
 * collector's S2S side. Each bid carries its price, currency, payload and a BidLoseNotifier built
 * from the same bid response, so later win and loss notices use that response's URLs. Success and
 * failure both end in onS2SComplete, the failure with an empty array, so the collector does not
 * wait for S2S after either callback.
 */
package app.ads.bid;

import android.util.LongSparseArray;

import com.jalvator.ads.ad.data.AdExtraInfo;
import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.bid.bean.BidResponse;
import com.jalvator.ads.bid.bean.BidS2SBidResponse;
import com.jalvator.ads.bid.bean.BidS2SResultDataResponse;
import com.jalvator.ads.bid.bean.BidS2SResultResponse;
import com.jalvator.ads.optBean.net.AdBidReq;
import com.jalvator.ads.optLib.net.ApiException;
import com.jalvator.ads.optLib.net.ICallback;

import app.util.StringHelper;

import java.util.List;

// 请求回调
public class S2SBidRequestCallback implements ICallback {
    public final S2SBidManager.BidCallback listener;
    public final String placementId;
    public final AdExtraInfo config;
    public final AdBidReq request;
    /**
     * Request start time in milliseconds; the reported bid latency is the current time minus this
     * value.
     */
    public final long startTime;

    public S2SBidRequestCallback(S2SBidManager bidManager, S2SBidManager.BidCallback listener, String placementId,
                                 AdExtraInfo config, AdBidReq request, long startTime) {
        this.listener = listener;
        this.placementId = placementId;
        this.config = config;
        this.request = request;
        this.startTime = startTime;
    }

    @Override
    public void onSuccess(Object obj) {

        // The object is cast without a type check, so the network layer must deliver a BidResponse
        // or null.
        BidResponse bidResponse = (BidResponse) obj;

        AdLog.d("");

        if (listener != null) {
            LongSparseArray<BidInfo> results = new LongSparseArray<>();
            if (bidResponse != null && bidResponse.getData() != null && bidResponse.getData().getResults() != null) {
                List<BidS2SResultResponse> responseResults = bidResponse.getData().getResults();
                // Results without data or without a bid are skipped, so an instance with no bid
                // has no entry rather than a zero price.
                for (BidS2SResultResponse result : responseResults) {
                    if (result.getData() == null) {
                        continue;
                    }
                    BidS2SResultDataResponse resultData = result.getData();
                    if (resultData == null) {
                        continue;
                    }
                    String cur = resultData.getCur();
                    if (resultData.getBid() != null) {
                        BidS2SBidResponse bidResponse2 = resultData.getBid();
                        BidInfo bidInfo = new BidInfo(bidResponse2.getPrice(), cur, bidResponse2.getPayload(), new BidLoseNotifier(S2SBidRequestCallback.this, bidResponse2));
                        results.put(result.getInstanceId(), bidInfo);
                    }
                }
            }
            // The report is sent before the results are forwarded, and it includes the time
            // elapsed since startTime.
            AdEventUtil.onReportS2SBid(placementId, config, request.toString(), results, System.currentTimeMillis() - startTime);
            ((S2SResultForwarder) listener).collector.onS2SComplete(results);
        }
    }

    @Override
    public void onFailure(ApiException error) {
        AdLog.d(StringHelper.newBuilder("").append(error.getMessage()).toString());
        if (listener != null) {
            // An empty array, not null, is forwarded so that the S2S side is marked done even when
            // the request fails.
            LongSparseArray<BidInfo> results = new LongSparseArray<>();
            ((S2SResultForwarder) listener).collector.onS2SComplete(results);
        }
    }
}
