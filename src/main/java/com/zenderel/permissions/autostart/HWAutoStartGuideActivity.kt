/*
 * Shows a Huawei auto-start guide with a toolbar title, an explanatory text and an app-icon
 * animation. A tap opens the vendor auto-start settings through an activity-result launcher and
 * falls back to the general settings screen if that fails. Launcher.launch passes a bundle under
 * "intent_bundle", which init stores in extras and setupContent attaches to the show event. When
 * settings returns, onSettingsResult calls the settings helper and closes the guide, so each tap
 * that gets past the throttle ends the screen.
 */
package com.zenderel.permissions.autostart

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.zenderel.HWAutoStartGuideBinding
import com.zenderel.gamesdk.R
import com.zenderel.permissions.base.BaseBindingActivity
import com.zenderel.permissions.base.supplier.EventIds
import com.zenderel.permissions.util.AppIconHelper
import com.zenderel.permissions.util.EventTracker
import com.zenderel.permissions.util.PermissionSettingsHelper

/**
 * 华为自启动引导页面，带 Lottie 动画，点击跳转自启动设置
 */
internal class HWAutoStartGuideActivity : BaseBindingActivity<HWAutoStartGuideBinding>() {

    /**
     * 跳转设置页面的结果回调
     */
    private val settingsLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> onSettingsResult(result) }

    private var iconBitmap: Bitmap? = null
    /**
     * Null until init reads the launch bundle; after that it goes unchanged to the event tracker,
     * so a launch without a bundle logs with null extras.
     */
    private var extras: Bundle? = null

    /**
     * Runs for any result code once the user comes back from the settings screen, and then closes
     * the guide.
     */
    private fun onSettingsResult(result: ActivityResult) {
        PermissionSettingsHelper.killSettingsBackground(this)
        finish()
    }

    /**
     * 点击事件处理
     */
    private fun onGuideClick(view: View) {
        // Taps are ignored while throttled, so quick repeats don't open settings twice. The guide
        // stays open until settings returns its result.
        if (!AppIconHelper.isThrottled()) {
            openAutoStartSettings()
        }
    }

    override fun inflateBinding(container: ViewGroup?) = HWAutoStartGuideBinding.inflate(this.layoutInflater, container, false)

    companion object Launcher {
        // Kept in the companion, so one value is shared by every instance for the life of the
        // process. When true, init takes the animation branch and resets it to false, so the next
        // launch on API 26 or later shows the highlighted text again.
        private var hintShown = false
        fun launch(context: Context, bundle: Bundle?) {
            val intent = Intent(context, HWAutoStartGuideActivity::class.java)
            // Stored under the key that init reads back with getBundleExtra; a null bundle gives
            // null extras.
            intent.putExtra("intent_bundle", bundle)
            context.startActivity(intent)
        }
    }

    override fun setupContent() {
        EventTracker.logEvent(EventIds.perms_guide_show_autostart, extras)
        binding.rootLayout.setOnClickListener { v -> onGuideClick(v) }
    }

    /**
     * 加载引导步骤动画 ICON 图标
     */
    private fun loadStepIcon() {
        iconBitmap = AppIconHelper.loadAppIconAnimation(this, binding.lottieView, 90, 90)
    }

    /**
     * 打开华为自启动设置页
     * 先尝试 Huawei 专用 Intent，失败则降级为通用设置页
     */
    private fun openAutoStartSettings() {
        try {
            val intent = PermissionSettingsHelper.huaweiAutoStartIntent(this)
            settingsLauncher.launch(intent)
        } catch (_: Exception) {
            // Reached when building the Huawei intent throws or when launch throws because no
            // activity handles the intent, such as ActivityNotFoundException.
            settingsLauncher.launch(Intent(Settings.ACTION_SETTINGS))
        }
    }

    override fun init() {
        val title = getString(R.string.prems_autostart_perm_hw)
        setToolbarTitle(title)
        extras = intent.getBundleExtra("intent_bundle")
        val appName = AppIconHelper.getAppLabel(this)
        // API 26 and later, with the hint not yet shown, get a static highlighted text; older
        // releases, or a set hintShown, get the scripted animation and the hint row is hidden.
        if (Build.VERSION.SDK_INT >= 26 && !hintShown) {
            val content = getString(R.string.prems_autostart_hw_guide_content2, appName)
            val hint = ", " + getString(R.string.prems_autostart_hw_guide_content3)
            val text = content + hint
            val spannable = SpannableString(text)
            // Highlights the appName.length characters just before the hint, which is the app name
            // only when the formatted content ends with it. Example: content "Allow Foo" (9 chars)
            // and appName "Foo" give start 9 and a coloured span over 6..9.
            val start = text.indexOf(hint)
            if (start != -1) {
                // 高亮提示前面的应用名
                val indexStart = start - appName.length
                spannable.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(this, R.color.prems_auto_hw_hint)),
                    indexStart,
                    start,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            binding.contentText.text = spannable
        } else {
            if (hintShown) {
                hintShown = false
            }
            binding.lottieView.setAnimation(R.raw.perms_autostart_guide_hw_7)
            binding.lottieView.playAnimation()
            val scrollText = getString(R.string.prems_autostart_scroll_txt, appName)
            binding.contentText.text = scrollText
            binding.hintLayout.visibility = View.GONE
        }


        // Runs after either branch, so the icon animation is loaded into lottieView after any
        // setAnimation call above.
        loadStepIcon()
    }

    override fun onDestroy() {
        // Stops the Lottie animation and drops its listeners before the base class is torn down,
        // so no animator callback reaches a destroyed activity.
        binding.lottieView.cancelAnimation()
        binding.lottieView.removeAllAnimatorListeners()
        super.onDestroy()
    }
}
