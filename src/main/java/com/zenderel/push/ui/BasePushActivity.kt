/*
 * Shows a banner as an activity window pinned to the top of the screen, at full width and content
 * height, while touches outside it pass to the windows behind. onCreate inflates the subclass
 * layout from getLayoutId and hands it to init, then sizes it and installs a touch listener. A
 * horizontal fling or an upward flick animates the view away and then finishes the activity, and a
 * touch that never crosses the slop goes to onTap. The view slides in from above; dismiss and the
 * back key slide it out before finishing, while onPause finishes at once.
 */
package com.zenderel.push.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.Window
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import com.zenderel.ScreenUtils
import kotlin.math.abs

abstract class BasePushActivity : Activity() {
    /**
     * Assigned in onCreate, so dismiss and the touch listener must not run before it.
     */
    private lateinit var rootView: View
    /**
     * Direction locks for the current gesture, cleared on ACTION_DOWN; once either one is set the
     * other is never tested, so at most one is true per gesture.
     */
    private var isVerticalSwipe = false
    private var isHorizontalSwipe = false
    /**
     * Wall-clock time of ACTION_DOWN in ms, used only to compute the release speed.
     */
    private var downTime: Long = 0
    /**
     * Translation at ACTION_DOWN; it is the reference for the release offset and the target of the
     * snap-back animation.
     */
    private var startTranslationX: Float = 0f
    private var startTranslationY: Float = 0f
    /**
     * Raw screen coordinates are used because the view itself moves, which would shift
     * view-relative coordinates. Until a direction locks, these keep the down point, so the slop
     * test measures total travel.
     */
    private var lastRawX: Float = 0f
    private var lastRawY: Float = 0f

    /**
     * requestWindowFeature has to come before setContentView. setupRootView has to come after it,
     * because inflating with a null parent leaves rootView without layout params until
     * setContentView assigns them, and setupRootView reads them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        configureWindow()
        rootView = layoutInflater.inflate(getLayoutId(), null, false)
        setContentView(rootView)
        setupRootView()
    }

    private fun configureWindow() {
        val params = window.attributes
        params.gravity = Gravity.TOP
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.attributes = params
        // FLAG_NOT_TOUCH_MODAL sends touches outside this top-gravity, wrap-content window to the
        // windows behind instead of to this activity.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        )
    }

    private fun setupRootView() {
        // init runs first so the subclass binds its views before the width is set and the listener
        // is attached.
        init(rootView)
        // 设置宽度
        val screenWidth = ScreenUtils.getScreenWidth()
        val layoutParams = rootView.layoutParams
        // For example, if dp2px(12f) returns 36 on a 1080-px-wide screen, the banner is 1044 px
        // wide.
        layoutParams.width = screenWidth-ScreenUtils.dp2px(12f)
        rootView.layoutParams = layoutParams
        // 设置touch事件
        val touchSlop = ViewConfiguration.get(rootView.context).scaledTouchSlop
        rootView.setOnTouchListener(View.OnTouchListener { view, event ->
            val rawX = event.rawX
            val rawY = event.rawY
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isHorizontalSwipe = false
                    isVerticalSwipe = false
                    downTime = System.currentTimeMillis()
                    startTranslationX = rootView.translationX
                    startTranslationY = rootView.translationY
                    lastRawX = rawX
                    lastRawY = rawY
                }
                MotionEvent.ACTION_MOVE -> {
                    // Before a lock this is the distance from the down point; once horizontal is
                    // locked it is the distance from the previous move event.
                    val offsetX = rawX-lastRawX
                    if(isHorizontalSwipe) {
                        rootView.translationX = rootView.translationX+offsetX
                        lastRawX = rawX
                    } else {
                        val offsetY = rawY-lastRawY
                        if (isVerticalSwipe) {
                            // The cap at startTranslationY lets the banner follow upward drags
                            // only; dragging below where it started leaves it at the start.
                            rootView.translationY = (rootView.translationY + offsetY).coerceAtMost(startTranslationY)
                            lastRawY = rawY
                        } else {
                            // Horizontal is tested first, so if both axes pass the slop on the
                            // same event, horizontal wins. With a slop of 24, moving 30 px right
                            // and 30 px down locks horizontal. The event that sets the lock does
                            // not move the view; the next one jumps it by the whole distance from
                            // the down point.
                            if (!isHorizontalSwipe && abs(offsetX) >= touchSlop) {
                                // 水平方向滑动开始
                                isHorizontalSwipe = true
                            } else if (!isVerticalSwipe && abs(offsetY) >= touchSlop) {
                                // 垂直方向滑动开始
                                isVerticalSwipe = true
                            }
                        }
                    }
                }
                // CANCEL is handled like UP, so a cancelled gesture that never locked a direction
                // still reaches onTap.
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    val costTime = System.currentTimeMillis() - downTime
                    if (isHorizontalSwipe) {
                        val offsetX = rootView.translationX-startTranslationX
                        val offsetAbsX = abs(offsetX)
                        // The speed is in px per second: 300 px in 250 ms gives 1200. If costTime
                        // is 0, a nonzero offset gives Infinity, which dismisses, and a zero
                        // offset gives NaN, which fails both tests and snaps back.
                        val speed = offsetAbsX * 1000 / costTime.toFloat()
                        Log.e("BasePushActivity", "ACTION_UP offsetX=$offsetX, costTime=$costTime, speed=$speed")
                        // 滑动过快，或者滑动距离超过宽度五分之一
                        if (speed > 1000 || offsetAbsX > screenWidth / 5) {
                            // Dismisses when the speed exceeds 1000 px/s or the distance exceeds a
                            // fifth of the screen width (integer division, so 216 on a 1080-px
                            // screen). The view flies off on the side it was dragged toward, and
                            // the activity finishes only when that animation ends.
                            val animator = ObjectAnimator.ofFloat(rootView,
                                "translationX",
                                if(offsetX>0)  screenWidth.toFloat() else -screenWidth.toFloat()
                            )
                            animator.setDuration(250)
                            animator.addListener(object : Animator.AnimatorListener {
                                override fun onAnimationStart(animation: Animator) {}
                                override fun onAnimationEnd(animation: Animator) {
                                    finish()
                                }
                                override fun onAnimationCancel(animation: Animator) {}
                                override fun onAnimationRepeat(animation: Animator) {}
                            })
                            animator.start()
                        } else {
                            // Otherwise it animates back to where it was at ACTION_DOWN, without
                            // finishing.
                            val animator = ObjectAnimator.ofFloat(rootView,
                                "translationX",
                                startTranslationX
                            )
                            animator.setDuration(200)
                            animator.start()
                        }
                    } else if(isVerticalSwipe) {
                        // Because of the cap during ACTION_MOVE this is never positive, so only
                        // upward travel is measured.
                        val offsetY = rootView.translationY-startTranslationY
                        val offsetAbsY = abs(offsetY)
                        val speed = offsetAbsY * 1000 / costTime.toFloat()
                        Log.e("BasePushActivity", "ACTION_UP offsetY=$offsetY, costTime=$costTime, speed=$speed")
                        // 滑动过快，或者滑动距离超过150像素
                        if (speed > 600 || offsetAbsY > 150f) {
                            val animator = ObjectAnimator.ofFloat(rootView,
                                "translationY",
                                -1000f// 大于View高度就行
                            )
                            animator.setDuration(250)
                            animator.addListener(object : Animator.AnimatorListener {
                                override fun onAnimationStart(animation: Animator) {}
                                override fun onAnimationEnd(animation: Animator) {
                                    finish()
                                }
                                override fun onAnimationCancel(animation: Animator) {}
                                override fun onAnimationRepeat(animation: Animator) {}
                            })
                            animator.start()
                        } else {
                            val animator = ObjectAnimator.ofFloat(rootView,
                                "translationY",
                                startTranslationY
                            )
                            animator.setDuration(200)
                            animator.start()
                        }
                    } else {
                        // 点击事件
                        onTap()
                    }
                }
            }
            // Returning true for every action consumes ACTION_DOWN, which keeps the MOVE, UP and
            // CANCEL events of the gesture coming to this listener.
            return@OnTouchListener true
        })
        // 入场动画
        playEnterAnimation(rootView, 300)
    }

    /**
     * 点击事件
     */
    abstract fun onTap()
    abstract fun init(rootView: View)
    abstract fun getLayoutId(): Int

