/*
 * Builds a server-to-server bid request for one placement and sends it through the API service.
 * requestBids takes a bid token from the cached adapter of each bid-type-1 source, skips sources
 * without one, adds one metadata block of device, app and network fields, then posts the request
 * with a callback. When there is nothing to send and a callback is given, it completes the
 * collector with null at once. Screen size, package name and carrier values are cached in fields
 * by synchronized getters on first use.
 */
package app.ads.bid;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.adaction.AdapterCache;
import app.revenue.AdRevenueUtil;
import com.jalvator.ads.optNet.ApiServiceManager;

import com.jalvator.ads.ad.common.NetWorkTypeUtils;
import com.jalvator.ads.ad.data.AdExtraInfo;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.utils.ADLibUtils;
import com.jalvator.ads.ad.utils.DisplayUtil;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.ad.BaseBidConfig;
import com.jalvator.ads.optBean.net.AdBidReq;
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr;

import java.util.ArrayList;
import java.util.List;

public class S2SBidManager {

    /**
     * Shared instance; the cached fields below persist for the process and are filled on first
     * use.
     */
    public static final S2SBidManager INSTANCE = new S2SBidManager();
    public String packageName;
    /**
     * Zero or less means not read yet; getWidth and getHeight fill these from the display.
     */
    public int width, height;
    public String operatorName;
    public String networkOperator;

    /**
     * Empty marker type; requestBids casts any non-null callback to S2SResultForwarder to reach
     * its collector, so a callback of another type makes the cast throw.
     */
    public interface BidCallback {
    }

