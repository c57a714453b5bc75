/*
 * Uses reflection to take over message dispatch on the main thread's ActivityThread handler, so
 * exceptions thrown while handling its messages are caught and passed to a callback instead of
 * ending the process. The hook sets a proxy as the handler's Handler.Callback; the proxy calls the
 * handler's own handleMessage and catches whatever it throws. Any failure to install the hook is
 * reported through onHookError.
 */
package com.zenderel;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MainThreadExceptionHook {
    public interface ExceptionCallback {
        void onUncaught(Throwable throwable);
        default void onHookError(Throwable throwable){
        }
    }

    /**
     * Gets the current ActivityThread, reads its mH handler and writes the proxy into Handler's
     * mCallback field. Any callback already set there is replaced, not chained.
     */
    public static void installHandlerHook(ExceptionCallback callback) {
        try{
            Class<?> activity =  Class.forName("android.app.ActivityThread");
            Class<?> handler = Class.forName("android.app.ActivityThread$H");
            Field mHField = activity.getDeclaredField("mH");
            mHField.setAccessible(true);
            Method method = activity.getDeclaredMethod("currentActivityThread");
            Object activityObject = method.invoke(null);
            Object hObject = mHField.get(activityObject);

            Field callbackField = Handler.class.getDeclaredField("mCallback");
            Method handleMessageMethod = handler.getMethod("handleMessage", Message.class);

            callbackField.setAccessible(true);
            HandlerCallbackProxy proxy = new HandlerCallbackProxy(hObject, handleMessageMethod, callback);
            callbackField.set(hObject, proxy);

        } catch (Throwable throwable) {
            throwable.printStackTrace();
            try {
                if (callback != null) {
                    callback.onHookError(throwable);
                }
            }catch (Throwable thr) {
                thr.printStackTrace();
            }
        }
    }

    /**
     * Holds the original handler, its handleMessage method and the user callback.
     */
    private static class HandlerCallbackProxy implements Handler.Callback {
        Object target;
        Method handleMessageMethod;
        ExceptionCallback callback;

        public HandlerCallbackProxy(Object target, Method handleMessageMethod, ExceptionCallback callback) {
            this.target = target;
            this.handleMessageMethod = handleMessageMethod;
            this.callback = callback;
        }

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try {
                handleMessageMethod.invoke(this.target, msg);
            } catch (Throwable throwable) {
                if (callback != null) {
                    callback.onUncaught(throwable);
                }
                throwable.printStackTrace();
            }
            return true;
        }

    }
}
