/*
 * Stand-in for Meta Audience Network: the SDK entry. Initialising answers on the main looper.
 */
package com.facebook.ads;

import android.content.Context;

import standin.AdNetwork;

public class AudienceNetworkAds {
    private static volatile boolean initialized;

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();

        String getMessage();
    }

    public static class InitSettingsBuilder {
        private final Context context;
        private InitListener listener;

        InitSettingsBuilder(Context context) {
            this.context = context;
        }

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            // Success depends only on a non-null context in this stub; Audience Network performs
            // its own SDK setup and reports that result.
            boolean ok = context != null;
            AdNetwork.post(() -> {
                initialized = ok;
                if (listener != null) {
                    listener.onInitialized(new InitResult() {
                        public boolean isSuccess() {
                            return ok;
                        }

                        public String getMessage() {
                            return ok ? "Initialized" : "No context";
                        }
                    });
                }
            });
        }
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder(context);
    }
}
