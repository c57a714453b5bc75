package com.syvitia.sdk.utils.modules;

import android.content.Context;

/**
 * A part of the SDK that ModulesManager registers and walks through the SDK's lifecycle. A
 * module overrides the steps it has work in.
 */
public interface Module {
    default void onPreInit(Context context) {
    }

    default void onAsyncInit() {
    }

    default void onInitFinish() {
    }

    default void onGameIdChange(String oldGameId, String newGameId) {
    }

    default void onIGGIdChange(String oldIGGId, String newIGGId) {
    }

    default void onDestroy() {
    }
}
