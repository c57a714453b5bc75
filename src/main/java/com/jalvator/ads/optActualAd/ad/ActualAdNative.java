/*
 * Loads a native ad through the platform adapter for adType and displays it by posting a
 * NativeShowTask to the main thread. doLoad creates an AdsNative wired to a NativeAdsAction that
 * wraps this object, then starts a plain or bid-based load and reports failures through
 * notifyLoadFail. Of the ad types here, it is the only one that checks the created ad for null
 * before loading.
 */
package com.jalvator.ads.optActualAd.ad;

import app.adaction.AdapterCache;
import app.adaction.NativeAdsAction;
import app.adaction.NativeShowTask;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.jalvator.ads.ad.listener.AdEventListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.admanager.log.ThrowableLogHelper;
import com.jalvator.ads.optActualAd.impl.AdsNative;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr;

import java.util.Map;

public class ActualAdNative
        extends ActualAd {

    /**
     * This tag is static, while the other ad types keep an instance tag.
     */
    public static final String tag = "ActualAdNative";

    public AdsNative<?> nativeAd;
    /**
     * A main-looper handler, so the show task runs on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());


    public ActualAdNative(int adType,
                          String adId,
                          AdEventListener adEventListener) {
        super(3,
                adType,
                adId,
                adEventListener);
    }
    
    /**
     * Only checks that nativeAd exists; initialization, load success and expiry are not checked.
     * It returns this even after a show error.
     */
    public ActualAdNative showNative(ViewGroup adContainer,
                                     int showId,
                                     OptAdShowListener showAdListener) {
        this.showListener = showAdListener;
        
        if (nativeAd != null){
            handler.post(new NativeShowTask(this,
                    adContainer,
                    showId));
        } else {
            notifyShowError(
                    OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL.getCode(),
                    0,
                    OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL.getMsg());
        }
    
        return this;
    }

    @Override
    public void destroy() {
        try {
            if (nativeAd != null){
                nativeAd.destroy();

                nativeAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getRequestKey() {
        // Unlike the other types, this logs nothing. It returns null for a missing ad or when the
        // name lookup throws.
        if (nativeAd == null){
            return null;
        }
        try {
            return nativeAd.getMediationAdapterClassName();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void doLoad() {
        AdLog.d("ShowAdViewNative loadThirdAd");
        if (OptAdSdkMgr.getInstance().isInitialize(adType)){
            BaseActualAdAdapter baseActualAdAdapter = AdapterCache.getAdapter(adType);

            if(baseActualAdAdapter == null) {
                notifyLoadFail(-2007,
                        0,
                        "load native, platform no find platformId = " + adType);
                return;
            }

            // Created outside the try, so an exception from createNative leaves doLoad instead of
            // becoming a -2006 load failure.
            nativeAd = baseActualAdAdapter
                    .createNative(new NativeAdsAction(this));

            // A null ad is reported with the same code and message as a missing adapter.
            if (nativeAd == null){
                notifyLoadFail(-2007,
                        0,
                        "load native, platform no find platformId = " + adType);
                return;
            }

            // Only the load calls are guarded here; any Throwable they raise becomes -2006.
            try {
                // platforms 6 and 19 always load without bid info
                if (getBidInfo() == null || getOptAdInfoInner().getPlatformId() == 6  || getOptAdInfoInner().getPlatformId() == 19) {
                    Map<String, Object> loadConfig = buildShowArgs();
                    nativeAd.load(adKey, loadConfig);
                } else {
                    nativeAd.loadWithBid(adKey, getBidInfo());
                }
            } catch (Throwable e) {
                e.printStackTrace();
                notifyLoadFail(-2006,
                        0,
                        "load native exception, platformId = " + adType
                                + "error : " + ThrowableLogHelper.exception(e));
            }

        } else {
            notifyLoadFail(-2004,
                    0,
                    "load native, platform no init platformId = " + adType);
        }
    }

    /**
     * Static accessor that returns the raw reference, which is null before a load or after
     * destroy.
     */
    public static AdsNative getNativeAd(ActualAdNative actualAdNative) {
        return actualAdNative.nativeAd;
    }
}
