package com.garbelix.operations.permision;

import android.Manifest;
import android.os.Build;

/**
 * Which media a picker reads, and so which permissions it needs on this Android version.
 */
public enum GPCMediaPermissionType {
    ONLY_IMAGE,
    IMAGE_AND_VIDEO;

    public String[] permissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            return this == ONLY_IMAGE
                    ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
                    : new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }
}
