/*
 * Stand-in for the ironSource SDK (demand-only mode): the SDK entry. Demand-only loads answer the listener set
 * for the ad unit kind, with the instance id, on the main looper; the stand-in network
 * (standin.AdNetwork) says which instance ids fill. A loaded instance shows once.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import standin.AdNetwork;

public class IronSource {
    public enum AD_UNIT {
        REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER
    }

    private static final Set<AD_UNIT> initialized = EnumSet.noneOf(AD_UNIT.class);
    private static final Map<String, AdNetwork.Fill> readyInterstitials = new ConcurrentHashMap<>();
    private static final Map<String, AdNetwork.Fill> readyRewardedVideos = new ConcurrentHashMap<>();
    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener rewardedVideoListener;
    static boolean trackNetworkState;

    public static void shouldTrackNetworkState(Context context, boolean track) {
        trackNetworkState = track;
    }

    public static void initISDemandOnly(Context context, String appKey, AD_UNIT... adUnits) {
        if (appKey == null || appKey.isEmpty()) {
            throw new IllegalArgumentException("ironSource app key is empty");
        }
        synchronized (initialized) {
            initialized.addAll(Arrays.asList(adUnits));
        }
    }

    private static IronSourceError loadError(AD_UNIT unit, AdNetwork.Fill fill) {
        synchronized (initialized) {
            if (!initialized.contains(unit)) {
                return new IronSourceError(IronSourceError.ERROR_CODE_INIT_FAILED, "initISDemandOnly() was not called for " + unit);
            }
        }
        return fill == null ? new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show") : null;
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void loadISDemandOnlyInterstitial(Activity activity, String instanceId) {
        AdNetwork.post(() -> {
            AdNetwork.Fill fill = AdNetwork.find(instanceId);
            IronSourceError error = loadError(AD_UNIT.INTERSTITIAL, fill);
            ISDemandOnlyInterstitialListener l = interstitialListener;
            if (error == null) {
                readyInterstitials.put(instanceId, fill);
            }
            if (l != null) {
                if (error == null) {
                    l.onInterstitialAdReady(instanceId);
                } else {
                    l.onInterstitialAdLoadFailed(instanceId, error);
                }
            }
        });
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return readyInterstitials.containsKey(instanceId);
    }

    /**
     * Nothing is displayed in this stub: a ready interstitial is dropped, and opened and then
     * closed fire at once, whereas the SDK shows a full-screen ad between those two events.
     */
    public static void showISDemandOnlyInterstitial(String instanceId) {
        AdNetwork.post(() -> {
            ISDemandOnlyInterstitialListener l = interstitialListener;
            if (readyInterstitials.remove(instanceId) == null) {
                if (l != null) {
                    l.onInterstitialAdShowFailed(instanceId, new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"));
                }
            } else if (l != null) {
                l.onInterstitialAdOpened(instanceId);
                l.onInterstitialAdClosed(instanceId);
            }
        });
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, String instanceId) {
        AdNetwork.post(() -> {
            AdNetwork.Fill fill = AdNetwork.find(instanceId);
            IronSourceError error = loadError(AD_UNIT.REWARDED_VIDEO, fill);
            ISDemandOnlyRewardedVideoListener l = rewardedVideoListener;
            if (error == null) {
                readyRewardedVideos.put(instanceId, fill);
            }
            if (l != null) {
                if (error == null) {
                    l.onRewardedVideoAdLoadSuccess(instanceId);
                } else {
                    l.onRewardedVideoAdLoadFailed(instanceId, error);
                }
            }
        });
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return readyRewardedVideos.containsKey(instanceId);
    }

    /**
     * Nothing is played in this stub: opened, rewarded and closed fire at once, whereas the SDK
     * shows the video and grants the reward only after the user watches it.
     */
    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        AdNetwork.post(() -> {
            ISDemandOnlyRewardedVideoListener l = rewardedVideoListener;
            if (readyRewardedVideos.remove(instanceId) == null) {
                if (l != null) {
                    l.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"));
                }
            } else if (l != null) {
                l.onRewardedVideoAdOpened(instanceId);
                l.onRewardedVideoAdRewarded(instanceId);
                l.onRewardedVideoAdClosed(instanceId);
            }
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    /** Loads a banner for the placement into the layout; its listener gets the answer. */
    public static void loadBanner(IronSourceBannerLayout layout, String placementName) {
        // The layout gets no ad view in this stub, and only the listener hears of the load,
        // whereas the SDK puts the banner creative inside the layout.
        AdNetwork.post(() -> {
            if (layout.destroyed || layout.listener == null) {
                return;
            }
            IronSourceError error = loadError(AD_UNIT.BANNER, AdNetwork.find(placementName));
            if (error == null) {
                layout.listener.onBannerAdLoaded();
            } else {
                layout.listener.onBannerAdLoadFailed(error);
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout layout) {
        layout.destroyed = true;
        layout.removeAllViews();
    }
}
