/*
 * Stand-in for Unity Ads (the ad network; the engine stand-in is com.unity3d.player): the SDK entry. Initialising needs a game id and answers on the
 * main looper. Loads ask the stand-in network (standin.AdNetwork) for the placement id, or take
 * the ad that a bid's ad markup names; a loaded placement shows once, to completion.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.AdNetwork;

public class UnityAds {
    public enum UnityAdsInitializationError {
        INTERNAL_ERROR, INVALID_ARGUMENT, AD_BLOCKER_DETECTED
    }

    public enum UnityAdsLoadError {
        INITIALIZE_FAILED, INTERNAL_ERROR, INVALID_ARGUMENT, NO_FILL, TIMEOUT
    }

    public enum UnityAdsShowError {
        NOT_INITIALIZED, NOT_READY, VIDEO_PLAYER_ERROR, INVALID_ARGUMENT, NO_CONNECTION, ALREADY_SHOWING, INTERNAL_ERROR, TIMEOUT
    }

    public enum UnityAdsShowCompletionState {
        SKIPPED, COMPLETED
    }

    private static volatile String gameId;
    private static final Map<String, AdNetwork.Fill> LOADED = new ConcurrentHashMap<>();

    /**
     * Ignores testMode and context, where Unity Ads serves test ads in test mode.
     */
    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        AdNetwork.post(() -> {
            if (gameId == null || gameId.isEmpty()) {
                if (listener != null) {
                    listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "Unity Ads game id is empty");
                }
                return;
            }
            UnityAds.gameId = gameId;
            if (listener != null) {
                listener.onInitializationComplete();
            }
        });
    }

    public static boolean isInitialized() {
        return gameId != null;
    }

    /** The header bidding token of this game, or null before initialisation. */
    public static String getToken() {
        // A string built from the game id, not a bid token issued by the Unity Ads service.
        return gameId == null ? null : "unity-token:" + gameId;
    }

    public static void getToken(IUnityAdsTokenListener listener) {
        AdNetwork.post(() -> listener.onUnityAdsTokenReady(getToken()));
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        load(placementId, new UnityAdsLoadOptions(), listener);
    }

    public static void load(String placementId, UnityAdsLoadOptions options, IUnityAdsLoadListener listener) {
        AdNetwork.post(() -> {
            if (!isInitialized()) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "Unity Ads is not initialized");
                return;
            }
            AdNetwork.Fill fill = options.adMarkup == null ? AdNetwork.find(placementId) : AdNetwork.byToken(options.adMarkup);
            if (fill == null || !fill.unitId.equals(placementId)) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No fill for placement " + placementId);
            } else {
                LOADED.put(placementId, fill);
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        show(activity, placementId, new UnityAdsShowOptions(), listener);
    }

    /**
     * Ignores the activity and options and plays nothing: a loaded placement gets show start then
     * COMPLETED at once, never a click or SKIPPED as real playback can give.
     */
    public static void show(Activity activity, String placementId, UnityAdsShowOptions options, IUnityAdsShowListener listener) {
        AdNetwork.post(() -> {
            if (!isInitialized()) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_INITIALIZED, "Unity Ads is not initialized");
            } else if (LOADED.remove(placementId) == null) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement " + placementId + " is not ready");
            } else {
                listener.onUnityAdsShowStart(placementId);
                listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
            }
        });
    }
}
