/*
 * Stand-in for the Mintegral (MBridge) SDK: the splash handler. Showing puts the splash view (and the logo
 * view, if set) in the container and plays it to its end.
 */
package com.mbridge.msdk.out;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import standin.AdNetwork;

public class MBSplashHandler extends VideoHandler {
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;
    private long loadTimeOut;
    private View logoView;
    private ViewGroup container;
    private boolean destroyed;

    public MBSplashHandler(String placementId, String unitId) {
        super(placementId, unitId);
    }

    /**
     * Stored but never applied in this stub, so a load never times out.
     */
    public void setLoadTimeOut(long seconds) {
        loadTimeOut = seconds;
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        showListener = listener;
    }

    public void setLogoView(View view, int width, int height) {
        logoView = view;
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    public void preLoad() {
        request(null);
    }

    public void preLoadByToken(String token) {
        request(token);
    }

    public boolean isReady() {
        return ready(null);
    }

    public boolean isReady(String token) {
        return ready(token);
    }

    public void show(ViewGroup container) {
        this.container = container;
        play();
    }

    /**
     * The token is ignored here; whatever was last loaded is played.
     */
    public void show(ViewGroup container, String token) {
        show(container);
    }

    public void onDestroy() {
        destroyed = true;
    }

    @Override
    protected void onLoaded() {
        if (loadListener != null && !destroyed) {
            loadListener.onLoadSuccessed(ids, 1);
        }
    }

    @Override
    protected void onFailed(String message) {
        if (loadListener != null && !destroyed) {
            loadListener.onLoadFailed(ids, message, 1);
        }
    }

    @Override
    protected void onShowFailed(String message) {
        if (showListener != null) {
            showListener.onShowFailed(ids, message);
        }
    }

    /**
     * Show, a single tick at zero and dismiss fire at once, because the stub runs no countdown.
     */
    @Override
    protected void onPlayed(AdNetwork.Fill fill) {
        container.addView(new FrameLayout(container.getContext()));
        if (logoView != null) {
            container.addView(logoView);
        }
        if (showListener != null) {
            showListener.onShowSuccessed(ids);
            showListener.onAdTick(ids, 0);
            showListener.onDismiss(ids, 2);
        }
    }
}
