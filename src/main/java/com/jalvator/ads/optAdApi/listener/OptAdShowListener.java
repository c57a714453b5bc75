package com.jalvator.ads.optAdApi.listener;

import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;

/**
 * What happens to an ad once it is asked to show.
 */
public interface OptAdShowListener {

    void onAdShowSuccess(OptAdInfo optAdInfo);

    void onAdShowFailed(OptAdInfo optAdInfo, OptAdError optAdError);

    void onAdClicked(OptAdInfo optAdInfo);

    void onAdClose(OptAdInfo optAdInfo);

    void onAdReward(OptAdInfo optAdInfo, int reward);
}
