/*
 * Stand-in for the Pangle SDK: the SDK config.
 */
package com.bytedance.sdk.openadsdk.api.init;

public class PAGConfig {
    final String appId;

    PAGConfig(String appId) {
        this.appId = appId;
    }

    public static class Builder {
        private String appId;
        private int appIcon;
        private boolean useTextureView;
        private boolean supportMultiProcess;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appIcon(int appIcon) {
            this.appIcon = appIcon;
            return this;
        }

        public Builder useTextureView(boolean use) {
            this.useTextureView = use;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            this.supportMultiProcess = support;
            return this;
        }

        /**
         * Keeps only the app id; Pangle also applies the icon, texture-view and multi-process
         * settings.
         */
        public PAGConfig build() {
            return new PAGConfig(appId);
        }
    }
}
