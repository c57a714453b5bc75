/*
 * Moves work between the Android main thread and background threads through one lazily created
 * singleton. A Runnable can run inline when the caller is already on the main thread, or be posted
 * to a Handler on the main looper. It can also run on RxJava's IO scheduler with its callback
 * delivered on the main thread, or go through an Observable that both subscribes and observes on
 * the main thread. Callbacks receive onSuccess(null) after the runnable returns, or onError() when
 * the Observable ends in an error.
 */
package com.jalvator.ads.optLib.thread;

import android.os.Handler;
import android.os.Looper;

import com.jalvator.ads.optLib.listener.EasyCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ThreadHelper {

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly constructed
     * object to another thread.
     */
    private static volatile ThreadHelper instance = null;

    private Handler uiHandler;

    private ThreadHelper() {
    }

    /**
     * The lock is taken only while no instance exists yet, and the second null check stops two
     * racing threads from each creating one.
     */
    public static ThreadHelper getInstance() {
        if (instance == null) {
            synchronized (ThreadHelper.class) {
                if (instance == null) {
                    instance = new ThreadHelper();
                }
            }
        }
        return instance;
    }

    /**
     * True only when the current thread is the one that runs the main looper.
     */
    public boolean isRunOnMainTread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * On the main thread the runnable finishes before this method returns; from any other thread
     * it is queued and runs later. The Handler is created on the first call from another thread
     * and reused afterwards.
     */
    public void runOnMainThread(Runnable runnable) {
        if (isRunOnMainTread()) {
            runnable.run();
        } else {
            if (uiHandler == null) {
                uiHandler = new Handler(Looper.getMainLooper());
            }
            uiHandler.post(runnable);
        }
    }

    /**
     * The returned Disposable can be disposed to drop the callback if the task has not finished
     * yet.
     */
    public Disposable runOnIOThread(Runnable runnable, EasyCallback<Object> callback) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        if (runnable != null) {
                            runnable.run();
                        }
                        // The empty string is only a signal, so the success consumer fires exactly
                        // once after the runnable returns.
                        emitter.onNext("");
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
    }

    public void runOnMainThread2(final Runnable runnable) {
        runOnMainThread2(runnable, null);
    }

    /**
     * Subscribing on the main-thread scheduler runs the runnable on the main thread through that
     * scheduler, even when called from the main thread. Nothing is returned, so the work cannot be
     * disposed.
     */
    public void runOnMainThread2(final Runnable runnable, EasyCallback<Object> callback) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                if (runnable != null) {
                    runnable.run();
                }
                emitter.onNext("");
                emitter.onComplete();
            }
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    // Success is reported from onComplete, not onNext, so it fires only after the
                    // whole sequence ends without error.
                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                });
    }


}
