/* Stand-in for Play Core's states of the asked asset packs, with their total download size. */
package com.google.android.play.core.assetpacks;

import java.util.Map;

public class AssetPackStates {
    private final Map<String, AssetPackState> packStates;

    AssetPackStates(Map<String, AssetPackState> packStates) {
        this.packStates = packStates;
    }

    public Map<String, AssetPackState> packStates() {
        return packStates;
    }

    /** No pack has bytes to download from the store here. */
    public long totalBytes() {
        return 0;
    }
}
