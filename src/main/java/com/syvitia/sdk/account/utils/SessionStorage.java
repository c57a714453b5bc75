/*
 * Saves the signed-in session field by field in the "IGGSDK_session" LocalStorage and rebuilds it
 * later. storeToCache and restoreCacheAsCurrent use the same keys, so a field added to one must be
 * added to the other. The SSO token is kept as two entries, its text and its expiry. A separate
 * key holds when the session was last refreshed.
 */
package com.syvitia.sdk.account.utils;

import android.content.Context;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.ssotoken.IGGSSOToken;
import com.syvitia.util.LocalStorage;

/**
 * Keeps the current session, with its web SSO token, and the time it was last refreshed.
 */
public class SessionStorage {

    private final LocalStorage storage;

    public SessionStorage(Context context) {
        storage = new LocalStorage(context, "IGGSDK_session");
    }

    public void storeToCache(IGGSession session) {
        // The login type is stored by enum name, and a null type is stored as null so that restore
        // falls back to NONE.
        storage.writeString("login_type", session.getLoginType() == null ? null : session.getLoginType().name());
        storage.writeString("iggid", session.getIGGId());
        storage.writeString("access_key", session.getAccesskey());
        storage.writeString("time_to_verify", session.getTimeToVerify());
        storage.writeBoolean("has_bind", session.isHasBind());
        storage.writeString("third_platform_id", session.getThirdPlatformId());
        storage.writeString("third_platform_access_key", session.getThirdPlatformAccessKey());
        IGGSSOToken token = session.getSsoToken();
        storage.writeString("sso_token", token == null ? null : token.getSsoToken());
        // With no token, the expiry is written as 0 beside a null text.
        storage.writeLong("sso_token_expires_at", token == null ? 0 : token.getExpiresAt());
    }

    /**
     * The kept session; with none kept, an empty one of login type NONE.
     */
    public IGGSession restoreCacheAsCurrent() {
        IGGSession session = new IGGSession();
        String loginType = storage.readString("login_type");
        // valueOf throws IllegalArgumentException when the stored name matches no IGGLoginType
        // constant.
        session.setLoginType(loginType == null ? IGGSDKConstant.IGGLoginType.NONE : IGGSDKConstant.IGGLoginType.valueOf(loginType));
        session.setIGGId(storage.readString("iggid"));
        session.setAccesskey(storage.readString("access_key"));
        session.setTimeToVerify(storage.readString("time_to_verify"));
        session.setHasBind(storage.readBoolean("has_bind"));
        session.setThirdPlatformId(storage.readString("third_platform_id"));
        session.setThirdPlatformAccessKey(storage.readString("third_platform_access_key"));
        String ssoToken = storage.readString("sso_token");
        // A token is rebuilt only when its text reads back non-null. The token's own isValid then
        // judges the restored expiry.
        if (ssoToken != null) {
            session.setSsoToken(new IGGSSOToken(ssoToken, storage.readLong("sso_token_expires_at")));
        }
        return session;
    }

    public void saveLastRefreshSessionTimestamp(long timestamp) {
        storage.writeLong("last_refresh_session_timestamp", timestamp);
    }

    public long readLastRefreshSessionTimestamp() {
        return storage.readLong("last_refresh_session_timestamp");
    }
}
