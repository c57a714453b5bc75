package com.jalvator.ads.optLib.net;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;

/**
 * Runs a service call on the IO threads and hands its result to the callback on the main thread.
 */
public class RequestHelper {

    /**
     * @param owner the caller the request belongs to (unused; callers pass null)
     */
    public static <T> void request(Observable<T> observable, Object owner, final ICallback<T> callback) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onSuccess, throwable -> callback.onFailure(new ApiException(throwable)));
    }
}
