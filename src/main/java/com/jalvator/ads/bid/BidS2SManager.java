/*
 * Builds a server-to-server bid request from a placement's ad instances, sends it through the
 * shared API service, and turns the reply into a map of bid results keyed by instance id for the
 * caller. bid validates input and calls buildBidBody, which keeps only entries that are bid type 1
 * and whose network adapter supplies a bidding token. It then fills device metadata through
 * cached, synchronized getters on the single shared instance. Each returned bid carries a
 * BidNotify that later fires win, billing or loss URLs, rewritten by the network adapter when one
 * is found.
 */
package com.jalvator.ads.bid;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.jalvator.ads.ad.common.NetWorkTypeUtils;
import com.jalvator.ads.ad.data.AdExtraInfo;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.statistics.ADOkHttpUtility;
import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.ad.utils.ADLibUtils;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.bean.BidResponse;
import com.jalvator.ads.bid.bean.BidS2SBidResponse;
import com.jalvator.ads.bid.bean.BidS2SResultDataResponse;
import com.jalvator.ads.bid.bean.BidS2SResultResponse;
import com.jalvator.ads.optActualAd.ad.ActualAdAdapterControl;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.ad.BaseBidConfig;
import com.jalvator.ads.optBean.net.AdBidReq;
import com.jalvator.ads.optLib.net.ApiException;
import com.jalvator.ads.optLib.net.ICallback;
import com.jalvator.ads.optLib.net.RequestHelper;
import com.jalvator.ads.optNet.ApiServiceManager;
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

/**
 * Process-wide singleton, so the cached device fields below are shared by every bid on every
 * placement.
 */
public class BidS2SManager {
    private static final BidS2SManager instance = new BidS2SManager();
    /**
     * Filled lazily by getPackageName and kept once non-empty.
     */
    private String packageName;
    /**
     * Screen sizes stay cached only after a positive value has been read, so a zero result is
     * looked up again on the next request.
     */
    private int screenWidth;
    private int screenHeight;
    private String carrierName;
    private String carrier;

    public static BidS2SManager getInstance(){
        return instance;
    }

    private BidS2SManager(){
    }

