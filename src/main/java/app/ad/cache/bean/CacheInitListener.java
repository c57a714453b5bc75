/*
 * Starts the owner's ad load once its platform finishes initializing. An init failure is turned
 * into a load failure plus a failed instance request event.
 */
package app.ad.cache.bean;

import com.jalvator.ads.ad.listener.IPlatformInitListener;
import com.jalvator.ads.ad.listener.InitError;
import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.admanager.log.AdLog;

public class CacheInitListener implements IPlatformInitListener {
    public final CacheBean owner;

    public CacheInitListener(CacheBean owner) {
        this.owner = owner;
    }

    @Override
    public void onInitSuccess(int placementMode) {
        owner.actualAd.startLoad();
    }

    /**
     * Reports error -2007 with the init error's code and message through the usual load-failure
     * path. It then records the instance request as unsuccessful.
     */
    @Override
    public void onInitFailure(int placementMode,InitError initError) {
        AdLog.d(owner.tag + " loadAd onInitFailure : " + placementMode + " : " + initError.toString());
        // 回调加载失败
        owner.notifyLoadFail(owner.adInfo.getAdType(),-2007,initError.getErrorCode(),initError.getErrorMessage());
        // 埋点
        AdEventUtil.onInstanceRequestStatus(owner.sessionId,owner.groupId,owner.placementId,owner.adInfo, owner.actualAd.getInstanceUuid(),0L, owner.actualAd.adRequestSource,false);
    }
}
