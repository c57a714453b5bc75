/*
 * Stand-in for the Mintegral (MBridge) SDK: what the plain and bid native handlers share: a load hands one
 * campaign to the ad listener; registering a view counts the impression and makes clicks on it
 * report the campaign.
 */
package com.mbridge.msdk.out;

import android.view.View;

import com.mbridge.msdk.MBridgeSDK;

import java.util.Collections;
import java.util.Map;

import standin.AdNetwork;

abstract class NativeBase {
    final String unitId;
    NativeListener.NativeAdListener adListener;
    NativeListener.NativeTrackingListener trackingListener;
    boolean released;

    NativeBase(Map<String, Object> properties) {
        this.unitId = (String) properties.get(MBNativeHandler.ID_UNIT);
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        adListener = listener;
    }

    public void setTrackingListener(NativeListener.NativeTrackingListener listener) {
        trackingListener = listener;
    }

    void request(String bidToken) {
        AdNetwork.post(() -> {
            if (released || adListener == null) {
                return;
            }
            AdNetwork.Fill fill = MBridgeSDK.isInitialized() ? VideoHandler.find(unitId, bidToken) : null;
            if (fill == null) {
                adListener.onAdLoadError(MBridgeSDK.isInitialized() ? "EXCEPTION_RETURN_EMPTY: no ads available" : "SDK not initialized");
            } else {
                adListener.onAdLoaded(Collections.singletonList(new Campaign(fill)), 0);
            }
        });
    }

    public void registerView(View view, Campaign campaign) {
        if (released) {
            return;
        }
        view.setOnClickListener(v -> {
            if (adListener != null) {
                adListener.onAdClick(campaign);
            }
        });
        AdNetwork.post(() -> {
            if (adListener != null) {
                adListener.onLoggingImpression(1);
            }
        });
    }
}
