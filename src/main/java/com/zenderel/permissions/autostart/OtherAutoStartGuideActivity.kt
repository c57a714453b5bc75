/*
 * Shows a generic auto-start guide with a scrolling hint and an app-icon animation; it only
 * explains and never opens settings. onCreate inflates the nullable binding, logs the show event
 * with the "intent_bundle" extra, fills the views in init and then makes the whole root tappable.
 * Tapping the root or the close button, or pressing back, finishes the screen with no transition
 * animation.
 */
package com.zenderel.permissions.autostart

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.zenderel.OtherAutoStartGuideBinding
import com.zenderel.gamesdk.R
import com.zenderel.permissions.base.supplier.EventIds
import com.zenderel.permissions.util.AppIconHelper
import com.zenderel.permissions.util.EventTracker

/**
 * 其他机型的自启动引导页面
 */
internal class OtherAutoStartGuideActivity : AppCompatActivity() {

    /**
     * Null until onCreate inflates it; init and onDestroy return early while it is null.
     */
    private var binding: OtherAutoStartGuideBinding? = null

    private var iconBitmap: Bitmap? = null
    private var extras: Bundle? = null

    /**
     * Must run after onCreate sets the binding, or it returns without filling anything.
     */
    fun init() {
        val binding = binding ?: return
        // 动态内容
        val appName = AppIconHelper.getAppLabel(this)
        val scrollText = getString(R.string.prems_autostart_scroll_txt, appName)
        binding.contentText.text = scrollText

        binding.closeButton.setOnClickListener { v ->
            onCloseClick(v)
        }

        // 加载动画图标
        iconBitmap = AppIconHelper.loadAppIconAnimation(this,binding.lottieView, 90, 90)
    }
    /**
     * 点击事件处理
     */
    private fun onRootClick(view: View) {
        finish()
        // Passing 0 for both animations makes the exit happen without a transition.
        overridePendingTransition(0,0)
    }

    /**
     * 其它机型的引导退出
     * */
    private fun onCloseClick(view: View) {
        finish()
        overridePendingTransition(0,0)
    }

    companion object Launcher {
        fun launch(context: Context, extras: Bundle?) {
            Log.d("OtherAutoStart", "startOtherAutoStart")

            val intent = Intent(context, OtherAutoStartGuideActivity::class.java)
            intent.putExtra("intent_bundle", extras)
            context.startActivity(intent)
        }
    }

    /**
     * 点击返回键直接退出
     * */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(0,0)
    }

    /**
     * 初始化
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 初始化 ViewBinding
        binding = OtherAutoStartGuideBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        extras = intent.getBundleExtra("intent_bundle")
        EventTracker.logEvent(EventIds.perms_guide_show_autostart, extras)
        init()

        // Set after init, so the root handles taps anywhere the close button does not take them.
        setupRootClick()
    }

    /**
     * 点击任意地方退出
     */
    private fun setupRootClick() {
        binding?.root?.setOnClickListener { v ->
            onRootClick(v)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the icon animation and clears its listeners so nothing keeps running once the
        // activity is gone.
        val binding = binding ?: return
        binding.lottieView?.cancelAnimation()
        binding.lottieView?.removeAllAnimatorListeners()
    }
}
