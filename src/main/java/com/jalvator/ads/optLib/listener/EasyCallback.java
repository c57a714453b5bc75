package com.jalvator.ads.optLib.listener;

/**
 * Result of a task run on another thread.
 */
public interface EasyCallback<T> {

    void onSuccess(T t);

    void onError();
}
