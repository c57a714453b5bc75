/*
 * Runnable that turns a load still pending when it runs into a timeout failure.
 */
package app.adaction;

import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;

public class LoadTimeoutTask implements Runnable {

    public final ActualAd actualAd;

    public LoadTimeoutTask(ActualAd actualAd) {
        this.actualAd = actualAd;
    }

    @Override
    public void run() {
        // 加载广告超时操作，只有在 PENDING 状态下才通知加载失败
        if (ActualAd.getLoadState(actualAd) == LoadState.LOAD_PENDING) {
            // Running it in NOT_LOAD, LOAD_FAILED or LOAD_SUCCESS does nothing. The real error
            // code is fixed at 0.
            actualAd.notifyLoadFail(OptAdErrorEnum.ERROR_LOAD_TIME_OUT.getCode(), 0,
                OptAdErrorEnum.ERROR_LOAD_TIME_OUT.getMsg());
        }
    }

}
