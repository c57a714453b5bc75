package com.jalvator.ads.optLib.net;

/**
 * Result of a request made through RequestHelper, delivered on the main thread.
 */
public interface ICallback<T> {

    void onSuccess(T t);

    void onFailure(ApiException exception);
}
