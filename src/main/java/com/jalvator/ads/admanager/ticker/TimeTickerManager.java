/*
 * Keeps a list of periodic jobs; each call to run() checks every job on a new background thread
 * and starts those whose interval has passed. perform() hands onPerform to the main thread or a
 * new thread, sometimes after a random delay. When onPerform returns true, performedFinished()
 * saves the finish time under the job's service name and increments a per-day counter kept under
 * serviceName_day and serviceName_count. All of this lives in the inherited preferences file, and
 * each job's constructor reads the saved time back, so intervals carry across restarts.
 */
package com.jalvator.ads.admanager.ticker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class TimeTickerManager extends AbsConfigSharedPreference {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile TimeTickerManager instance;

    private List<AbsTimeTickerRunnable> timeTickerRunnables = new ArrayList<>();

    /**
     * 20 000 ms of slack subtracted from a job's interval in needPerform, so a tick that arrives
     * slightly before the full interval still triggers the job.
     */
    public static final long VALUE_0_02 = 1000 * 20;

    private TimeTickerManager() {
    }

    public static TimeTickerManager getInstance() {
        if (instance == null) {
            synchronized (TimeTickerManager.class) {
                if (instance == null) {
                    instance = new TimeTickerManager();
                }
            }
        }
        return instance;
    }

    /***
     * 获取当天执行次数
     * @param context
     * @param tag
     * @return
     */
    public int getDayCount(Context context, String tag) {
        // Return codes: -2 for an empty tag, -1 if no day was ever stored, 0 if the stored day is
        // before today, otherwise today's stored count (or -1 if the count key is missing).
        if (TextUtils.isEmpty(tag)) {
            return -2;
        }
        String key = tag + ("_day");
        int ticker_day = getInt(context, key, 0);
        if (ticker_day == 0) {
            return -1;
        }
        // A stored day earlier than today means today's counting has not started yet, so the count
        // is 0 rather than yesterday's stale value.
        if (getDayInt() > ticker_day) {
            return 0;
        }
        String key2 = tag + ("_count");
        return getInt(context, key2, -1);
    }

    /***
     * 设置今日执行次数
     * @param context
     * @param tag
     */
    public void setDayCount(Context context, String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        String key = tag + ("_day");
        int ticker_day = getInt(context, key, 0);
        int dayInt = getDayInt();
        int count = 0;
        // On a new day the count starts from 0 and becomes 1 after the increment. On the same day
        // the stored count is read and incremented, for example 3 becomes 4.
        if (dayInt > ticker_day) {
            putInt(context, tag + ("_day"), dayInt);
        } else {
            count = getInt(context, tag + ("_count"), count);
        }
        count++;
        putInt(context, tag + ("_count"), count);
    }

    public int getDayInt() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int date = now.get(Calendar.DATE);
        // Calendar.MONTH is zero-based, so year Y, month index M and day D give Y*10000 + M*100 +
        // D. Because M*100 + D stays below 10000, later days always give larger values, which the
        // ">" checks in getDayCount and setDayCount rely on.
        return year * 10000 + month * 100 + date;
    }

    void run() {
        try {
            new Thread(() -> {
                // Holding the manager's lock keeps addRunnable and removeRunnable from changing
                // the list mid-iteration. perform() only schedules work, so onPerform itself runs
                // outside this lock.
                synchronized (TimeTickerManager.this) {
                    for (AbsTimeTickerRunnable timeTickerRunnable : timeTickerRunnables) {
                        if (timeTickerRunnable == null) {
                            continue;
                        }
                        if (timeTickerRunnable.needPerform()) {
                            timeTickerRunnable.perform();
                        }
                    }
                }
            }).start();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /***
     * 添加检查项
     * @param runnable 检查项
     */
    public synchronized void addRunnable(AbsTimeTickerRunnable runnable) {
        if (runnable != null && !timeTickerRunnables.contains(runnable)) {
            // Clears the destroyed flag, so a job that was removed earlier becomes runnable again
            // when it is re-added.
            runnable.reset();
            timeTickerRunnables.add(runnable);
        }
    }

    /***
     * 删除检查项，删除后自动销毁检查项支持的检查动作。
     * @param runnable 检查项
     */
    public synchronized void removeRunnable(AbsTimeTickerRunnable runnable) {
        if (runnable != null && timeTickerRunnables.contains(runnable)) {
            // A destroyed job answers false from needPerform, so it stops running even if
            // something else still holds a reference to it.
            runnable.destroy();
            timeTickerRunnables.remove(runnable);
        }
    }

    public abstract static class AbsTimeTickerRunnable {

        /***
         * 标识，不能为空。
         */
        private String mServiceName;

        /***
         * 上一次刷新时间
         */
        private long mUpdateTime;

        /**
         * 是否可调整时间
         */
        private boolean mCanAdjust;

        private boolean mUseMainThread;

        /***
         * 两次检查动作的间隔时间，最小值6W毫秒
         */
        private long mIntervalMillis;

        /***
         * 是否销毁，当销毁时TimeTickerRunnable内唯一的检查动作失效
         */
        private boolean mIsDestroy;

        /**
         * One handler on the main looper, shared by every job, used when a job asks to run on the
         * main thread.
         */
        public final static Handler mHandler = new Handler(Looper.getMainLooper());

        public AbsTimeTickerRunnable(Context context, String serviceName, boolean canAdjust, boolean useMainThread, long intervalMillis) {
            this.mServiceName = serviceName;
            this.mCanAdjust = canAdjust;
            this.mIntervalMillis = intervalMillis;
            this.mUseMainThread = useMainThread;
            // Seeds the last-run time from the value performedFinished stored under the same
            // service name. A value of 0 makes the job due on the first check.
            mUpdateTime = TimeTickerManager.getInstance().getLong(context, getServiceName(), 0);
        }

        public final void updateCanAdjust(boolean canAdjust) {
            this.mCanAdjust = canAdjust;
        }

        public final void updateIntervalMillis(long intervalMillis) {
            this.mIntervalMillis = intervalMillis;
        }

        public final void updateUseMainThread(boolean useMainThread) {
            this.mUseMainThread = useMainThread;
        }

        public synchronized final void destroy() {
            this.mIsDestroy = true;
        }

        public final String getServiceName() {
            return mServiceName;
        }

        protected boolean needPerform() {
            if (mIsDestroy) {
                return false;
            }
            final long updateTime = mUpdateTime;
            final long currentTime = System.currentTimeMillis();
            // Intervals of 60000 ms or less run on every check. Otherwise, with an interval of
            // 300000 the job runs once more than 280000 ms have passed since the last successful
            // finish.
            if (mIntervalMillis <= 60000 || (currentTime - updateTime) > (mIntervalMillis - VALUE_0_02)) {
                return true;
            }
            return false;
        }

        /***
         * 执行检查动作
         */
        protected final void perform() {
            final boolean useMainThread = mUseMainThread;
            final boolean canAdjust = mCanAdjust;
            // With adjustment on, the delay is a whole number of seconds from 0 to 39, for example
            // 17 from the modulo becomes 17000 ms. With adjustment off, the delay is 0.
            final long delay = canAdjust ? Math.abs(new Random(System.nanoTime()).nextInt()) % 40 * 1000L : 0;
            final Runnable runnable = () -> {
                final Context applicationContext = OptAdGlobalConfig.getInstance().getApplicationContext();
                // onPerform receives the per-day count from getDayCount. Only a true result
                // records the run; a false result leaves the old time in place, so the next tick
                // retries.
                if (onPerform(applicationContext, TimeTickerManager.getInstance().getDayCount(applicationContext, getServiceName()))) {
                    performedFinished();
                }
            };
            if (useMainThread) {
                if (canAdjust) {
                    mHandler.postDelayed(runnable, delay);
                } else {
                    mHandler.post(runnable);
                }
            } else {
                if (canAdjust) {
                    new Thread(() -> {
                        try {
                            Thread.sleep(delay);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        runnable.run();
                    }).start();
                } else {
                    new Thread(runnable).start();
                }
            }
        }

        public abstract boolean onPerform(Context context, int dayCount);

        public final void performedFinished() {
            // Updates the in-memory time used by needPerform and persists it under the service
            // name, then increments today's counter.
            mUpdateTime = System.currentTimeMillis();
            final Context applicationContext = OptAdGlobalConfig.getInstance().getApplicationContext();
            TimeTickerManager.getInstance().putLong(applicationContext, getServiceName(), mUpdateTime);
            TimeTickerManager.getInstance().setDayCount(applicationContext, getServiceName());
        }

        public synchronized final void reset() {
            this.mIsDestroy = false;
        }
    }

}
