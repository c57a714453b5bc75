/* Stand-in for Play Core's location of an installed asset pack. */
package com.google.android.play.core.assetpacks;

public interface AssetPackLocation {
    String assetsPath();
}
