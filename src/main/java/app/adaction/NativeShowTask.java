/*
 * Runnable that renders a loaded native ad into the container with the given layout id through
 * NativeShowProxy. A false return or an exception is reported as a show error.
 */
package app.adaction;

import android.view.ViewGroup;

import com.jalvator.ads.optActualAd.ad.ActualAdNative;
import com.jalvator.ads.optActualAd.nativeadrender.NativeShowProxy;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;

public class NativeShowTask implements Runnable {

    public final ActualAdNative nativeAd;
    public final ViewGroup container;
    public final int layoutId;

    public NativeShowTask(ActualAdNative nativeAd, ViewGroup container, int layoutId) {
        this.nativeAd = nativeAd;
        this.container = container;
        this.layoutId = layoutId;
    }

    @Override
    public void run() {
        try {
            // A false result and a thrown exception map to different error codes, each with real
            // error code 0.
            if (!NativeShowProxy.showNativeProxy(ActualAdNative.getNativeAd(nativeAd), container, layoutId)) {
                // 广告展示失败, 这里只有调用show方法 返回 为false的情况才走这里
                nativeAd.notifyShowError(OptAdErrorEnum.ERROR_SHOW_ERROR_CALL_SHOW_ERROR.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_CALL_SHOW_ERROR.getMsg());
            }
        } catch (Exception e) {
            // The exception is swallowed here; the caller hears of it only through
            // notifyShowError.
            nativeAd.notifyShowError(OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_AVAILABLE.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_AVAILABLE.getMsg());
        }
    }
}
