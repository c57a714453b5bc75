/* Stand-in for Play Core's asset pack state listener, in the form the engine's bridge implements it. */
package com.google.android.play.core.assetpacks;

public interface AssetPackStateUpdateListener {
    void onStateUpdate(Object state);
}
