/*
 * Stand-in for the InMobi SDK: how its ads are fetched: the SDK must be initialised and the
 * stand-in network (standin.AdNetwork) must fill the placement id; the answer comes on the main
 * looper.
 */
package com.inmobi.ads;

import com.inmobi.sdk.InMobiSdk;

import java.util.function.Consumer;

import standin.AdNetwork;

final class Fetch {
    private Fetch() {
    }

    static void fetch(long placementId, Consumer<AdNetwork.Fill> fetched, Consumer<InMobiAdRequestStatus> failed) {
        AdNetwork.post(() -> {
            if (!InMobiSdk.isSDKInitialized()) {
                failed.accept(new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.REQUEST_INVALID, "InMobi SDK not initialized"));
                return;
            }
            AdNetwork.Fill fill = AdNetwork.find(String.valueOf(placementId));
            if (fill == null) {
                failed.accept(new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL, "Ad request successful but no ad served."));
            } else {
                fetched.accept(fill);
            }
        });
    }
}
