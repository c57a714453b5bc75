/* Stand-in for Play Core's state of one asset pack. */
package com.google.android.play.core.assetpacks;

public class AssetPackState {
    private final String name;
    private final int status;
    private final int errorCode;

    AssetPackState(String name, int status, int errorCode) {
        this.name = name;
        this.status = status;
        this.errorCode = errorCode;
    }

    public String name() {
        return name;
    }

    public int status() {
        return status;
    }

    public int errorCode() {
        return errorCode;
    }

    /** No bytes come from the store here. */
    public long totalBytesToDownload() {
        return 0;
    }

    public long bytesDownloaded() {
        return 0;
    }

    public int transferProgressPercentage() {
        return 0;
    }
}
