/*
 * Keeps an estimate of server time as an offset added to the device's monotonic clock. The offset
 * is set from one of two sources. One is an NTP query started by syncServerTime on a background
 * task. The other is the timestamp carried by a loaded primary app config notification. A
 * successful NTP sync opens a one-minute window in which further NTP syncs and app-config times
 * are both ignored. A ReentrantLock plus the object monitor serialise these updates.
 */
package com.syvitia.sdk.utils.modules;

import android.content.Context;
import android.os.SystemClock;

import com.syvitia.sdk.notification.IGGNotification;
import com.syvitia.sdk.notification.IGGNotificationCenter;
import com.syvitia.sdk.notification.bean.LoadedPrimaryAppConfigEvent;
import com.syvitia.util.IGGSDKTask;
import com.syvitia.util.LogUtils;
import com.syvitia.util.NTPServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ServerTimeModule implements Module {

    private static final String TAG = "ServerTimeModule";

    /**
     * Length of the window after a successful NTP sync, in milliseconds.
     */
    private static final long TIME_PERIOD = 60 * 1000L;
    /**
     * Connection timeout handed to the NTP client, in milliseconds.
     */
    private static final int NTP_SERVER_TIME_OUT = 5000;
    private static final List<String> NTP_SERVER = new ArrayList<String>();
    private static ServerTimeModule sInstance;

    static {
        NTP_SERVER.add("time.google.com");
        NTP_SERVER.add("time.apple.com");
        NTP_SERVER.add("time.windows.com");
    }

    /**
     * The setting "igg.sdk.ntp.hosts" (a system property, comma-separated "host[:port]") replaces
     * the servers above.
     */
    public static final String NTP_HOSTS_SETTING = "igg.sdk.ntp.hosts";

    /**
     * Read on every call, so a change to the property takes effect on the next sync. For example,
     * "a, b:123" becomes ["a", "b:123"] after trimming.
     */
    private static List<String> ntpServers() {
        String hosts = System.getProperty(NTP_HOSTS_SETTING);
        if (hosts == null) {
            return NTP_SERVER;
        }
        List<String> servers = new ArrayList<String>();
        for (String host : hosts.split(",")) {
            servers.add(host.trim());
        }
        return servers;
    }

    private Context context;

    /**
     * Milliseconds to add to SystemClock.elapsedRealtime() to get server time in epoch
     * milliseconds. It is 0 until the first update.
     */
    private long severOffsetTimestamp = 0L;

    private AtomicBoolean isSynchronized = new AtomicBoolean(false);

    /**
     * An elapsedRealtime deadline; 0 means no NTP success yet. Only the NTP task sets it, so
     * app-config updates never suppress a later NTP sync.
     */
    private long expiresTimeNTP = 0L;

    /**
     * Index into ntpServers(). It moves forward on each IOException and stops at the last server;
     * nothing shown resets it.
     */
    public int ntpServerSelector = 0;

    private ServerTimeModule() {
    }

    public static ServerTimeModule sharedInstance() {
        if (sInstance == null)
            sInstance = new ServerTimeModule();
        return sInstance;
    }

    private Lock lock = new ReentrantLock();

    public synchronized long getSeverTimestamp() {
        // Uses elapsedRealtime rather than wall-clock time, so changes the user makes to the
        // device clock do not shift the result.
        return severOffsetTimestamp + SystemClock.elapsedRealtime();
    }

    public synchronized boolean isSynchronizedServerTime() {
        return isSynchronized.get();
    }

    @Override
    public void onAsyncInit() {

    }

    @Override
    public synchronized void onDestroy() {
        // Must pass the same observer instance that onPreInit registered so that removal matches.
        ModulesManager.notificationCenter().removeObserver("primary_app_config_notification",
                observer);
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

        ModulesManager.notificationCenter()
                .addObserver("primary_app_config_notification", observer);

    }

    /**
     * Reacts only to notifications whose object is a LoadedPrimaryAppConfigEvent, and ignores all
     * others.
     */
    private IGGNotificationCenter.Observer observer = new IGGNotificationCenter.Observer() {

        @Override
        public void onNotification(IGGNotification notification) {

            {

                if (null != notification && null != notification.getObject()
                        && notification.getObject() instanceof LoadedPrimaryAppConfigEvent) {

                    // The lock is taken before the monitor, in the same order as the sync task.
                    lock.lock();
                    try {
                      synchronized (ServerTimeModule.this) {

                        // A recent NTP result takes priority over the app config's time.
                        if (SystemClock.elapsedRealtime() < expiresTimeNTP) {
                            LogUtils.d(TAG, "last NTP Success Time in time period，ignore appconfig time.");
                            return;
                        }

                        LoadedPrimaryAppConfigEvent loadedPrimaryAppConfigEvent = (LoadedPrimaryAppConfigEvent) notification
                                .getObject();

                        LogUtils.d(TAG, "rec Primary AppConfig notify.");

                        // A locally cached config carries no fresh server time. A missing time or
                        // a negative request time also leaves the offset unchanged.
                        if (loadedPrimaryAppConfigEvent.getPrimaryAppConfig().isLocalConfig()) {
                            LogUtils.d(TAG, "local time.");
                        } else if (loadedPrimaryAppConfigEvent.getTime() == null) {
                            LogUtils.e(TAG, "Primary config time is null");
                        } else if (loadedPrimaryAppConfigEvent.getRequestTime() < 0) {
                            LogUtils.e(TAG, "RequestTime less than 0.");
                        } else {
                            LogUtils.d(TAG, "server time:" + loadedPrimaryAppConfigEvent.getTime().getTimestamp()
                                    + ",request time:" + loadedPrimaryAppConfigEvent.getRequestTime());

                            // Server timestamp is in seconds
                            long targetTimestamp = loadedPrimaryAppConfigEvent.getTime().getTimestamp() == null
                                    ? System.currentTimeMillis() / 1000L
                                    : loadedPrimaryAppConfigEvent.getTime().getTimestamp();
                            // Seconds are scaled to milliseconds. If the timestamp is null, the
                            // device wall clock in seconds is used instead, which makes the offset
                            // track local time.
                            updateServerTime(targetTimestamp * 1000, loadedPrimaryAppConfigEvent.getRequestTime());
                            isSynchronized.set(true);
                            LogUtils.d(TAG, "severOffsetTimestamp:" + severOffsetTimestamp);
                        }
                      }
                    } finally {
                        lock.unlock();
                    }

                }
            }
        }
    };

    public synchronized void syncServerTime() {

        LogUtils.d(TAG, "syncServerTime");

        // tryLock returns false at once instead of waiting if the lock is held elsewhere. The lock
        // is released again in the finally block as soon as the task has been handed off, not when
        // the task finishes.
        if (lock.tryLock()) {

            try {

                LogUtils.d(TAG, "in lock");

                // A successful NTP query within the last minute skips any new request.
                if (SystemClock.elapsedRealtime() < expiresTimeNTP) {
                    LogUtils.d(TAG, "last NTP Success Time in time period.");
                    return;
                }

                IGGSDKTask task = new IGGSDKTask();
                task.excuteForTimeConsuming(new IGGSDKTask.IGGSDKTaskRunnable() {

                    @Override
                    public Object run() throws Exception {

                        LogUtils.d(TAG, "start task");

                        // Runs on the background thread and waits for the lock. This serialises it
                        // with the app-config observer and with other sync tasks.
                        lock.lock();
                        try {
                            LogUtils.d(TAG, "start task in lock");

                            LogUtils.d(TAG, "Sync Server Time NTP.");

                            // Cleared so that NTPServer.now() below reflects this query and not an
                            // earlier one.
                            NTPServer.clearCachedInfo();

                            NTPServer ntpServer = new NTPServer();
                            long start = System.currentTimeMillis();

                            ntpServer.withConnectionTimeout(NTP_SERVER_TIME_OUT);
                            // Clamped to the last index because the server list is re-read each
                            // time and may have shrunk since the selector was advanced.
                            String ntpServerAddress = ntpServers().get(Math.min(ntpServerSelector, ntpServers().size() - 1));
                            LogUtils.d(TAG, "NTP Server:" + ntpServerAddress);

                            ntpServer.initialize(ntpServerAddress);
                            long end = System.currentTimeMillis();
                            // The round-trip duration; updateServerTime adds half of it as the
                            // estimated one-way delay.
                            long requestTime = end - start;
                            long ntpTime = NTPServer.now().getTime();

                            LogUtils.d(TAG, "server time:" + ntpTime + ",request time:" + requestTime);

                            // The window starts only after a successful query; a failure leaves it
                            // unchanged, so the next call tries again at once.
                            expiresTimeNTP = SystemClock.elapsedRealtime() + TIME_PERIOD;
                            updateServerTime(ntpTime, requestTime);
                            isSynchronized.set(true);
                        } catch (IOException e) {
                            LogUtils.e(TAG, "", e);

                            if (ntpServerSelector + 1 < ntpServers().size()) {
                                ntpServerSelector++;
                            }
                        } finally {
                            lock.unlock();
                        }
                        return null;
                    }

                }, null);

            } finally {
                lock.unlock();
            }
        }
    }

    public synchronized void updateServerTime(long targetTimestamp, long requestTime) {
        // For example, a target of 10,000,000 at elapsed 4,000 with a request time of 200 gives
        // 10,000,000 − 4,000 + 100 = 9,996,100. At elapsed 5,000, getSeverTimestamp then returns
        // 10,001,100.
        severOffsetTimestamp = targetTimestamp - SystemClock.elapsedRealtime()
                + requestTime / 2;
    }
}
