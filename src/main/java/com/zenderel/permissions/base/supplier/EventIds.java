/*
 * Identifiers for analytics events about the permission guide, confirm dialog and notification
 * status. PermissionSettingsActivity passes them to EventTracker.logEvent, and EventReporter
 * receives them.
 */
package com.zenderel.permissions.base.supplier;

public enum EventIds {
    /**
     * 权限引导页展示
     *
     */
    perms_show_auto,

    /**
     * Notification counterpart of perms_show_auto.
     */
    perms_show_notifiy,

    /**
     * 权限引导页自启动按钮点击
     *
     */
    perms_click_auto,

    /**
     * Notification counterpart of perms_click_auto.
     */
    perms_click_notifiy,

    /**
     * 权限引导页关闭按钮点击
     */
    perms_click_close_auto,
    /**
     * Notification counterpart of perms_click_close_auto.
     */
    perms_click_close_notifiy,

    /**
     * 引导页展示
     */
    perms_guide_show_autostart,

    /**
     * Notification counterpart of perms_guide_show_autostart.
     */
    perms_guide_show_notify,

    /**
     * 引导页：未展示场景（开关关闭）
     */
    perms_guide_show_none,

    /**
     * 确认页展示：展示确认页弹窗（开启）
     */
    perms_confirm_show_success,

    /**
     * 确认页展示：未展示确认页（弹窗）
     */
    perms_confirm_show_none,

    /**
     * 确认页按钮点击：进行授权
     */
    perms_confirm_click_open,

    /**
     * 确认页按钮点击：不开启
     */
    perms_confirm_click_none,

    /**
     * 确认页按钮点击：关闭
     */
    perms_confirm_click_close,

    /**
     * 用户授权状态：用户授权通知权限（开启）
     */
    perms_notifiy_is_allowed,

    /**
     * 用户授权状态：用户未授权通知权限（关闭）
     */
    perms_notifiy_is_not_allowed,
}
