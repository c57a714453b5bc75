/*
 * Starts the account-sync auth helper with an AccountConfig built from the given context;
 * isAuthEnabled returns a constant that is always true.
 */
package com.zenderel;

import android.content.Context;

import com.zenderel.android.daemon.auth.AccountSyncHelper;

/**
 * 鉴权模块初始化入口。
 */
public class AuthBootstrap {

    private static final boolean AUTH_ENABLED = true;

    public static boolean isAuthEnabled() {
        return AUTH_ENABLED;
    }

    /**
     * 初始化鉴权模块。
     *
     * @param context 上下文对象
     */
    public static void initAuth(Context context) {
        AccountSyncHelper.start(new AccountConfig(context));
    }
}