    /**
     * 请求服务端S2S bid
     */
    public void requestBids(Context context, String placementKey, List<OptAdInfoInner> placeAdsList, BidCallback bidCallback) {
        // The early null result needs a callback; with a null callback this exit is skipped and
        // the method goes on.
        if ((TextUtils.isEmpty(placementKey) || placeAdsList == null || placeAdsList.isEmpty()) && bidCallback != null) {
            ((S2SResultForwarder) bidCallback).collector.onS2SComplete(null);
            return;
        }
        OptAdInfoInner optAdInfoInner = null;
        AdExtraInfo logReportEntity = null;
        // The first source's AdExtraInfo serves the whole request; it stays null if that entry is
        // null.
        if (placeAdsList != null && placeAdsList.size() > 0 && (optAdInfoInner = placeAdsList.get(0)) != null) {
            logReportEntity = optAdInfoInner.getAdExtraInfo();
        }

        AdBidReq bidReq = null;

        if (placeAdsList != null && !placeAdsList.isEmpty()) {
            bidReq = new AdBidReq();
            List<AdBidReq.BidData> bidDataList = new ArrayList<>();
            AdBidReq.Metadata metadata = new AdBidReq.Metadata();
            bidReq.setBids(bidDataList);
            bidReq.setMetadata(metadata);

            // This turns true if any bidding source has platform id 12, which keeps the test flag
            // at 0 below.
            boolean isSelfTest = false;
            for (OptAdInfoInner optAdInfo : placeAdsList) {
                // Only sources with bid type 1 take part; all others are skipped without notice.
                if (optAdInfo.getBidType() == 1) {
                    isSelfTest = isSelfTest || optAdInfo.getPlatformId() == 12;
                    BaseActualAdAdapter actualAdAdapter = AdapterCache.getAdapter(optAdInfo.getPlatformId());
                    BaseBidConfig config = null;
                    String bidToken = null;
                    // The token comes from the platform's bid config through the cached adapter. A
                    // missing adapter, missing config or empty token drops this source.
                    if (actualAdAdapter != null && (config = actualAdAdapter.getBaseBidConfig()) != null) {
                        bidToken = config.getBiddingToken(context);
                    }
                    if (TextUtils.isEmpty(bidToken)) {
                        continue;
                    }

                    AdBidReq.BidData bidData = new AdBidReq.BidData();
                    bidData.setBuyerUid(bidToken);
                    bidData.setInstanceId(optAdInfo.getInstanceId());

                    bidData.setPlacementKey(placementKey);
                    int adType = optAdInfo.getAdType();
                    int width, height;
                    // Slot size is fixed by ad type: type 1 gives 320x50, 8 gives 300x250, 3 gives
                    // 1200x627, and any other type gives 768x1024. These locals shadow the width
                    // and height fields.
                    switch (adType) {
                        default:
                            width = 768;
                            height = 1024;
                            break;
                        case 1:
                            width = 320;
                            height = 50;
                            break;
                        case 8:
                            width = 300;
                            height = 250;
                            break;
                        case 3:
                            width = 1200;
                            height = 627;
                            break;
                    }
                    bidData.setWidth(width);
                    bidData.setHeight(height);

                    bidDataList.add(bidData);
                }
            }

            // Metadata is filled only when at least one bid was added; with none, nothing is sent.
            if (bidDataList.size() > 0) {
                // The test flag is 1 only when the SDK is in debug mode and no platform-12 source
                // took part; for example, debug mode with one such source sends 0.
                if (OptAdSdkMgr.getInstance().isDebug() && !isSelfTest) {
                    metadata.setTest(1);
                } else {
                    metadata.setTest(0);
                }

                metadata.setIfa(getAdvertisingId(context));
                metadata.setMake(Build.BRAND);
                metadata.setModel(Build.MODEL);
                metadata.setW(getWidth());
                metadata.setH(getHeight());
                metadata.setAppv(ADLibUtils.getVersionName(context));
                metadata.setOsv(Build.VERSION.RELEASE);
                metadata.setBundle(getPackageName(context));
                metadata.setCarrier(getCarrierName(context));
                metadata.setMccmnc(getNetworkOperator2(context));

                // 按网络类型的序号映射连接类型
                String connType;
                // This depends on the constant order of the network type enum, so reordering it
                // changes what is sent. For example, ordinal 3 sends "6", and ordinals above 5
                // send "0".
                switch (NetWorkTypeUtils.getNetworkType(context).ordinal()) {
                    case 0:
                        connType = "1";
                        break;
                    case 1:
                        connType = "2";
                        break;
                    case 2:
                        connType = "7";
                        break;
                    case 3:
                        connType = "6";
                        break;
                    case 4:
                        connType = "5";
                        break;
                    case 5:
                        connType = "4";
                        break;
                    default:
                        connType = "0";
                        break;
                }
                metadata.setConnectiontype(connType);
                metadata.setCoppa(0);
            }
        }

        // 报文请求
        if (bidReq != null && !bidReq.getBids().isEmpty()) {
            long startTime = System.currentTimeMillis();
            AdRevenueUtil.subscribeWithLifecycle(ApiServiceManager.getInstance().getApiService().bid(bidReq), null, new S2SBidRequestCallback(this, bidCallback, placementKey, logReportEntity, bidReq, startTime));
        } else {
            AdLog.d("BidS2SManager bid 请求包体为空");
            // An empty body completes the collector with null, the same result as the early exit.
            if (bidCallback != null) {
                ((S2SResultForwarder) bidCallback).collector.onS2SComplete(null);
            }
        }
    }


    /**
     * Reads the screen width once and keeps it; a stored value of zero or less leads to another
     * read on the next call.
     */
    public final synchronized int getWidth() {
        if (width <= 0) {
            width = DisplayUtil.getScreenWidth();
        }
        return width;
    }

    /**
     * Same caching rule as getWidth, applied to the screen height.
     */
    public final synchronized int getHeight() {
        if (height <= 0) {
            height = DisplayUtil.getScreenHeight();
        }
        return height;
    }



    /**
     * Caches the MCC+MNC string from TelephonyManager; an empty value is read again on each call
     * because the emptiness check repeats.
     */
    public final synchronized String getNetworkOperator2(Context context) {
        if (TextUtils.isEmpty(networkOperator)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            networkOperator = telephonyManager.getNetworkOperator();
        }
        return networkOperator;
    }

    /**
     * Caches the network operator name in the same way; an empty name is fetched again next time.
     */
    public final synchronized String getCarrierName(Context context) {
        if (TextUtils.isEmpty(operatorName)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            operatorName = telephonyManager.getNetworkOperatorName();
        }
        return operatorName;
    }

    /**
     * Unlike the other getters, nothing is cached here; each call asks ADLibUtils again.
     */
    public final synchronized String getAdvertisingId(Context context) {
        return ADLibUtils.getAdvertisingId(context);
    }

    /**
     * The package name is read from the context once and then served from the field.
     */
    public final synchronized String getPackageName(Context context) {
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }
        return packageName;
    }
}
