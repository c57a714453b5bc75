/*
 * Loader contract: start a load with a listener and auto-load flag, start or stop work, and query
 * state.
 */
package com.jalvator.ads.optAdLoader;

import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

public interface IOptLoader {

    void load(boolean autoLoad, OptAdLoadListener loadListener);

    void startWork(boolean holdNum);

    void stopWork();

    void stopAutoLoad();

    boolean isLoadComplete();

    boolean isAutoLoad();
}
