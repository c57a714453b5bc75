/*
 * Tracks sessions and sub-sessions in Preferences and emits session events through
 * AnalyticsTracker. onSessionStart and onSessionEnd pass type 1 or 2 to handleSessionEvent on
 * DeviceInfo2.runAsync. A start within 30 minutes of the last end keeps the session and opens a
 * new sub-session; otherwise the current time becomes the new session id. An end adds
 * elapsed-realtime time since the pending sub-session start to the stored duration. Static timing
 * fields carry state between calls, and each instance only freezes values for buildEvents.
 */
package com.zenderel;

import android.content.Context;
import android.os.SystemClock;

import com.zenderel.analysis.AnalyticsTracker;
import com.zenderel.analysis.TimeUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class SessionEvent extends SimpleEvent {

    private final int type;
    private final long sessionId, sessionDuration;
    private final long subSessionId, subSessionDuration;
    private final long timestamp;

    /**
     * Elapsed-realtime mark of the latest sub-session start, or -1 when none is pending.
     */
    private static volatile long pendingStartElapsed = -1L;

    /**
     * Elapsed-realtime mark of the latest end, preferred over wall-clock time for the gap check.
     */
    private static volatile long lastElapsedRealtime = -1L;

    private SessionEvent(int type, long sessionId, long duration, long subSessionId, long subSessionDuration) {
        this.type = type;
        this.sessionId = sessionId;
        this.sessionDuration = duration;
        this.subSessionId = subSessionId;
        this.subSessionDuration = subSessionDuration;
        this.timestamp = TimeUtils.now();
    }

    /**
     * Clears the pending start in every case, so a second end without a new start gets -1.
     */
    private static long consumePendingStart(long sessionId, long subSessionId) {
        long t = pendingStartElapsed;
        pendingStartElapsed = -1L;
        if ((-1L == sessionId) || (-1L == subSessionId)) {
            return -1;
        }
        return t;
    }

    private static long startSubSession(Context context, long sessionId, long frameworkTime) {
        Preferences.remove("key_sub_end_time");

        lastElapsedRealtime = -1L;
        pendingStartElapsed = frameworkTime;
        long subSession = sessionId + 1;
        Preferences.putLong("key_sub_session_id", subSession);
        return subSession;
    }

    private static void startSession(Context context, int type, long sessionId) {
        // Used when an end finds no pending start. It opens a session with duration 1 and sends a
        // sub-session id of sessionId + 1 that is never saved.
        Preferences.putLong("key_session_duration", 1);
        Preferences.putLong("key_session_id", sessionId);
        long subSession = sessionId + 1;
        AnalyticsTracker.getInstance().sendEvent(new SessionEvent(type, sessionId, 1L, subSession, 1L));
    }

    private static void endSession(Context context, long now, long frameworkTime, boolean fromLast, String from) {
        Preferences.remove("key_session_duration");
        Preferences.putLong("key_session_id", now);
        long subSession = startSubSession(context, now, frameworkTime);
        AnalyticsTracker.getInstance().sendEvent(new SessionEvent(1, now, 0L, subSession, 0L));
    }

    private static void scheduleSessionEvent(Context context, int type) {
        final Context entity = AppInfoHelper.getAppContext(context);
        DeviceInfo2.runAsync(() -> {
            handleSessionEvent(entity, type);
            return null;
        });
    }

    private static void handleSessionEvent(Context context, int type) {
        long now = System.currentTimeMillis();
        long frameworkTime = SystemClock.elapsedRealtime();
        if (1 == type) {
            // -1 means no end was recorded since the last sub-session start, so a new session
            // begins.
            long tEnd = Preferences.getLong("key_sub_end_time", -1L);
            String from;
            boolean fromLast;
            if (-1L == tEnd) {
                from = "@1";
                fromLast = true;
            } else {
                long delta;
                // After a process restart lastElapsedRealtime is -1, so wall-clock time since the
                // stored end is used instead.
                if (-1L != lastElapsedRealtime) {
                    delta = frameworkTime - lastElapsedRealtime;
                } else {
                    delta = now - tEnd;
                }
                // Example: an end at 10:00 and a start at 10:20 gives 1,200,000 ms, inside
                // 1,800,000, so the session continues. A start at 10:40 opens a new one.
                if (Math.abs(delta) <= 30 * 60 * 1000) {
                    long prevId = getSessionId(context);
                    if (-1L != prevId) {
                        long subId = startSubSession(context, now, frameworkTime);
                        AnalyticsTracker.getInstance().sendEvent(new SessionEvent(1, prevId, 0L, subId, 0L));
                        return;
                    }
                    from = "@3";
                    fromLast = false;
                } else {
                    from = "@2";
                    fromLast = false;
                }
            }
            endSession(context, now, frameworkTime, fromLast, from);
        } else {
            Preferences.putLong("key_sub_end_time", now);
            lastElapsedRealtime = frameworkTime;
            long prevId = getSessionId(context);
            long subId = Preferences.getLong("key_sub_session_id", -1L);

            long start = consumePendingStart(prevId, subId);
            if (start == -1L) {
                startSession(context, 2, now);
                return;
            }

            long duration = frameworkTime - start;
            // Clamped to 1 ms so a zero or backwards elapsed value still counts.
            if (duration <= 0) {
                duration = 1;
            }

            long prev = Preferences.getLong("key_session_duration", 0L);
            // Example: a stored 60,000 plus this sub-session's 30,000 sends session_duration
            // 90,000 and sub_session_duration 30,000.
            duration += prev;
            Preferences.putLong("key_session_duration", duration);
            AnalyticsTracker.getInstance().sendEvent(new SessionEvent(2, prevId, duration, subId, duration - prev));
        }
    }

    public static long getSessionId(Context context) {
        return Preferences.getLong("key_session_id", -1L);
    }

    public static void onSessionEnd(Context context) {
        scheduleSessionEvent(context, 2);
    }

    public static void onSessionStart(Context context) {
        scheduleSessionEvent(context, 1);
    }

    @Override
    protected JsonArray buildEvents(Context context) {
        JsonArray arrayEvents = new JsonArray();
        try {
            JsonObject event = new JsonObject();
            event.addProperty("event", "session");

            event.addProperty("type", this.type);

            // Zero durations, as start events carry, are left out of the JSON.
            if (this.sessionDuration > 0) {
                event.addProperty("session_duration", this.sessionDuration);
            }

            event.addProperty("session_id", this.sessionId + "_n1");
            if (this.subSessionDuration > 0) {
                event.addProperty("sub_session_duration", this.subSessionDuration);
            }

            event.addProperty("sub_session_id", this.subSessionId + "_n1");
            event.addProperty("timestamp", this.timestamp);

            arrayEvents.add(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayEvents;
    }
}
