/*
 * Works out the app's cache root once the lifecycle passes in a Context, and builds subdirectory
 * paths from it. All the other lifecycle callbacks do nothing.
 */
package com.syvitia.sdk.utils.modules;

import android.content.Context;

import java.io.File;

public class PathModule implements Module {

    private static final String TAG = "PathModule";

    private static final String HTTP_RESPONSE_CACHE_PATH_NAME = "http_response_cache";

    private Context context;

    /**
     * Null until onPreInit runs, so the path getters must only be used after pre-init.
     */
    private String cacheRootDir;

    public String getCacheRootDir() {
        return cacheRootDir;
    }

    public String getHttpResponsCachePath() {
        // Ends with a separator; for example, a root of /c gives /c/http_response_cache/.
        return cacheRootDir + File.separator + HTTP_RESPONSE_CACHE_PATH_NAME + File.separator;
    }

    public String getLogStrogeDir() {
        // Uses a literal "/" and adds no trailing separator, unlike the HTTP cache path.
        return getCacheRootDir() + "/sdk-log";
    }

    @Override
    public void onAsyncInit() {
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onGameIdChange(String old_game_id, String new_game_id) {
    }

    @Override
    public void onIGGIdChange(String oldIGGId, String newIGGId) {
    }

    @Override
    public void onInitFinish() {
    }

    @Override
    public void onPreInit(Context context) {

        this.context = context;

        File cacheDir;
        // Prefers the external cache directory and falls back to internal cache storage when the
        // external one is unavailable (null).
        if (context.getExternalCacheDir() != null) {
            cacheDir = context.getExternalCacheDir();
            cacheRootDir = cacheDir.getAbsolutePath();
        } else {
            cacheDir = context.getCacheDir();
            cacheRootDir = cacheDir.getAbsolutePath();
        }
    }

}
