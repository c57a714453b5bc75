/* Stand-in for the Unity engine's callback for the user's answer to downloading over mobile data. */
package com.unity3d.player;

public interface IAssetPackManagerMobileDataConfirmationCallback {
    void onMobileDataConfirmationResult(boolean confirmed);
}
