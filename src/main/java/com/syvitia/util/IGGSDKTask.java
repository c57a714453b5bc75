package com.syvitia.util;

import com.syvitia.sdk.error.IGGException;

/**
 * Runs a slow piece of work on its own thread and hands the result, or the error it threw, to
 * the listener on that thread.
 */
public class IGGSDKTask {

    private static final String TAG = "IGGSDKTask";

    public interface IGGSDKTaskRunnable<T> {
        T run() throws Exception;
    }

    public interface IGGSDKTaskResultListener<T> {
        void onResult(IGGException exception, T result);
    }

    /**
     * The listener may be null. An error thrown by the work reaches it with code "-1".
     */
    public <T> void excuteForTimeConsuming(final IGGSDKTaskRunnable<T> runnable, final IGGSDKTaskResultListener<T> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                T result = null;
                IGGException exception = IGGException.noneException();
                try {
                    result = runnable.run();
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                    exception = IGGException.exception(String.valueOf(IGGException.BusinessErrorCode.UNKONW_ERROR));
                }
                if (listener != null) {
                    listener.onResult(exception, result);
                }
            }
        }, TAG).start();
    }
}
