/*
 * Singleton that decides when to post local push notifications from a rule configuration. After
 * start, a single-thread scheduled executor calls onTimeTick every minute; tick gets a config
 * (memory, then a local rule file, then JSON cached in SdkPref), runs tryPush over the rules, and
 * refetches from the network when the cached config is old enough. Screen-on broadcasts and
 * tryPushAsync queue tryPush on the same executor, so rule checks run one at a time. Network
 * responses are handed back to that executor and dropped if updateConfigFile bumped configVersion
 * while the request ran.
 */
package com.zenderel.gamesdk.nofitication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.zenderel.AppInfoHelper;
import com.zenderel.FileUtils;
import com.zenderel.GsonHolder;
import com.zenderel.DebugLog;
import com.zenderel.HashUtils;
import com.zenderel.HttpClientHolder;
import com.zenderel.gamesdk.SdkPref;
import com.zenderel.PushBigImageStyle;
import com.zenderel.PushImageButtonStyle;
import com.zenderel.PushImageTextStyle;
import com.zenderel.PushTextStyle;
import com.zenderel.analysis.AppAnalysis;
import com.zenderel.gamesdk.nofitication.data.PushContent;
import com.zenderel.gamesdk.nofitication.data.PushResponse;
import com.zenderel.gamesdk.nofitication.data.PushStrategy;
import com.zenderel.gamesdk.nofitication.data.PushUtil2;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PushManager {

    private static final PushManager instance = new PushManager();

    /**
     * Null until a config is parsed or loaded; updateConfigFile resets it so the next tick reloads
     * from the file.
     */
    @Nullable
    private PushResponse config = null;

    /**
     * 累计失败次数
     */
    private int failCount = 0;

    /**
     * Set while a network fetch is in flight so overlapping fetchConfig calls do nothing; every
     * exit path of a fetch clears it.
     */
    private final AtomicBoolean updating = new AtomicBoolean(false);

    /**
     * One thread for ticks, pushes and config writes, so these steps never overlap.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    private PowerManager powerManager;

    private boolean started = false;

    private String configFilePath;

    private boolean loadedFromFile = false;

    /**
     * 每次手动更新配置文件时递增
     */
    private volatile int configVersion = 0;

    /**
     * (0-1200)秒抖动
     */
    private int jitterSeconds = ThreadLocalRandom.current().nextInt(0, 1200);

    /**
     * 通知权限
     */
    private int lastPermission = -1;

    /**
     * 上一次时间刷新时间
     */
    private long lastTickTime;

    public static PushManager getInstance() {
        return instance;
    }

    /**
     * 解析推送配置
     *
     * @param source 配置json
     * @return 成功
     */
    private boolean parseConfig(String source) {
        try {
            // A response is accepted only when responseCode is 0; any other code or a parse
            // exception leaves the current config unchanged and returns false.
            PushResponse config = GsonHolder.getGson().fromJson(source, PushResponse.class);
            if (config != null && config.responseCode == 0) {
                config.parseRules();
                this.config = config;
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 加载本地推送配置文件
     */
    private boolean loadConfigFile() {
        // The path set by updateConfigFile wins; otherwise the path saved in SdkPref is used and
        // remembered.
        String file = this.configFilePath;
        if (TextUtils.isEmpty(file)) {
            file = SdkPref.getString("sdk_push_config_file");
            this.configFilePath = file;
        }
        if (!TextUtils.isEmpty(file)) {
            if (PushUtil2.debug) Log.d("PushManager", "=== laod config file: " + file);
            try {
                File f = new File(file);
                if (f.isFile() && f.exists()) {
                    String json = FileUtils.readFile(f);
                    // The file holds only the rule list, not a full response, so it is wrapped in
                    // a fresh PushResponse with no responseCode check.
                    PushResponse.RuleList data = GsonHolder.getGson().fromJson(json, PushResponse.RuleList.class);
                    if (data != null) {
                        PushResponse config = new PushResponse();
                        config.data = data;
                        config.parseRules();
                        this.config = config;
                        loadedFromFile = true;
                        return true;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (PushUtil2.debug) Log.e("PushManager", "=== laod config file faild: " + file);
        // Clearing this flag lets tick fall back to the cached JSON and re-enables network
        // refreshes.
        loadedFromFile = false;
        return false;
    }

    private boolean isNotificationEnabled(Context context) {
        try {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Throwable e) {
            // If the check throws, notifications are assumed enabled so pushes are not blocked.
            return true;
        }
    }

    /**
     * 发送推送
     *
     * @param bundle 参数
     * @return 是否完成
     */
    private boolean dispatch(Context context, PushStrategy rule, Bundle bundle) {
        PushContent item = rule.pushData;
        if (context == null || item == null) return false;
        String lang = PushDelegate.getAppLanguage();
        int responseNotifyIconType = item.type;
        // The type picks the layout: 1 image with title and text, 2 big image, 3 text only, 4
        // image with a button; any other type posts nothing and returns false.
        if (responseNotifyIconType == 1) {
            return PushImageTextStyle.INSTANCE.showPushImageText(context,
                    item.smallImage,
                    PushDelegate.formatContent(context, item.getLocalizedTitle(lang), rule.userRule, bundle),
                    PushDelegate.formatContent(context, item.getLocalizedText(lang), rule.userRule, bundle),
                    rule, bundle
            );
        } else if (responseNotifyIconType == 2) {
            return PushBigImageStyle.INSTANCE.showPushBigImage(context,
                    item.bigImage,
                    item.smallImage,
                    PushDelegate.formatContent(context, item.getLocalizedText(lang), rule.userRule, bundle),
                    rule, bundle
            );
        } else if (responseNotifyIconType == 3) {
            return PushTextStyle.INSTANCE.showPushText(context,
                    PushDelegate.formatContent(context, item.getLocalizedText(lang), rule.userRule, bundle),
                    rule, bundle
            );
        } else if (responseNotifyIconType == 4) {
            return PushImageButtonStyle.INSTANCE.showPushImageButton(context,
                    item.smallImage,
                    item.getLocalizedButtonText(lang),
                    PushDelegate.formatContent(context, item.getLocalizedText(lang), rule.userRule, bundle),
                    rule, bundle
            );
        }
        return false;
    }

    /**
     * 尝试发送推送
     *
     * @param immediate 是否立即尝试发送推送
     */
    private void tryPush(Context context, boolean immediate) {
        PushResponse config = this.config;
        if (config != null) {
            // While tracking is enabled the app is treated as in the foreground and no rule is
            // checked.
            boolean isForeground = AppAnalysis.getInstance().isTrackingEnabled();
            if (isForeground) {
                if (PushUtil2.debug) Log.d("PushData", "tryPush: App is foreground");
            } else {
                if (PushUtil2.debug) Log.d("PushData", "tryPush: size = " + config.rules.size());
                int permission = isNotificationEnabled(context) ? 1 : 0;
                // The permission event fires only when the state changes; lastPermission is seeded
                // from SdkPref in start, so a restart with the same permission sends nothing.
                if (permission != lastPermission) {
                    lastPermission = permission;
                    SdkPref.putInt("sdk_push_permission", permission);
                    AppAnalysis.getInstance().onEvent(permission != 0 ? "sdk_push_permission_yes" : "sdk_push_permission_no");
                }
                if (permission == 0) {
                    if (PushUtil2.debug) Log.d("PushData", "tryPush: no permission");
                    return;
                }
                boolean screen = isScreenInteractive(context);
                boolean posted = false;
                for (PushStrategy item : config.rules) {
                    if (item != null) {
                        Bundle data = new Bundle();
                        // Each rule gets its own Bundle that shouldPush fills and the formatter
                        // reads; posted tells later rules that an earlier rule already posted in
                        // this pass, and the loop does not stop after a post.
                        boolean b = item.shouldPush(context, immediate, screen, posted, data);
                        if (PushUtil2.debug) Log.d("PushData", "+++++++ tryPush: check [" + item.ruleName + "] = " + b);
                        if (b) {
                            if (dispatch(context, item, data)) {
                                PushDelegate.notifyFormatEnd(context, item.userRule, data);
                                posted = true;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断是否点亮
     *
     * @return 是否点亮
     */
    public boolean isScreenInteractive(Context context) {
        PowerManager manager = this.powerManager;
        // The PowerManager is looked up once and cached; with no context or a failed lookup the
        // screen counts as off.
        if (manager == null && context != null) {
            try {
                manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                this.powerManager = manager;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return manager != null && manager.isInteractive();
    }

    /**
     * 手动更新配置
     *
     * @param file 推送配置文件路径
     */
    public void updateConfigFile(Context context, String file) {
        // The path is saved at once so a restart uses it, while the in-memory reset runs on the
        // executor in order with pending ticks.
        SdkPref.putString("sdk_push_config_file", file);
        executor.execute(() -> {
            this.config = null;
            this.configFilePath = file;
            // Bumping the version makes an in-flight network response for the old config get
            // dropped.
            configVersion++;
        });
        if (PushUtil2.debug) Log.d("PushManager", "updateConfigFile");
        if (started) {
            final Context appContext = AppInfoHelper.getAppContext(context);
            // The queued tick still passes the 60-second throttle in onTimeTick, so it does
            // nothing if a tick ran less than a minute ago.
            executor.execute(() -> onTimeTick(appContext));
        }
    }

    /**
     * 尝试触发推送
     *
     * @param immediate 是否立即
     */
    public void tryPushAsync(Context context, boolean immediate) {
        executor.execute(() -> tryPush(AppInfoHelper.getAppContext(context), immediate));
    }

    private void onTimeTick(Context context) {
        long now = System.currentTimeMillis();
        long diff = Math.abs(now - lastTickTime);
        // Gaps under a minute are skipped. A first tick or a gap of 1 to 5 minutes runs a push
        // check; a gap of 5 minutes or more (for example 20 minutes after the process was paused)
        // only resets the timestamp, and the next tick a minute later runs normally.
        if (diff < 60000) {
            //noinspection UnnecessaryReturnStatement
            return;
        } else if (lastTickTime == 0 || diff < 300000) {
            lastTickTime = now;
            if (PushDelegate.isNotificationDisabled(context)) {
                if (PushUtil2.debug) Log.e("PushManager", "Notification is disabled.");
            } else {
                if (PushUtil2.debug) Log.e("PushManager", "onTryPush: " + diff);
                tick(context, now);
            }
            PushDelegate.notifyTimeTick(context);
        } else {
            if (PushUtil2.debug) Log.e("PushManager", "TimeTick was Freezed.");
            lastTickTime = now;
        }
    }

    private void tick(Context context, long now) {
        try {
            // Order of sources: config in memory, then the local rule file, then the JSON last
            // fetched and cached in SdkPref.
            if (config == null && !loadConfigFile()) {
                String json = SdkPref.getString("sdk_push_config");
                if (!TextUtils.isEmpty(json)) parseConfig(json);
            }
            tryPush(context, false);
            // A config from a local file is never replaced from the network, and no fetch runs
            // without a config URL.
            if (!loadedFromFile && !TextUtils.isEmpty(PushDelegate.getDefaultTag())) {
                now -= SdkPref.getLong("sdk_push_config_update_time", 0L);
                // The threshold is 10200000 ms (170 minutes) plus the jitter, e.g. jitter 600 s
                // gives 10800000 ms, three hours; with no stored update time the age equals now,
                // so the first tick fetches. Math.abs also triggers a fetch if the clock moved
                // backwards.
                if (Math.abs(now) >= jitterSeconds * 1000L + 10200000L) {
                    if (PushUtil2.debug) Log.d("PushManager", "config timeout");
                    fetchConfig(context);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_USER_PRESENT is registered too, but only ACTION_SCREEN_ON leads to a check,
            // and only when some rule reacts to screen-on.
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                if (PushUtil2.debug) DebugLog.logError("PushManager", "ACTION_SCREEN_ON");
                PushResponse config = PushManager.this.config;
                if (config != null && config.hasScreenOnRule) {
                    // Immediate=true lets screen-on rules fire outside the regular tick.
                    executor.execute(() -> tryPush(context, true));
                }
            }
        }
    };

    private void registerScreenReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        try {
            context.registerReceiver(screenReceiver, filter);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始运行
     */
    public void start(Context appContext) {
        // Later calls are ignored. The first tick runs 5 s after start, then every 60 s.
        if (!started) {
            //定时嗅探
            executor.scheduleAtFixedRate(() -> onTimeTick(appContext), 5 * 1000L, 60 * 1000L, TimeUnit.MILLISECONDS);
            //监听亮屏回调
            registerScreenReceiver(appContext);
            //获取上一次通知权限
            lastPermission = SdkPref.getInt("sdk_push_permission", -1);
            //运行状态
            started = true;
        }
    }

    public void fetchConfig(Context context) {
        // The flag is taken only when the network is available; each return or failure below must
        // clear it again.
        if (HttpClientHolder.isNetworkAvailable(context) && updating.compareAndSet(false, true)) {
            try {
                String url = PushDelegate.getDefaultTag();
                if (TextUtils.isEmpty(url)) {
                    if (PushUtil2.debug) Log.e("PushManager", "configUrl is empty!!");
                    updating.set(false);
                    return;
                } else {
                    int id = PushDelegate.getDefaultLevel();
                    // The key is the lowercase MD5 hex of the level and region joined as text,
                    // e.g. level 3 and region "x" hash "3x".
                    String code = HashUtils.md5Hex(id + PushDelegate.getDefaultRegion()).toLowerCase(Locale.ENGLISH);
                    url = String.format("%s?id=%s&key=%s", url, id, code);
                }
                // Captured so the response can tell whether updateConfigFile ran in the meantime.
                final int version = configVersion;
                HttpClientHolder.get2(url, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        //累计失败
                        failCount++;
                        updating.set(false);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // Handled on the tick thread, so config and jitter are only written there.
                        executor.execute(() -> {
                            ResponseBody body = response.body();
                            if (body != null) {
                                try {
                                    String json = body.string();
                                    if (PushUtil2.debug) Log.d("PushManager", "config: " + json);
                                    // A file config set during the request takes precedence, so
                                    // this response is neither applied nor cached.
                                    if (version != configVersion) {
                                        // A config file was set while this request ran; it is kept.
                                        if (PushUtil2.debug) Log.d("PushManager", "config file changed, response dropped");
                                    } else if (parseConfig(json)) {
                                        //更新成功
                                        SdkPref.putString("sdk_push_config", json);
                                        // The stored time restarts the age check in tick, and the
                                        // new jitter spreads the next fetch by up to 20 minutes.
                                        SdkPref.putLong("sdk_push_config_update_time", System.currentTimeMillis());
                                        DebugLog.logError("PushManager", "update config success");
                                        jitterSeconds = ThreadLocalRandom.current().nextInt(0, 1200);
                                        failCount = 0;
                                    } else {
                                        failCount++;
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    failCount++;
                                }
                            }
                            // Cleared on the executor after parsing, so a new fetch cannot start
                            // before this response has been handled.
                            updating.set(false);
                        });
                    }
                });
            } catch (Throwable e) {
                updating.set(false);
            }
        }
    }
}
