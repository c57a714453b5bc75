/*
 * Stand-in for the Mintegral (MBridge) SDK: the banner view. A load fills it; the impression counts when it
 * is put on screen.
 */
package com.mbridge.msdk.out;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.mbridge.msdk.MBridgeSDK;

import standin.AdNetwork;

public class MBBannerView extends FrameLayout {
    private MBridgeIds ids;
    private BannerSize size;
    private BannerAdListener listener;
    private int refreshTime;
    private boolean closeButton;
    private boolean loaded;
    private boolean released;

    public MBBannerView(Context context) {
        super(context);
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (loaded && !released && listener != null) {
                    AdNetwork.post(() -> listener.onLogImpression(ids));
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void init(BannerSize size, String placementId, String unitId) {
        this.size = size;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setRefreshTime(int seconds) {
        refreshTime = seconds;
    }

    public void setAllowShowCloseBtn(boolean allow) {
        closeButton = allow;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * A load adds no child view and shows no creative in this stub. The stored refresh time and
     * close-button flag change nothing, whereas the SDK's banner displays the ad and reloads on
     * that interval.
     */
    public void load() {
        request(null);
    }

    public void loadFromBid(String token) {
        request(token);
    }

    private void request(String token) {
        AdNetwork.post(() -> {
            if (released || listener == null) {
                return;
            }
            AdNetwork.Fill fill = MBridgeSDK.isInitialized() ? VideoHandler.find(ids.getUnitId(), token) : null;
            loaded = fill != null;
            if (loaded) {
                listener.onLoadSuccessed(ids);
            } else {
                listener.onLoadFailed(ids, MBridgeSDK.isInitialized() ? "EXCEPTION_RETURN_EMPTY: no ads available" : "SDK not initialized");
            }
        });
    }

    public void release() {
        released = true;
        removeAllViews();
    }
}
