/*
 * Runnable that paints the container's background and puts the loaded banner into it. Either a
 * false return from show or any thrown exception becomes a show error on the banner. The task only
 * holds its three constructor arguments, so it can be posted and run later.
 */
package app.adaction;

import android.view.ViewGroup;

import com.jalvator.ads.optActualAd.ad.ActualAdBanner;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;

public class BannerShowTask implements Runnable {

    public final ActualAdBanner actualAdBanner;
    public final ViewGroup container;
    public final int backgroundColor;

    public BannerShowTask(ActualAdBanner actualAdBanner, ViewGroup container, int backgroundColor) {
        this.actualAdBanner = actualAdBanner;
        this.container = container;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public void run() {
        try {
            container.setBackgroundColor(backgroundColor);
            // A false return and a thrown exception report different error codes, so the two kinds
            // of failure can be told apart.
            if (!ActualAdBanner.getBannerAd(actualAdBanner).show(container)) {
                // 广告展示失败, 这里只有调用show方法 返回 为false的情况才走这里
                actualAdBanner.notifyShowError(OptAdErrorEnum.ERROR_SHOW_ERROR_CALL_SHOW_ERROR.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_CALL_SHOW_ERROR.getMsg());
            }
        } catch (Exception e) {
            // Exceptions, including one from setBackgroundColor, are not rethrown; the caller
            // learns of them only through notifyShowError.
            actualAdBanner.notifyShowError(OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_AVAILABLE.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_AVAILABLE.getMsg());
        }
    }

}
