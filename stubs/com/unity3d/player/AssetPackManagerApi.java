/* Stand-in for the Unity engine's asset-pack interface, which the engine calls on its Play Asset Delivery bridge. */
package com.unity3d.player;

import android.app.Activity;

public interface AssetPackManagerApi {
    void cancelPacks(String[] packNames);

    String getPackPath(String packName);

    void queryPackStatus(String[] packNames, IAssetPackManagerStatusQueryCallback callback);

    Object registerDownloadListener(IAssetPackManagerDownloadStatusCallback callback);

    void removePack(String packName);

    void requestDownloadStatus(String[] packNames, IAssetPackManagerDownloadStatusCallback callback);

    void showMobileDataConfirmation(Activity activity, IAssetPackManagerMobileDataConfirmationCallback callback);

    void unregisterListener(Object listener);
}
