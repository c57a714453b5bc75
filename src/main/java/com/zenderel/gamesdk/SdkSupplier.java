/*
 * Host-side callbacks and data that the push component asks for. Every hook has a do-nothing or
 * null default except getResidentNotificationIntent, which each subclass must provide. An instance
 * is registered through PushSdk.setSupplier and read back through PushSdk.getSupplier.
 */
package com.zenderel.gamesdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenderel.gamesdk.nofitication.GameNotification;
import com.zenderel.gamesdk.nofitication.data.PushLink;

import java.util.Map;

/**
 * 由业务方提供的数据,这些数据需要由业务方自己来控制
 */
public abstract class SdkSupplier {
    /**
     * 创建常驻栏通知，开发者可自定义
     */
    public GameNotification createResidentNotification(Context context, Object payload) {
        return null;
    }

    public Boolean customRule1(String value, Bundle extraBundle) {
        return null;
    }

    public Boolean customRule2(String value, Bundle extraBundle) {
        return null;
    }

    public String formatNotificationContent(Context c,
                                            String packageName,
                                            String originContent,
                                            String pushName,
                                            Bundle payload) {
        return null;
    }

    public void formatNotificationEnd(Context c,
                                      String packageName,
                                      String title,
                                      Bundle payload) {
    }

    public abstract Intent getResidentNotificationIntent(Context context);

    public String appLanguage() {
        return null;
    }

    public void onFirebaseRecordException(Throwable e) {
        // 回到业务调用
    }

    public void onTimeTick(Context c) {
    }

    public void onAFConversionListener(Context context, String keyName, String keyVal, Map<String, Object> conversionData) {
    }

    /**
     * A tap on a resident notification button that broadcasts com.zenderel.resident.action.
     */
    public void onResidentNotificationAction(Context context, Bundle extras) {
    }

    public Integer getLevel(Bundle extras) {
        return null;
    }

    // change notification link intent
    public Intent getNotificationLink(Context context, PushLink pushLink, Bundle extras) {
        // Builds an ACTION_VIEW intent only for a link flagged as a URL or an app link whose text
        // is non-empty. For example, a URL link with empty text returns null, and so does a link
        // that is neither kind. The parsed URI is used as it is, with no further checks.
        if (pushLink == null) {
            return null;
        }
        if ((!pushLink.isLinkURL() && !pushLink.isAppLink()) || TextUtils.isEmpty(pushLink.link)) {
            return null;
        }
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(pushLink.link));
        return i;
    }

}
