package com.jalvator.ads.optAdApi.listener;

import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptStatus;

/**
 * Outcome of one load of a placement.
 */
public interface OptAdLoadListener {

    /** The placement is already loading, so this load was not started. */
    void cannotConcurrencyLoadByPlacementIsLoading();

    /** The first ad of this load is cached and can be shown. */
    void onAdLoadFirst(OptAdInfo optAdInfo);

    /** The load is over: STATUS_SUCCESS with the ad, or STATUS_FAILED with the error. */
    void onAdLoadEnd(OptStatus status, OptAdInfo optAdInfo, OptAdError error);
}
