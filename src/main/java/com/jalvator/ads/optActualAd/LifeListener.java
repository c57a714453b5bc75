/*
 * Callbacks named after the six Android lifecycle stages; onCreate receives the saved-state
 * Bundle.
 */
package com.jalvator.ads.optActualAd;

import android.os.Bundle;

public interface LifeListener {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
