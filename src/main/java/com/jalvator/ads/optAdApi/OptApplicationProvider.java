/*
 * A content provider used only as a start-up hook: when the platform creates it, it registers the
 * SDK's activity lifecycle monitor with the provider's context. Every data operation is a no-op
 * that returns null or 0.
 */
package com.jalvator.ads.optAdApi;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.jalvator.ads.admanager.AdsActivityLifecycleMonitor;

/**
 * 用于注册SDK所需的Application生命周期
 */
public class OptApplicationProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Content providers are created during app start-up, before Application.onCreate, so the
        // monitor is registered without any explicit call from the host app.
        AdsActivityLifecycleMonitor.getInstance().registerRootLifeCycle(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
