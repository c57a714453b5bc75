/*
 * Stand-in for the AppLovin MAX SDK: a loaded ad. Loading asks the stand-in network
 * (standin.AdNetwork) for the unit id, on the main looper, after the SDK is initialised; the
 * extra parameter "jC7Fp" is the floor (USD eCPM) the ad must reach. Revenue is per impression.
 */
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;
import java.util.function.Consumer;

import standin.AdNetwork;

public class MaxAd {
    private final AdNetwork.Fill fill;
    private final MaxAdFormat format;

    MaxAd(AdNetwork.Fill fill, MaxAdFormat format) {
        this.fill = fill;
        this.format = format;
    }

    /** Requests an ad of {@code format} for {@code adUnitId}; one of the consumers gets the answer. */
    public static void request(String adUnitId, MaxAdFormat format, Map<String, String> extras,
                               Consumer<MaxAd> loaded, Consumer<MaxError> failed) {
        AdNetwork.post(() -> {
            if (!AppLovinSdk.isInitialized()) {
                failed.accept(new MaxError(MaxError.UNSPECIFIED, "AppLovin SDK is not initialized"));
                return;
            }
            AdNetwork.Fill fill = AdNetwork.find(adUnitId);
            String floor = extras.get("jC7Fp");
            if (fill == null || (floor != null && fill.price < Double.parseDouble(floor))) {
                failed.accept(new MaxError(MaxError.NO_FILL, "No Fill"));
            } else {
                loaded.accept(new MaxAd(fill, format));
            }
        });
    }

    public double getRevenue() {
        return fill.price / 1000;
    }

    public int getReward() {
        return fill.reward;
    }

    public MaxNativeAd getNativeAd() {
        return format == MaxAdFormat.NATIVE ? new MaxNativeAd("Ad for " + fill.unitId, "Native ad of unit " + fill.unitId, "Open") : null;
    }
}
