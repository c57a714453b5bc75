package com.zenderel;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.RemoteViews;

import com.zenderel.gamesdk.nofitication.PushUtil;

/**
 * Gives the texts of a custom notification layout the system's notification text colour, where
 * the system does not decorate the layout itself.
 */
public class BadgeManager {
    private static BadgeManager instance;
    private final int textColor;

    private BadgeManager(Context context) {
        TypedArray a = context.obtainStyledAttributes(android.R.style.TextAppearance_Material_Notification_Title,
                new int[]{android.R.attr.textColor});
        textColor = a.getColor(0, 0xff000000);
        a.recycle();
    }

    /**
     * With the system style the system colours the texts.
     */
    public static boolean isSupported() {
        return !PushUtil.useSystemStyle();
    }

    public static synchronized BadgeManager getInstance(Context context) {
        if (instance == null) {
            instance = new BadgeManager(context.getApplicationContext());
        }
        return instance;
    }

    public void applyBadge(RemoteViews views, int viewId) {
        views.setTextColor(viewId, textColor);
    }
}
