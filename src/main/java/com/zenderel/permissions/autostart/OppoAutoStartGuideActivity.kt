/*
 * Shows the OPPO auto-start guide with the app's icon, its name and a scrolling hint. A tap opens
 * the OPPO auto-start settings and falls back to the general settings screen if that fails. init
 * reads the "intent_bundle" extra into extras, which setupContent sends with the show event. When
 * settings returns, the result handler calls the settings helper and finishes, so the guide closes
 * once the user comes back.
 */
package com.zenderel.permissions.autostart

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.zenderel.OppoAutoStartGuideBinding
import com.zenderel.gamesdk.R
import com.zenderel.permissions.base.BaseBindingActivity
import com.zenderel.permissions.base.supplier.EventIds
import com.zenderel.permissions.util.AppIconHelper
import com.zenderel.permissions.util.EventTracker
import com.zenderel.permissions.util.PermissionSettingsHelper

/**
 * OPPO(欧珀) 机型的自启动引导页面
 */
internal class OppoAutoStartGuideActivity : BaseBindingActivity<OppoAutoStartGuideBinding>() {

    /**
     * 跳转设置页面的结果回调
     */
    private val settingsLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> onSettingsResult(result) }
    /**
     * Null until init runs; it then holds the bundle stored under "intent_bundle", or null when
     * the starter passed none.
     */
    private var extras: Bundle? = null
    /**
     * Called for any result code when the settings screen returns, and then closes the guide.
     */
    private fun onSettingsResult(result: ActivityResult) {
        PermissionSettingsHelper.killSettingsBackground(this)
        finish()
    }

    /**
     * 点击事件处理
     */
    private fun onGuideClick(view: View) {
        // While throttled, taps are dropped, so repeated quick taps do not stack settings screens.
        if (!AppIconHelper.isThrottled()) {
            openAutoStartSettings()
        }
    }

    override fun inflateBinding(container: ViewGroup?) = OppoAutoStartGuideBinding.inflate(this.layoutInflater, container, false)

    companion object Launcher

    override fun setupContent() {
        EventTracker.logEvent(EventIds.perms_guide_show_autostart, extras)
        binding.rootLayout.setOnClickListener { v -> onGuideClick(v) }
    }


    /**
     * 打开OPPO自启动设置页
     * 先尝试专用 Intent，失败则降级为通用设置页
     */
    private fun openAutoStartSettings() {
        try {
            settingsLauncher.launch(PermissionSettingsHelper.oppoAutoStartIntent(this))
        } catch (_: Exception) {
            // Reached when building the OPPO intent throws or when no activity handles it.
            settingsLauncher.launch(Intent(Settings.ACTION_SETTINGS))
        }
    }

    override fun init() {
        extras = intent.getBundleExtra("intent_bundle")
        val titleText = getString(R.string.prems_autostart_txt_title)
        setToolbarTitle(titleText)
        // 动态内容
        val appName = AppIconHelper.getAppLabel(this)
        val scrollText = getString(R.string.prems_autostart_scroll_txt, appName)
        binding.contentText.text = scrollText

        // The icon comes from a resource id rather than a bitmap, and the label is looked up a
        // second time for the name row.
        binding.appIcon.setImageResource(AppIconHelper.getAppIconResId(this))
        binding.appNameText.text = AppIconHelper.getAppLabel(this)
    }
}
