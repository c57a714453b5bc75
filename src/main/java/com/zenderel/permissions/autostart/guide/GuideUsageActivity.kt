/*
 * Shows a short-lived permission guide and closes it on a tap, after five seconds, or as soon as
 * the activity stops. Launcher.launch copies the caller's bundle both into the top-level extras
 * and under "intent_bundle", adds the guide mode, and starts the activity in a new task. init
 * picks the content by mode: mode 0 uses fixed notification/float strings and logs a show event,
 * and mode 10 takes its title and description from the extras and plays a finger-tap animation.
 * Every exit goes through the overridden finish, which applies the same exit animation.
 */
package com.zenderel.permissions.autostart.guide

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.zenderel.PermissionGuideHelper
import com.zenderel.PermsActGuideUsageBinding
import com.zenderel.gamesdk.R
import com.zenderel.permissions.base.supplier.EventIds
import com.zenderel.permissions.util.EventTracker
import com.zenderel.permissions.util.bindAnimatorToLifecycle
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 权限引导页，5 秒后自动关闭
 */
internal open class GuideUsageActivity : AppCompatActivity() {

    /**
     * Set in onCreate before init runs; as lateinit, any access before that throws.
     */
    private lateinit var binding: PermsActGuideUsageBinding

    private fun onCloseClick(view: View) {
        finish()
    }

    /**
     * 设置根容器点击退出监听，允许全屏点击退出
     */
    private fun setupRootClickListener() {
        binding.root.setOnClickListener { v -> onRootClick(v) }
    }

    /**
     * 点击事件处理
     */
    private fun onRootClick(view: View) {
        finish()
    }

    /**
     * 通过反射解除 Activity 的方向锁定
     */
    private fun unlockOrientation(): Boolean {
        // Rewrites the hidden mActivityInfo field of Activity so that screenOrientation becomes
        // unspecified; any reflection failure is printed and reported as false, and onCreate
        // ignores the result.
        val result =
            try {
                val field =
                    Activity::class.java
                        .getDeclaredField("mActivityInfo")
                field.isAccessible = true
                val mActivityInfo = field[this] as ActivityInfo
                mActivityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                field.isAccessible = false

                true
            } catch (e: Exception) {
                e.printStackTrace()

                false
            }
        return result
    }

    /**
     * Reads the platform's internal Window styleable array, resolves it against this activity's
     * theme and asks the hidden static ActivityInfo.isTranslucentOrFloating. The TypedArray is
     * recycled even when the call throws, and any failure gives false.
     */
    private fun checkTranslucentWindow(): Boolean {
        try {
            // 通过反射判断窗口是否透明或浮动
            val clazzRStyleable = Class.forName("com.android.internal.R\$styleable")
            val field = clazzRStyleable.getField("Window")
            val styleableRes = field[null] as IntArray

            val ta = obtainStyledAttributes(styleableRes)
            try {
                // 把 isTranslucentOrFloating 暴露出来
                val m =
                    ActivityInfo::class.java.getMethod(
                        "isTranslucentOrFloating",
                        TypedArray::class.java,
                    )
                m.isAccessible = true
                val result = m.invoke(null, ta) as Boolean
                m.isAccessible = false

                return result
            } finally {
                ta.recycle()
            }
        } catch (e: Exception) {
            e.printStackTrace()

            return false
        }
    }

    override fun finish() {
        super.finish()
        // Runs on every close path, including the timer and onStop, so all exits share the same
        // animation.
        overridePendingTransition(0, R.anim.perms_anim_no)
    }

    fun init() {
        val guideMode = intent.getIntExtra("KEY_GUIDE_MODE", 0)
        when (guideMode) {
            0 -> {
                val titleText = getString(R.string.prems_notify_float_title)
                binding.permissionTitle.text = titleText
                val permText = getString(R.string.prems_notify_float_switch)
                binding.permissionName.text = permText
                // Mode 0 reads the nested bundle, not the top-level extras, for the event.
                val extras = intent.getBundleExtra("intent_bundle")
                EventTracker.logEvent(EventIds.perms_guide_show_notify, extras)
            }
            10 -> {
                // These keys resolve because launch copies every key of the caller's bundle into
                // the top-level extras; missing keys give null text.
                val titleText = intent.getStringExtra("intent_title")
                binding.permissionTitle.text = titleText
                val permText = intent.getStringExtra("intent_desc")
                binding.permissionName.text = permText
                // 添加check状态
                binding.cbOpen.isChecked = true
                // 权限授权页点击事件
                binding.iconLock.setOnClickListener { v ->
                    onCloseClick(v)
                }
                // 手指点击动画
                // 平移动画
                val translateAnim = ObjectAnimator.ofFloat(binding.iconTap, "translationX", -60f)
                // 缩放动画
                val scaleXAnim = ObjectAnimator.ofFloat(binding.iconTap, "scaleX", 1f, 0.7f, 1f)
                val scaleYAnim = ObjectAnimator.ofFloat(binding.iconTap, "scaleY", 1f, 0.7f, 1f)

                val fingerAnimSet = AnimatorSet()
                // The slide left by 60 px runs first, then both scale curves run together. The
                // duration set on the AnimatorSet applies 1800 ms to each child, so the sequence
                // takes about 3600 ms and plays once.
                fingerAnimSet.play(scaleXAnim).with(scaleYAnim).after(translateAnim)

                fingerAnimSet.duration = 1800
                fingerAnimSet.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // The checkbox starts checked and flips to unchecked when the tap sequence
                        // ends.
                        binding.cbOpen.isChecked = false
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
                bindAnimatorToLifecycle(fingerAnimSet, lifecycle)
                fingerAnimSet.start()

            }
            else -> {}
        }


        // 5 秒自动退出
        lifecycleScope.launch {
            // lifecycleScope cancels this coroutine when the activity is destroyed, so an earlier
            // close stops the timer. Otherwise finish runs after 5000 ms in every mode, including
            // unknown ones.
            delay(autoCloseMillis)
            finish()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        /*
         * 8.0 上透明窗口先解除方向锁定
         * */
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && checkTranslucentWindow()) {
            // Android 8.0 rejects a fixed orientation on translucent or floating activities, so
            // the lock is cleared before super.onCreate runs.
            unlockOrientation()
        }
        super.onCreate(savedInstanceState)

        binding = PermsActGuideUsageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        init()
        setupRootClickListener()
    }

    override fun onStop() {
        super.onStop()
        // Closing on stop means that switching away or covering the guide ends it instead of
        // leaving it in the back stack.
        finish()

    }

    companion object Launcher {
        /**
         * Five seconds expressed as 5000 ms.
         */
        private val autoCloseMillis = TimeUnit.SECONDS.toMillis(5)

        /**
         * [mode] 0:悬浮窗及通知栏权限引导 10:由 intent 传入标题和描述的引导
         */
        fun launch(context: Context, mode: Int, extras: Bundle?) {
            // Only mode 0 is gated by the guide switch; other modes always try to start.
            if (mode == 0 && !PermissionGuideHelper.isGuideEnabled()) {
                return
            }
            try {
                val intent = Intent(context, GuideUsageActivity::class.java)
                extras?.let { intent.putExtras(it) }
                intent.putExtra("KEY_GUIDE_MODE", mode)
                intent.putExtra("intent_bundle", extras)
                // Required when context is not an Activity, since such a context cannot start an
                // activity without a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                context.startActivity(intent)
            } catch (e: Throwable) {
                // Any failure to start is recorded as a "none" event with the same extras instead
                // of being thrown.
                EventTracker.logEvent(EventIds.perms_guide_show_none, extras)
            }


        }


    }
}
