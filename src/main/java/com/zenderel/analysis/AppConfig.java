/*
 * Holds the reporting configuration as one shared instance and keeps it in MmkvStore under "ana.*"
 * keys: URL, core URL, key, channel, game id, SDK id, language and user id. The package-private
 * setters update the field and store only non-empty or non-zero values. The public getters load
 * from the store on first use, when the field is still null or zero. Static helpers give cached
 * memory and storage sizes as text, parse time zones, and supply random delays and event-count
 * limits. Setting a different language records new interact and launch times and can send an
 * InteractLaunchEvent.
 */
package com.zenderel.analysis;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenderel.DeviceUtils;
import com.zenderel.FlagConfig;
import com.zenderel.InteractLaunchEvent;
import com.zenderel.LaunchEvent;
import com.zenderel.MmkvStore;

import java.util.Locale;
import java.util.TimeZone;

public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();
    /**
     * Never reassigned in this class, so getMaxEventCount always returns 5.
     */
    private static int maxEventCount = 5;
    private String url;
    private String coreUrl;
    private String key;
    private String timeZoneId = "GMT-5";
    private String channel;
    private String gameId;
    private String userId;
    private String language;
    private int sdkId;
    /**
     * Built from timeZoneId when the instance is created. This works because timeZoneId is
     * declared and initialized first.
     */
    private TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);

    private AppConfig() {
    }

    /**
     * When FlagConfig.gzipDisabled is false, the count is raised to at least 2: raw 1 gives 2 and
     * raw 7 stays 7. When the flag is set, raw is returned unchanged.
     */
    public static int effectiveCount(int raw) {
        if (!FlagConfig.gzipDisabled) {
            return Math.max(2, raw);
        }
        return raw;
    }

    /**
     * Divides by 2^30 and keeps two decimals: 4294967296 bytes gives "4.00". Locale.ENGLISH keeps
     * the decimal separator a period whatever the device locale is.
     */
    private static String formatGb(long bytes) {
        try {
            return String.format(Locale.ENGLISH, "%.2f", bytes / 1_073_741_824d);
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * Uses two cache levels: the formatted text under "ana.memory.s", then the raw byte count
     * through getMemory. A size of zero is neither formatted nor stored, so the next call tries
     * again. In that case the result is whatever the store returned, possibly null or empty.
     */
    public static String getMemoryInfo(Context context) {
        String key = "ana.memory.s";
        String memoryInfo = MmkvStore.getString(null, key, null);
        if (TextUtils.isEmpty(memoryInfo)) {
            try {
                long memory = getMemory(context);
                if (memory != 0) {
                    memoryInfo = formatGb(memory);
                    MmkvStore.putString(null, key, memoryInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return memoryInfo;
    }

    private void onLanguageChanged(Context context, String oldLanguage) {

        // Fires only when a non-empty language was stored before and differs from the new one. The
        // first language ever set does not count as a change.
        if (!TextUtils.isEmpty(oldLanguage) && !oldLanguage.equals(language)) {
            InteractLaunchEvent.saveInteractTime(context);
            LaunchEvent.saveLaunchTime(context);
            // The times are saved even while analysis is paused; only sending the event is
            // skipped.
            if (!AppAnalysis.paused) {
                AppAnalysis.getInstance().onEvent(InteractLaunchEvent.create(context));
            }
        }

    }

    /**
     * Follows the same caching as getMemoryInfo, using "ana.storage.s" for the text and getStorage
     * for the byte count.
     */
    public static String getStorageInfo(Context context) {
        String key = "ana.storage.s";
        String storageInfo = MmkvStore.getString(null, key, null);
        if (TextUtils.isEmpty(storageInfo)) {
            try {
                long storage = getStorage();
                if (storage != 0) {
                    storageInfo = formatGb(storage);
                    MmkvStore.putString(null, key, storageInfo);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return storageInfo;
    }

    private static long getMemory(Context context) {
        String key = "ana.memory";
        long memory = MmkvStore.getLong(null, key, 0L);
        if (memory == 0) {
            memory = DeviceUtils.getTotalMemoryBytes(context);
        }
        return memory;
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /**
     * TimeZone.getTimeZone falls back to GMT for an unknown ID instead of throwing. An empty or
     * null ID returns null, so getTimeZone will try again on a later call.
     */
    public static TimeZone parseTimeZone(String zoneId) {

        boolean logEnabled = FlagConfig.gzipDisabled;
        if (logEnabled) {
            Log.e("Config", "zoneId = " + zoneId);
        }
        if (!TextUtils.isEmpty(zoneId)) {
            try {
                return TimeZone.getTimeZone(zoneId);
            } catch (Throwable t) {
                return null;
            }
        }
        return null;
    }

    public static int randomDelay() {
        // Returns a delay from 1000 to 5999 ms.
        return DeviceUtils.random.nextInt(5000) + 1000;
    }

    private static long getStorage() {
        String key = "ana.storage";
        long memory = MmkvStore.getLong(null, key, 0L);
        if (memory == 0) {
            memory = DeviceUtils.getTotalStorageBytes();
        }
        return memory;
    }

    public static int getMaxEventCount() {
        return maxEventCount;
    }

    /**
     * Zero means not loaded yet, so an ID stored as 0 is read again on every call.
     */
    public int getSdkId() {
        if (sdkId == 0) {
            sdkId = MmkvStore.getInt(null, "ana.id", 0);
        }
        return sdkId;
    }

    public String getLanguage(Context context) {
        if (language == null) {
            language = MmkvStore.getString(null, "ana.language", "");
        }
        return language;
    }

    /**
     * Updates the field even for an empty value, but only a non-empty value reaches the store.
     */
    void setLanguage(Context context, String language) {
        this.language = language;
        if (!TextUtils.isEmpty(language)) {
            String key = "ana.language";
            // The old value must be read before it is overwritten, so that onLanguageChanged can
            // compare the two.
            String oldLanguage = MmkvStore.getString(null, key, null);
            MmkvStore.putString(null, key, language);
            onLanguageChanged(context, oldLanguage);
        }
    }

    void setKey(String key) {
        this.key = key;
        if (!TextUtils.isEmpty(key)) {
            MmkvStore.putString(null, "ana.key", key);
        }
    }

    public String getKey() {
        // Null means not loaded. The store's default "" stops later reloads, and setKey(null)
        // makes the next call read the store again.
        if (key == null) {
            key = MmkvStore.getString(null, "ana.key", "");
        }
        return key;
    }

    void setSdkId(int sdkId) {
        this.sdkId = sdkId;
        if (sdkId != 0) {
            MmkvStore.putInt(null, "ana.id", sdkId);
        }
    }

    void setChannel(String channelValue) {
        this.channel = channelValue;

        if (!TextUtils.isEmpty(channelValue)) {
            MmkvStore.putString(null, "ana.channel", channelValue);
        }
    }

    public String getChannel() {
        if (channel == null) {
            channel = MmkvStore.getString(null, "ana.channel", "");
        }
        return channel;
    }

    void setCoreUrl(String coreUrlValue) {
        this.coreUrl = coreUrlValue;

        if (!TextUtils.isEmpty(coreUrlValue)) {
            MmkvStore.putString(null, "ana.core_url", coreUrl);
        }
    }

    public String getCoreUrl() {
        if (coreUrl == null) {
            coreUrl = MmkvStore.getString(null, "ana.core_url", "");
        }
        return coreUrl;
    }

    void setGameId(String gameId) {
        this.gameId = gameId;
        if (!TextUtils.isEmpty(gameId)) {
            MmkvStore.putString(null, "ana.game_id", this.gameId);
        }

    }

    public String getGameId() {
        if (gameId == null) {
            gameId = MmkvStore.getString(null, "ana.game_id", "");
        }
        return gameId;
    }

    /**
     * An empty URL is still assigned to the field, so getUrl returns it until it is set to null.
     */
    void setUrl(String urlValue) {
        this.url = urlValue;

        if (!TextUtils.isEmpty(urlValue)) {
            MmkvStore.putString(null, "ana.url", urlValue);
        } else {
            Log.e("AppAnalysis", "URL can't be null!");

        }
    }

    public TimeZone getTimeZone() {

        if (timeZone == null) {
            timeZone = parseTimeZone(timeZoneId);
        }
        return timeZone;
    }

    public String getUrl() {
        if (url == null) {
            url = MmkvStore.getString(null, "ana.url", "");
        }
        return url;
    }

    public String getUserId() {
        if (userId == null) {
            userId = MmkvStore.getString(null, "ana.userId", "");
        }
        return userId;
    }


}
