/*
 * Module that owns the process-wide current IGGSession and persists it through SessionStorage.
 * onPreInit must run first: it creates the storage and subscribes to
 * "service_session_has_been_expired", and onAsyncInit then restores the cached session.
 * quickCreate fills or updates the current session after a login, then records a refresh time and
 * stores the session; shouldRefreshSession measures one day from that time. Expiring a session
 * sets its expiry two days in the past, so IGGSession.isSessionExpired reports it, then stores it
 * and posts a notification.
 */
package com.syvitia.sdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.utils.SessionStorage;
import com.syvitia.sdk.notification.IGGNotification;
import com.syvitia.sdk.notification.IGGNotificationCenter;
import com.syvitia.sdk.utils.modules.Module;
import com.syvitia.sdk.utils.modules.ModulesManager;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.LogUtils;

import java.util.Date;

/**
 * IGGSessionManager 管理一个 IGGSession 对象。
 *
 */
public class IGGSessionManager implements Module {
    private static IGGSessionManager sInstance;

    /**
     * Static, so shared by every instance; onDestroy and onIGGIdChange set it to null, so callers
     * of currentSession must handle null.
     */
    private static IGGSession currentSession;
    /**
     * Created in onPreInit; storing, restoring and the refresh timestamp all need it set.
     */
    private SessionStorage sessionStorage;

    private static final String TAG = "IGGSessionManager";

    private IGGNotificationCenter.Observer observer = null;
    
    /**
     * Runs from the observer registered in onPreInit; the session is marked expired before the
     * post, so observers receive a session that already reads as expired.
     */
    private void notifySessionExpired() {
        setSessionToExpire();
        ModulesManager.notificationCenter().postNotification(new IGGNotification("session_has_been_expired", currentSession));
    }

    private void setSessionToExpire() {
        // Two days is 2×24×60×60×1000 = 172,800,000 ms, so from a current time T the stored expiry
        // becomes T − 172,800,000, always in the past. It goes through the same timestampToUTC
        // conversion that quickCreate uses.
        long longExpireTime = new Date().getTime() - 2 * 24 * 60 * 60 * 1000;
        String expireTime = longExpireTime + "";
        LogUtils.e(TAG, "expireTime:" + expireTime + " " + DeviceUtil.timestampToUTC(longExpireTime + ""));

        // Requires a current session, since its expiry is read and overwritten here.
        IGGSession currentSession = sharedInstance().currentSession();
        LogUtils.e(TAG, "session.getTimeToVerify(): " + currentSession.getTimeToVerify());

        if (!TextUtils.isEmpty(longExpireTime + "")) {
            currentSession.setTimeToVerify(DeviceUtil.timestampToUTC(longExpireTime + ""));
            sharedInstance().storeCurrentSession();
        }
    }

    /**
     * 获取 IGGSessionManager 的单例。
     *
     * @return 返回全局唯一的 IGGSessionManager 对象。
     */
    public static IGGSessionManager sharedInstance() {
        if(sInstance == null) {
            sInstance = new IGGSessionManager();
        }
        return sInstance;
    }

    private synchronized void storeSession(IGGSession session) {
        sessionStorage.storeToCache(session);
    }

    /**
     * 获取当前的 Session 对象。
     *
     * @return currentSession 当前的 Session 对象。
     */
    public IGGSession currentSession() {
        return currentSession;
    }

    /**
     * 使本地缓存的 Session 变为无效。
     * @return 返回无效 Session。
     */
    public IGGSession invalidateCurrentSession() {
        // Unlike notifySessionExpired, this posts a different notification name with no session
        // attached, and returns the same object, now marked expired.
        LogUtils.d(TAG,"invalidateCurrentSession");
        setSessionToExpire();
        ModulesManager.notificationCenter().postNotification(new IGGNotification("session_has_been_invalid"));
        return currentSession;
    }

    @Override
    public void onAsyncInit() {
        LogUtils.d(TAG, "从缓存中恢复 Session 数据");
        sharedInstance().restoreAsCurrent();
    }