    override fun onKeyDown(keyCode: Int, keyEvent: KeyEvent?): Boolean {
        // Back plays the animated dismiss instead of going to super.onKeyDown.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            dismiss()
            return false
        }
        return super.onKeyDown(keyCode, keyEvent)
    }

    /**
     * 按Home 会执行
     */
    override fun onPause() {
        super.onPause()
        // Any pause, such as Home or another activity on top, finishes at once with no exit
        // animation.
        finish()
    }

    fun dismiss() {
        // This guard skips the exit animation when the activity is already going away.
        if (isFinishing || isDestroyed) {
            return
        }
        playExitAnimation(rootView, 300, true, object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                // The state is checked again because the activity may have finished during the 300
                // ms animation, for example through onPause.
                if (!isFinishing && !isDestroyed) {
                    finish()
                }
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
    }

    /**
     * 进入动画
     */
    private fun playEnterAnimation(view: View?, duration: Long){
        if (view == null) return
        view.visibility = View.INVISIBLE
        //如果需要启动进入动画，则先设置View为INVISIBLE,避免在出现动画时出现闪烁显示现象。
        val moveAnimation: TranslateAnimation = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF,
            0f, TranslateAnimation.RELATIVE_TO_SELF,
            0f,
            TranslateAnimation.RELATIVE_TO_SELF, -1f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f
        )
        val alpha: AlphaAnimation = AlphaAnimation(0f, 1f)
        val set: AnimationSet = AnimationSet(true)
        // fillAfter keeps the final state of the set after it ends. These view animations change
        // only drawing, not translationX or translationY, so they do not disturb the swipe
        // offsets.
        set.fillAfter = true
        set.duration = duration
        set.addAnimation(moveAnimation)
        set.addAnimation(alpha)
        view.animation = set
        view.startAnimation(set)
    }

    /**
     * 离场动画
     */
    private fun playExitAnimation(view: View?, duration: Long, needAlpha: Boolean, listener: Animation.AnimationListener?) {
        if (view == null) return
        view.visibility = View.INVISIBLE
        val toValue = -1f
        val fromValue = 0f
        //如果需要启动退场动画，则先设置View为INVISIBLE,避免在出现动画时出现闪烁显示现象。
        val moveAnimation: TranslateAnimation = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, fromValue, TranslateAnimation.RELATIVE_TO_SELF,
            fromValue, TranslateAnimation.RELATIVE_TO_SELF, fromValue,
            TranslateAnimation.RELATIVE_TO_SELF, toValue
        )
        val set: AnimationSet = AnimationSet(true)
        set.fillAfter = true
        set.duration = duration
        if (needAlpha) {
            val alpha: AlphaAnimation = AlphaAnimation(1f, 0f)
            set.addAnimation(alpha)
        }
        set.addAnimation(moveAnimation)
        // The listener is on the whole set, so onAnimationEnd fires once for the combined move and
        // fade, and dismiss finishes from there.
        set.setAnimationListener(listener)
        view.animation = set
        view.startAnimation(set)
    }
}
