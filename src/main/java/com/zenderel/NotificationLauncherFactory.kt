package com.zenderel

import android.app.Notification
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import com.zenderel.push.util.permission.Nf13PermissionLauncher
import com.zenderel.push.util.permission.NfPermissionSettingsLauncher

/**
 * 通知启动器工厂
 *
 * 提供创建通知权限启动器、设置页启动器以及构建/展示通知的入口方法。
 */
object NotificationLauncherFactory {

    // ========== 权限请求启动器 ==========

    /**
     * 创建权限请求启动器（用于 [androidx.activity.ComponentActivity]）
     *
     * @param activity ComponentActivity 实例
     * @return [Nf13PermissionLauncher] 权限请求启动器
     */
    fun createPermissionLauncher(activity: ComponentActivity): Nf13PermissionLauncher {
        // Each call creates a new launcher, and nothing is cached here. The Fragment variant at
        // createPermissionLauncherForFragment follows the same rule.
        return Nf13PermissionLauncher(activity)
    }

    /**
     * 创建权限请求启动器（用于 [androidx.fragment.app.Fragment]）
     *
     * @param fragment Fragment 实例
     * @return Nf13PermissionLauncher 权限请求启动器
     */
    fun createPermissionLauncherForFragment(fragment: Fragment): Nf13PermissionLauncher {
        return Nf13PermissionLauncher(fragment)
    }

    // ========== 通知展示 ==========

    /**
     * 构建通知
     *
     * @param context Android 上下文
     * @param builder 通知配置
     * @param data 通知数据负载
     * @return 构建得到的系统通知对象
     */
    suspend fun <T : NfNotificationData> showNotification(
        context: Context,
        builder: NfNotificationBuilder<T>,
        data: T
    ): Notification? {
        // Despite its name, this only builds the Notification through buildNotification and
        // returns it. It is dispatchNotification that calls NotificationHelper.showNotification.
        return NotificationHelper.buildNotification(context, builder, data)
    }

    /**
     * 展示通知（不返回通知对象）
     *
     * @param context Android 上下文
     * @param config 通知配置
     * @param data 通知数据负载
     */
    suspend fun <T : NfNotificationData> dispatchNotification(context: Context, config: NfNotificationBuilder<T>, data: T) {
        // Whatever NotificationHelper.showNotification produces is discarded, so callers get no
        // Notification or status back.
        NotificationHelper.showNotification(context, config, data)
    }

    // ========== 设置页启动器 ==========

    /**
     * 创建通知设置页启动器（用于 [androidx.activity.ComponentActivity]）
     *
     * @param activity ComponentActivity 实例
     * @return [NfPermissionSettingsLauncher] 设置页启动器
     */
    fun createSettingsLauncher(activity: ComponentActivity): NfPermissionSettingsLauncher {
        return NfPermissionSettingsLauncher(activity)
    }

    /**
     * 创建通知设置页启动器（用于 [androidx.fragment.app.Fragment]）
     *
     * @param fragment Fragment 实例
     * @return [NfPermissionSettingsLauncher] 设置页启动器
     */
    fun createSettingsLauncherForFragment(fragment: Fragment): NfPermissionSettingsLauncher {
        return NfPermissionSettingsLauncher(fragment)
    }
}