    @Override
    public void onDestroy() {
        // Only the in-memory reference is dropped; nothing is written to storage here.
        currentSession = null;
    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {        
    }

    @Override
    public void onIGGIdChange(String oldIGGId, String newIGGId) {
        if (currentSession == null)
            return;

        // The session is dropped only when the id really changed and the session still belongs to
        // the old id. A session already moved to the new id, as quickCreate does before reporting
        // the change, is kept.
        if(!oldIGGId.equals(newIGGId) && currentSession().getIGGId().equals(oldIGGId)) {
            currentSession = null;
            LogUtils.d(TAG, "onIGGIdChange");
        }
    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onPreInit(Context context) {
        sessionStorage = new SessionStorage(context);

        observer = new IGGNotificationCenter.Observer() {
            @Override
            public void onNotification(IGGNotification notification) {
                LogUtils.d(TAG, "notifySessionExpired");
                notifySessionExpired();
            }
        };
        ModulesManager.notificationCenter().addObserver("service_session_has_been_expired", observer);
    }

    /**
     * 以 Session 必须的信息快速创建一个 Session 对象。
     *
     * @param loginType 用户登录账号类型 {@link com.syvitia.sdk.IGGSDKConstant.IGGLoginType}。
     * @param IGGId 当前登录用户的 IGGID。
     * @param accessKey 用于网络操作 IGGID 对应用户身份的 Key。
     * @param hasBind 该 Session 的用户账号是否已经绑定。
     * @param timeToVerify 当前登录操作的有效验证过期日期。
     * @param thirdPlatformAccessKey 第三方登录平台用户标识。
     * @param thirdPlatformId 第三方登录平台 ID。
     * @return 返回创建好的 {@link com.syvitia.sdk.account.IGGSession} 对象。
     */
    public IGGSession quickCreate(IGGSDKConstant.IGGLoginType loginType, String IGGId, String accessKey, boolean hasBind, String timeToVerify, String thirdPlatformAccessKey, String thirdPlatformId) {

        // Built first as a temporary so the setters turn nulls into ""; it is then adopted as is
        // or copied field by field. Copying keeps the existing instance, so references taken
        // earlier from currentSession see the new data.
        IGGSession session = new IGGSession();
        session.setLoginType(loginType);
        session.setIGGId(IGGId);
        session.setHasBind(hasBind);
        session.setThirdPlatformAccessKey(thirdPlatformAccessKey);
        session.setThirdPlatformId(thirdPlatformId);
        session.setAccesskey(accessKey);
        String timeToVerifyFormat = timeToVerify;
        // timeToVerify must not be null here. An empty value is kept as no expiry, and any other
        // value is converted to UTC text by DeviceUtil.timestampToUTC.
        if (!timeToVerify.equals("")) {
            timeToVerifyFormat = DeviceUtil.timestampToUTC(timeToVerify);
        }
        session.setTimeToVerify(timeToVerifyFormat);

        LogUtils.d(TAG, "quickCreate => loginType: " + loginType.name() + "|IGGId: " + IGGId + "|accesskey: " + (TextUtils.isEmpty(accessKey) ? "" : "***") +
                "|hasBind: " + hasBind + "|timeToVerify(UTC):" + timeToVerifyFormat
                + "|thirdPlatformAccessKey:" + (TextUtils.isEmpty(session.getThirdPlatformAccessKey()) ? "" : "***")
                + "|thirdPlatformId:" + session.getThirdPlatformId());

        if (currentSession == null) {
            LogUtils.w(TAG, "quickCreate currentSession is null!!");
            currentSession = session;
        } else {
			String previousIGGId = currentSession.getIGGId();
			LogUtils.d(TAG, "quickCreate update currentSession data");
			currentSession.setLoginType(session.getLoginType());
			currentSession.setIGGId(session.getIGGId());
			currentSession.setAccesskey(session.getAccesskey());
			currentSession.setTimeToVerify(session.getTimeToVerify());
			currentSession.setHasBind(session.isHasBind());
			currentSession.setThirdPlatformId(session.getThirdPlatformId());
			currentSession.setThirdPlatformAccessKey(session.getThirdPlatformAccessKey());
			currentSession.setExtra(session.getExtra());
			// A cached SSO token belongs to the previous user, so it is cleared only when the id
			// changes.
			if (!session.getIGGId().equals(previousIGGId)) {
				LogUtils.i(TAG, "other IGGID clear ssotoken.");
				currentSession.setSsoToken(null);
			}

			// Other modules are told about the change on every update, even when the old and new
			// ids are equal.
			ModulesManager.onIGGIdChange(previousIGGId, IGGId);
		}

        // Both branches end here: the refresh time read by shouldRefreshSession is stamped, then
        // the session is persisted.
        refreshSessionTimestamp(new Date());
        storeCurrentSession();
        return currentSession;
    }

    /**
     * 将当前时间值存储到本地保存使用。
     * @param now  Session 刷新的时间
     */
    public void refreshSessionTimestamp(Date now){
        sessionStorage.saveLastRefreshSessionTimestamp(now.getTime());
    }

    /**
     * 从本地恢复 Session 缓存。
     * @return 返回恢复后的 Session。
     */
    public IGGSession restoreAsCurrent() {
        // Restores only when nothing is in memory, so a live session is never replaced.
        // restoreCacheAsCurrent must return a session, because it is logged right away.
        if (currentSession == null) {
            currentSession = sessionStorage.restoreCacheAsCurrent();
            currentSession.dumpToLogCat();
        }
        return currentSession;
    }

    /**
     * One day is 86,400,000 ms; a last refresh exactly that long ago already counts as due.
     */
    public boolean shouldRefreshSession(Date now) {
        long lastRefreshTimestamp = sessionStorage.readLastRefreshSessionTimestamp();
        long distance = now.getTime() - lastRefreshTimestamp;

        long tarrget = 24 * 60 * 60 * 1000;
        return distance >= tarrget;
    }

    /**
     * Requires a current session; this lock and the one in storeSession are both held on the
     * manager.
     */
    public synchronized void storeCurrentSession() {
        LogUtils.d(TAG, "storeCurrentSession");
        currentSession.dumpToLogCat();
        storeSession(currentSession);
    }
}
