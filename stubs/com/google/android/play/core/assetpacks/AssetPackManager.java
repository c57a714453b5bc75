/*
 * Stand-in for Play Core's asset pack manager (Play's asset delivery is a store service, not
 * rebuilt). The store delivers nothing here: every asked pack is known but not installed, a fetch
 * is queued (PENDING) and then fails with PLAY_STORE_NOT_FOUND unless cancelled first, no pack has
 * a location, and with no download waiting for Wi-Fi the mobile-data dialog is not shown (its
 * result is RESULT_CANCELED). State updates reach the listeners on the main looper, as Play's do.
 */
package com.google.android.play.core.assetpacks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.Task;

import java.util.LinkedHashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class AssetPackManager {
    // Play Core's AssetPackStatus and AssetPackErrorCode values.
    private static final int PENDING = 1;
    private static final int FAILED = 5;
    private static final int CANCELED = 6;
    private static final int NOT_INSTALLED = 8;
    private static final int PLAY_STORE_NOT_FOUND = -11;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AssetPackStateUpdateListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<String> fetching = new HashSet<>();

    AssetPackManager() {
    }

    public void registerListener(AssetPackStateUpdateListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(AssetPackStateUpdateListener listener) {
        listeners.remove(listener);
    }

    public synchronized Task<AssetPackStates> getPackStates(List<String> packNames) {
        Map<String, AssetPackState> states = new LinkedHashMap<>();
        for (String name : packNames) {
            states.put(name, new AssetPackState(name, fetching.contains(name) ? PENDING : NOT_INSTALLED, 0));
        }
        return new Task<>(new AssetPackStates(states));
    }

    public synchronized void fetch(List<String> packNames) {
        for (String name : packNames) {
            fetching.add(name);
            update(new AssetPackState(name, PENDING, 0));
            main.post(() -> {
                if (stopFetching(name)) {
                    notifyListeners(new AssetPackState(name, FAILED, PLAY_STORE_NOT_FOUND));
                }
            });
        }
    }

    public synchronized void cancel(List<String> packNames) {
        for (String name : packNames) {
            if (fetching.remove(name)) {
                update(new AssetPackState(name, CANCELED, 0));
            }
        }
    }

    /** Nothing is installed, so there is no location. */
    public AssetPackLocation getPackLocation(String packName) {
        return null;
    }

    /** Nothing is installed, so there is nothing to remove. */
    public void removePack(String packName) {
    }

    public Task<Integer> showCellularDataConfirmation(Activity activity) {
        return new Task<>(Activity.RESULT_CANCELED);
    }

    private synchronized boolean stopFetching(String name) {
        return fetching.remove(name);
    }

    private void update(AssetPackState state) {
        main.post(() -> notifyListeners(state));
    }

    private void notifyListeners(AssetPackState state) {
        for (AssetPackStateUpdateListener listener : listeners) {
            listener.onStateUpdate(state);
        }
    }
}