    /**
     * Receives null when the input is rejected or no bids can be built, an empty array when the
     * network call fails, and otherwise one entry per returned bid keyed by instance id.
     */
    public interface BidS2SCallBack{
        void onBidS2SComplete(LongSparseArray<BidInfo> bidInfoList);
    }
    /**
     * Results arrive asynchronously through callBack, and a null callBack means nothing is
     * reported at all, including the S2S bid event.
     */
    public void bid(Context context, String placementId, List<OptAdInfoInner> adInfoInnerList, BidS2SCallBack callBack) {
        if(TextUtils.isEmpty(placementId) || adInfoInnerList == null || adInfoInnerList.isEmpty()) {
            if(null != callBack) {
                callBack.onBidS2SComplete(null);
            }
            return;
        }

        // Extra info for event reporting comes from the first list entry only, even when that
        // entry is skipped when the request body is built.
        AdExtraInfo adExtraInfo = null;
        if(adInfoInnerList != null && adInfoInnerList.size() > 0) {
            OptAdInfoInner optAdInfoInner = adInfoInnerList.get(0);
            if(optAdInfoInner != null) {
                adExtraInfo = optAdInfoInner.getAdExtraInfo();
            }
        }

        // buildBidBody returns a request with an empty bid list when no entry yields a token, so
        // the emptiness check below is what turns that case into a null callback.
        AdBidReq adBidReq = buildBidBody(context, placementId, adInfoInnerList);
        if(null == adBidReq || adBidReq.getBids().isEmpty()) {
            AdLog.d( "BidS2SManager bid 请求包体为空");
            if(null != callBack) {
                callBack.onBidS2SComplete(null);
            }
            return;
        }
        final AdExtraInfo finalAdExtraInfo = adExtraInfo;
        // Start time for the round-trip duration reported after a successful response.
        final long s2sBidStartTime = System.currentTimeMillis();
        RequestHelper.request(ApiServiceManager.getInstance().getApiService().bid(adBidReq), null, new ICallback<BidResponse>() {
            @Override
            public void onSuccess(BidResponse response) {
                AdLog.d("BidS2SManager bid 结束");
                if(null != callBack) {
                    // An empty array is still delivered when the response or its results are null,
                    // so callers can tell a finished request with no bids apart from the null used
                    // for rejected input.
                    LongSparseArray<BidInfo> bidInfoList = new LongSparseArray<>();
                    if(response != null && response.getData() != null && response.getData().getResults() != null){
                        for (BidS2SResultResponse bidS2SResultResponse: response.getData().getResults()){

                            if(bidS2SResultResponse.getData() != null){
                                BidS2SResultDataResponse data = bidS2SResultResponse.getData();
                                if(null != data) {
                                    // The currency is read per result and passed into each BidInfo
                                    // beside the price and payload.
                                    String cur = data.getCur();
                                    if(data.getBid() != null) {
                                        final BidS2SBidResponse bidS2SBidResponse = data.getBid();
                                        BidInfo bidInfo = new BidInfo(
                                                bidS2SBidResponse.getPrice(),
                                                cur,
                                                bidS2SBidResponse.getPayload(),
                                                new BidNotify() {

                                                    @Override
                                                    public void notifyWin(OptAdInfoInner curAdInfoInner, OptAdInfoInner lowPriceAdInfoInner) {
                                                        // Without a current ad or a known adapter, the raw
                                                        // notice and billing URLs are requested unchanged;
                                                        // with an adapter, each URL is first rewritten using
                                                        // the ad's real eCPM.
                                                        String nUrl = bidS2SBidResponse.getnUrl();
                                                        String bUrl = bidS2SBidResponse.getbUrl();
                                                        if(curAdInfoInner == null) {
                                                            if(!TextUtils.isEmpty(nUrl)) {
                                                                ADOkHttpUtility.request(nUrl);
                                                            }
                                                            if(!TextUtils.isEmpty(bUrl)) {
                                                                ADOkHttpUtility.request(bUrl);
                                                            }
                                                            return;
                                                        }
                                                        BaseActualAdAdapter baseActualAdAdapter = ActualAdAdapterControl.getAdn(curAdInfoInner.getPlatformId());
                                                        if(baseActualAdAdapter == null) {
                                                            if(!TextUtils.isEmpty(nUrl)) {
                                                                ADOkHttpUtility.request(nUrl);
                                                            }
                                                            if(!TextUtils.isEmpty(bUrl)) {
                                                                ADOkHttpUtility.request(bUrl);
                                                            }
                                                            return;
                                                        }
                                                        String resNurl = "";
                                                        String resBurl = "";
                                                        if(!TextUtils.isEmpty(nUrl)) {
                                                            // The adapter can return an empty string, in which
                                                            // case no win notice is sent even though a raw URL
                                                            // existed.
                                                            resNurl = baseActualAdAdapter.getBidNUrl(nUrl, curAdInfoInner, curAdInfoInner.getRealEcpm());
                                                            if(!TextUtils.isEmpty(resNurl)) {
                                                                ADOkHttpUtility.request(resNurl);
                                                            }
                                                        }

                                                        if(!TextUtils.isEmpty(bUrl)) {
                                                            resBurl = baseActualAdAdapter.getBidBUrl(bUrl, curAdInfoInner, curAdInfoInner.getRealEcpm());
                                                            if(!TextUtils.isEmpty(resBurl)) {
                                                                ADOkHttpUtility.request(resBurl);
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void notifyLose(OptAdInfoInner curAdInfoInner, OptAdInfoInner winIerAdInfoInner, BidLoseReason bidLoseReason) {

                                                        // With no loss URL nothing is reported, whatever the
                                                        // loss reason.
                                                        if(TextUtils.isEmpty(bidS2SBidResponse.getlUrl())) {
                                                            return;
                                                        }

                                                        if(curAdInfoInner == null) {
                                                            ADOkHttpUtility.request(bidS2SBidResponse.getlUrl());
                                                            return;
                                                        }

                                                        BaseActualAdAdapter baseActualAdAdapter = ActualAdAdapterControl.getAdn(curAdInfoInner.getPlatformId());
                                                        if(baseActualAdAdapter == null) {
                                                            ADOkHttpUtility.request(bidS2SBidResponse.getlUrl());
                                                            return;
                                                        }

                                                        // When no winner is passed, the reported winning
                                                        // price is this ad's own eCPM plus 0.2; for example,
                                                        // a real eCPM of 1.5 is reported as 1.7. A given
                                                        // winner's eCPM replaces it.
                                                        double winPrice = curAdInfoInner.getRealEcpm() + 0.2;
                                                        if(winIerAdInfoInner != null) {
                                                            winPrice = winIerAdInfoInner.getRealEcpm();
                                                        }
                                                        // The adapter builds the final loss URL from the raw
                                                        // URL, the price and the reason, and an empty result
                                                        // suppresses the request.
                                                        String resLUrl = baseActualAdAdapter.getBidLUrl(bidS2SBidResponse.getlUrl(), curAdInfoInner, winPrice, bidLoseReason);
                                                        if(!TextUtils.isEmpty(resLUrl)) {
                                                            ADOkHttpUtility.request(resLUrl);
                                                        }
                                                    }
                                                });
                                        // Keyed by instance id, so a second result for the same id
                                        // replaces the first.
                                        bidInfoList.put(bidS2SResultResponse.getInstanceId(), bidInfo);
                                    }
                                }
                            }
                        }
                    }

                    final long s2sBidEndTime = System.currentTimeMillis();
                    // The reported duration runs from just before the request is sent to the end
                    // of response parsing.
                    AdEventUtil.onReportS2SBid(placementId, finalAdExtraInfo, adBidReq.toString(), bidInfoList, s2sBidEndTime - s2sBidStartTime);
                    callBack.onBidS2SComplete(bidInfoList);

                }
            }

            @Override
            public void onFailure(ApiException e) {
                AdLog.d("BidS2SManager bid 异常 : " + e.getMessage());
                if(null != callBack) {
                    LongSparseArray<BidInfo> bidInfoList = new LongSparseArray<>();
                    callBack.onBidS2SComplete(bidInfoList);
                }
            }
        });
    }


    /**
     * Returns null only for an empty or null list; otherwise the request always has a bid list,
     * possibly empty, and its metadata is filled only when at least one bid was added.
     */
    private AdBidReq buildBidBody(Context context, String placementId, List<OptAdInfoInner> adInfoInnerList) {
        if(adInfoInnerList == null || adInfoInnerList.isEmpty()){
            return null;
        }
        AdBidReq adBidReq = new AdBidReq();
        List<AdBidReq.BidData> bidDataList = new ArrayList<>();
        AdBidReq.Metadata metadata = new AdBidReq.Metadata();

        adBidReq.setBids(bidDataList);
        adBidReq.setMetadata(metadata);

        boolean isAdmob = false;
        for (OptAdInfoInner innerOptAdInfo: adInfoInnerList){
            // Only entries with bid type 1 take part in server-to-server bidding.
            if(innerOptAdInfo.getBidType() != 1) {
                continue;
            }
            AdBidReq.BidData bidData;

            // A platform id of 12 on any included entry sets isAdmob, which later forces the test
            // flag to 0.
            if(innerOptAdInfo.getPlatformId() == 12){
                isAdmob = true;
            }
            BaseActualAdAdapter baseActualAdAdapter = ActualAdAdapterControl.getAdn(innerOptAdInfo.getPlatformId());
            String token = null;
            if(baseActualAdAdapter != null) {
                BaseBidConfig baseBidConfig = baseActualAdAdapter.getBaseBidConfig();
                if(baseBidConfig != null) {
                    token = baseBidConfig.getBiddingToken(context);
                }
            }
            // Entries with no adapter, no bid config or an empty token are left out of the request
            // entirely.
            if(TextUtils.isEmpty(token)) {
                continue;
            }
            bidData = new AdBidReq.BidData();
            bidData.setBuyerUid(token);
            bidData.setInstanceId(innerOptAdInfo.getInstanceId());
            bidData.setPlacementKey(placementId);

            // Ad size by ad type
            int adType = innerOptAdInfo.getAdType();
            // Ad type 1 requests 320x50, type 8 300x250, type 3 1200x627, and every other type
            // falls back to 768x1024.
            switch (adType) {
                case 1:
                    bidData.setWidth(320);
                    bidData.setHeight(50);
                    break;
                case 8:
                    bidData.setWidth(300);
                    bidData.setHeight(250);
                    break;
                case 3:
                    bidData.setWidth(1200);
                    bidData.setHeight(627);
                    break;
                default:
                    bidData.setWidth(768);
                    bidData.setHeight(1024);
                    break;
            }

            bidDataList.add(bidData);
        }
        // With no bids the metadata stays unset; bid then discards this request and reports null.
        if(bidDataList.size() <= 0){
            return adBidReq;
        }

        // The test flag is 1 only when the SDK runs in debug mode and no included entry has
        // platform id 12.
        if(OptAdSdkMgr.getInstance().isDebug() && !isAdmob) {
            metadata.setTest(1);
        } else {
            metadata.setTest(0);
        }
        // The advertising id is read fresh on every request, unlike the cached fields read below.
        metadata.setIfa(getIfa(context));
        metadata.setMake(Build.BRAND);
        metadata.setModel(Build.MODEL);
        metadata.setW(getScreenWidth());
        metadata.setH(getScreenHeight());
        metadata.setAppv(ADLibUtils.getVersionName(context));
        metadata.setOsv(Build.VERSION.RELEASE);
        metadata.setBundle(getPackageName(context));
        metadata.setCarrier(getCarrierName(context));
        metadata.setMccmnc(getCarrier(context));
        metadata.setConnectiontype(getNetWorkType(context));
        metadata.setCoppa(0);
        return adBidReq;
    }

    /**
     * Synchronized like the other getters, so concurrent requests take turns on the singleton's
     * lock.
     */
    private synchronized String getIfa(Context context){
        return ADLibUtils.getAdvertisingId(context);
    }


    private synchronized String getPackageName(Context context){
        // Cached after the first non-empty read from the context.
        if(TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    private synchronized int getScreenHeight(){
        if(screenHeight <= 0) {
            screenHeight = ADLibUtils.getScreenHeight();
        }
        return screenHeight;
    }

    private synchronized int getScreenWidth(){
        if(screenWidth <= 0) {
            screenWidth = ADLibUtils.getScreenWidth();
        }
        return screenWidth;
    }

    /**
     * An empty operator name is not kept, so the telephony service is asked again on each request
     * until it returns a name.
     */
    private synchronized String getCarrierName(Context context){
        if(TextUtils.isEmpty(carrierName)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            carrierName = telephonyManager.getNetworkOperatorName();
        }
        return carrierName;
    }

    /**
     * Operator code from the telephony service, sent as mccmnc and cached in the same way once
     * non-empty.
     */
    private synchronized String getCarrier(Context context){
        if(TextUtils.isEmpty(carrier)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            carrier = telephonyManager.getNetworkOperator();
        }
        return carrier;
    }

    /**
     * Logs the URL, headers and body of an OkHttp request, catching every throwable so logging can
     * never break the caller.
     */
    private void printRequest(RequestBody requestBody, Request request, Headers headers) {
        try {
            AdLog.d("BidS2SManager bid请求Url : " + request.url());
            AdLog.d("BidS2SManager bid请求headers : " + headers.toString());
            Buffer buffer = new Buffer();
            try {
                requestBody.writeTo(buffer);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The body is decoded as UTF-8 unless the content type names its own charset.
            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(charset);
            }
            AdLog.d("BidS2SManager bid请求body : " + buffer.readString(charset));
        } catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    /**
     * Maps the detected network type to a connection-type string: Ethernet gives 1, Wi-Fi 2, 2G to
     * 5G give 4 to 7, and any other or unknown type gives 0.
     */
    public static String getNetWorkType(Context context) {
        switch (NetWorkTypeUtils.getNetworkType(context)) {
            case NETWORK_WIFI:
                return "2";
            case NETWORK_2G:
                return "4";
            case NETWORK_3G:
                return "5";
            case NETWORK_4G:
                return "6";
            case NETWORK_5G:
                return "7";
            case NETWORK_ETHERNET:
                return "1";
            default:
                return "0";
        }
    }
}
