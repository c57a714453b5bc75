/*
 * Tracks the on-screen keyboard, status bar and navigation bar heights of a root view and reports
 * them to a listener, and can also apply them as bottom padding and as the height of a status-bar
 * spacer view. Every public entry point goes through setInsetsObserver, which picks one of two
 * paths. On API 30+ an InsetsRootView gets a raw insets observer plus an IME animation callback.
 * Every other view gets a ViewTreeInsetsObserver that re-reads insets before each draw. Both paths
 * turn insets into InsetsHeights, drop a result equal to the last one delivered, and call the
 * listener through notifyListener; the returned Registration's dispose removes the hooks.
 */
package com.garbelix.onevcat.uniwebview

import android.graphics.Rect
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.view.WindowInsetsAnimation
import kotlin.jvm.JvmStatic

/**
 * Holds only nested types and companion functions; the private constructor keeps it from being
 * instantiated.
 */
class GPCKeyboardInsetsHelper private constructor() {
    fun interface OnKeyboardHeightChangedListener {
        fun onKeyboardHeightChanged(keyboardHeight: Int)
    }

    fun interface OnInsetsChangedListener {
        fun onInsetsChanged(keyboardHeight: Int, statusBarHeight: Int, navigationBarHeight: Int)
    }

    /**
     * Handle returned by every public entry point. dispose() drops the view reference and runs the
     * disposal action at most once, so a second call does nothing.
     */
    class Registration(
        private var rootView: View?,
        private var disposeAction: (() -> Unit)? = null,
    ) {
        fun dispose() {
            rootView = null
            // Clear before invoking so a nested dispose() does not run the action twice.
            val action = disposeAction
            disposeAction = null
            action?.invoke()
        }
    }

    /**
     * Pixel heights compared with data-class equality to suppress repeats, so a notification is
     * skipped only when all three values match the previous ones.
     */
    data class InsetsHeights(
        val keyboardHeight: Int,
        val statusBarHeight: Int,
        val navigationBarHeight: Int,
    )

    companion object {
        private const val MIN_LEGACY_KEYBOARD_HEIGHT_DP = 100
        private const val TAG = "GPCKeyboardInsetsHelper"

        @JvmStatic
        @JvmOverloads
        fun applyKeyboardPadding(
            rootView: View,
            statusBarView: View? = null,
        ): Registration {
            // Captured once at registration; padding the caller sets later is overwritten on the
            // next change and again on dispose.
            val left = rootView.paddingLeft
            val top = rootView.paddingTop
            val right = rootView.paddingRight
            val bottom = rootView.paddingBottom

            return setInsetsObserver(
                rootView,
                OnInsetsChangedListener { keyboardHeight, statusBarHeight, navigationBarHeight ->
                    updateStatusBarHeight(statusBarView, statusBarHeight)

                    // Without a keyboard, keep the content above the navigation bar.
                    val targetBottom = if (keyboardHeight > 0) {
                        keyboardHeight
                    } else {
                        navigationBarHeight
                    }

                    // Comparing first avoids a relayout on every pre-draw or animation frame that
                    // yields the same bottom value.
                    if (rootView.paddingBottom != targetBottom) {
                        rootView.setPadding(left, top, right, targetBottom)
                        rootView.requestLayout()
                    }
                },
                {
                    // Restore action run by Registration.dispose after the observer hooks are
                    // removed, putting back all four original paddings.
                    rootView.setPadding(left, top, right, bottom)
                    rootView.requestLayout()
                },
            )
        }

        /**
         * Passes the listener through unchanged, with no restore action.
         */
        @JvmStatic
        fun observeInsets(
            rootView: View,
            listener: OnInsetsChangedListener,
        ): Registration =
            setInsetsObserver(rootView, listener)

        /**
         * Adapter that drops the bar heights. Repeats are filtered on all three heights, so this
         * listener can receive the same keyboard height again when only a bar height changed.
         */
        @JvmStatic
        fun observeKeyboardHeight(
            rootView: View,
            listener: OnKeyboardHeightChangedListener,
        ): Registration =
            setInsetsObserver(
                rootView,
                OnInsetsChangedListener { keyboardHeight, _, _ ->
                    listener.onKeyboardHeightChanged(keyboardHeight)
                },
            )

        /**
         * Converts 100 dp to pixels and truncates the result; at density 2.75 the threshold is 275
         * px.
         */
        private fun minimumLegacyKeyboardHeight(rootView: View): Int =
            (MIN_LEGACY_KEYBOARD_HEIGHT_DP * rootView.resources.displayMetrics.density).toInt()

        /**
         * Listener exceptions are logged rather than thrown into draw or insets callbacks. Callers
         * have already stored the heights as the last value, so a failed delivery is not retried.
         */
        private fun notifyListener(
            listener: OnInsetsChangedListener,
            heights: InsetsHeights,
        ) {
            try {
                listener.onInsetsChanged(
                    heights.keyboardHeight,
                    heights.statusBarHeight,
                    heights.navigationBarHeight,
                )
            } catch (exception: Exception) {
                Log.e(TAG, "Unable to notify window insets listener", exception)
            }
        }

        /**
         * On API 30+ the keyboard height counts only while the IME is visible. For example, IME
         * bottom 900 with system bars top 63 and bottom 48 yields (900, 63, 48). Older versions
         * fall back to the legacy math with no visible-frame estimate.
         */
        private fun resolveInsets(
            rootView: View,
            insets: WindowInsets,
        ): InsetsHeights =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val systemBars = insets.getInsets(WindowInsets.Type.systemBars())
                val imeHeight =
                    if (insets.isVisible(WindowInsets.Type.ime())) {
                        insets.getInsets(WindowInsets.Type.ime()).bottom
                    } else {
                        0
                    }

                InsetsHeights(
                    keyboardHeight = imeHeight,
                    statusBarHeight = systemBars.top,
                    navigationBarHeight = systemBars.bottom,
                )
            } else {
                resolveLegacyInsets(
                    rootView = rootView,
                    insets = insets,
                    visibleFrameInsets = InsetsHeights(0, 0, 0),
                )
            }

        /**
         * Merges the older system-window and stable insets with a visible-frame estimate. With a
         * 275 px threshold, systemBottom 900 and stableBottom 48 give an overlap of 852, so the
         * keyboard height is 900 (nav bar included) and the navigation bar height is 48. With
         * systemBottom 48 and stableBottom 48 the overlap is 0, so the keyboard height is 0 and
         * the navigation height is max(48, estimate).
         */
        private fun resolveLegacyInsets(
            rootView: View,
            insets: WindowInsets,
            visibleFrameInsets: InsetsHeights,
        ): InsetsHeights {
            // Clamped so negative values cannot reduce the overlap or the heights.
            val systemBottom = insets.systemWindowInsetBottom.coerceAtLeast(0)
            val stableBottom = insets.stableInsetBottom.coerceAtLeast(0)

            // A bottom overlap taller than the threshold is treated as the keyboard.
            val bottomOverlapHeight =
                maxOf((systemBottom - stableBottom).coerceAtLeast(0), visibleFrameInsets.keyboardHeight)
            val keyboardVisible = bottomOverlapHeight >= minimumLegacyKeyboardHeight(rootView)
            val keyboardHeight = if (keyboardVisible) {
                maxOf(systemBottom, visibleFrameInsets.keyboardHeight)
            } else {
                0
            }
            val bottomInsetHeight =
                if (keyboardVisible) {
                    stableBottom
                } else {
                    maxOf(systemBottom, visibleFrameInsets.navigationBarHeight)
                }

            return InsetsHeights(
                keyboardHeight = keyboardHeight,
                statusBarHeight = maxOf(insets.systemWindowInsetTop, visibleFrameInsets.statusBarHeight),
                navigationBarHeight = bottomInsetHeight,
            )
        }

        /**
         * Derives heights from how far the view's on-screen span extends past the window's visible
         * frame. For example, with top 0, height 2000 and a frame of 63..1100, the status bar is
         * 63 and the overlap is 900, so the keyboard is 900 and the nav bar 0. An overlap of 48
         * instead gives keyboard 0 and nav 48. The Rect and array are caller-owned buffers that
         * are overwritten on each call.
         */
        private fun resolveLegacyVisibleFrameInsets(
            rootView: View,
            visibleDisplayFrame: Rect,
            locationOnScreen: IntArray,
        ): InsetsHeights {
            rootView.getWindowVisibleDisplayFrame(visibleDisplayFrame)
            rootView.getLocationOnScreen(locationOnScreen)
            val viewTop = locationOnScreen[1]
            val viewBottom = viewTop + rootView.height
            val statusBarHeight = maxOf(0, visibleDisplayFrame.top - viewTop)
            val bottomOverlapHeight = maxOf(0, viewBottom - visibleDisplayFrame.bottom)
            val keyboardVisible = bottomOverlapHeight >= minimumLegacyKeyboardHeight(rootView)

            return InsetsHeights(
                keyboardHeight = if (keyboardVisible) bottomOverlapHeight else 0,
                statusBarHeight = statusBarHeight,
                navigationBarHeight = if (keyboardVisible) 0 else bottomOverlapHeight,
            )
        }

        /**
         * In both branches the Registration removes the hooks before running the caller's
         * disposeAction.
         */
        private fun setInsetsObserver(
            rootView: View,
            listener: OnInsetsChangedListener,
            disposeAction: (() -> Unit)? = null,
        ): Registration {
            if (rootView is InsetsRootView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return setUniWebViewInsetsObserver(rootView, listener, disposeAction)
            }

            val observer = ViewTreeInsetsObserver(rootView, listener)
            observer.start()
            return Registration(rootView) {
                observer.dispose()
                disposeAction?.invoke()
            }
        }

        private fun setUniWebViewInsetsObserver(
            rootView: InsetsRootView,
            listener: OnInsetsChangedListener,
            disposeAction: (() -> Unit)?,
        ): Registration {
            // Per-registration state shared by the closures below. The prepared flag is set from
            // onPrepare until onStart, and the running flag from onStart until onEnd.
            var lastHeights: InsetsHeights? = null
            var imeAnimationPrepared = false
            var imeAnimationRunning = false

            fun dispatch(insets: WindowInsets) {
                try {
                    val heights = resolveInsets(rootView, insets)
                    if (heights == lastHeights) {
                        return
                    }

                    lastHeights = heights
                    notifyListener(listener, heights)
                } catch (exception: Exception) {
                    Log.e(TAG, "Unable to read UniWebView window insets", exception)
                }
            }

            // While an IME animation is pending or running, insets are reported from the animation callback.
            val observer: (WindowInsets) -> Unit = { insets ->
                if (!imeAnimationPrepared && !imeAnimationRunning) {
                    dispatch(insets)
                }
            }
            // DISPATCH_MODE_CONTINUE_ON_SUBTREE lets child views keep receiving their own
            // animation callbacks.
            val callback = object : WindowInsetsAnimation.Callback(
                WindowInsetsAnimation.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE,
            ) {
                private fun WindowInsetsAnimation.affectsIme(): Boolean =
                    (typeMask and WindowInsets.Type.ime()) != 0

                override fun onPrepare(animation: WindowInsetsAnimation) {
                    if (animation.affectsIme()) {
                        imeAnimationPrepared = true
                    }
                }

                override fun onStart(
                    animation: WindowInsetsAnimation,
                    bounds: WindowInsetsAnimation.Bounds,
                ): WindowInsetsAnimation.Bounds {
                    if (animation.affectsIme()) {
                        imeAnimationPrepared = false
                        imeAnimationRunning = true
                    }
                    return bounds
                }

                override fun onProgress(
                    insets: WindowInsets,
                    runningAnimations: MutableList<WindowInsetsAnimation>,
                ): WindowInsets {
                    // Delivers interpolated insets on each frame of an IME animation, so padding
                    // follows the keyboard as it moves.
                    if (runningAnimations.any { animation -> animation.affectsIme() }) {
                        dispatch(insets)
                    }
                    return insets
                }

                override fun onEnd(animation: WindowInsetsAnimation) {
                    if (!animation.affectsIme()) {
                        return
                    }
                    imeAnimationPrepared = false
                    imeAnimationRunning = false
                    // Observer events were skipped during the animation, so the final insets are
                    // read once here. Nothing is sent if the view has no root insets.
                    rootView.rootWindowInsets?.let(::dispatch)
                }
            }

            // requestApplyInsets starts a fresh insets pass so the listener gets an initial value
            // soon after registering.
            rootView.insetsObservers.add(observer)
            rootView.setWindowInsetsAnimationCallback(callback)
            rootView.requestApplyInsets()

            return Registration(rootView) {
                rootView.insetsObservers.remove(observer)
                rootView.setWindowInsetsAnimationCallback(null)
                disposeAction?.invoke()
            }
        }

        /**
         * Does nothing when there is no view or it has no layout params. Reassigning layoutParams
         * makes the view lay out with the new height.
         */
        private fun updateStatusBarHeight(
            statusBarView: View?,
            statusBarHeight: Int,
        ) {
            val statusBarParams = statusBarView?.layoutParams ?: return
            if (statusBarParams.height == statusBarHeight) {
                return
            }

            statusBarParams.height = statusBarHeight
            statusBarView.layoutParams = statusBarParams
        }

        /**
         * Follows attach and detach. While attached, it reads insets before every draw and once
         * from a posted runnable, delivering only changed heights.
         */
        class ViewTreeInsetsObserver(
            private val rootView: View,
            private val listener: OnInsetsChangedListener,
        ) : ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
            /**
             * Once set, this stops registration and dispatch for good.
             */
            private var disposed = false
            private var lastHeights: InsetsHeights? = null
            private var registeredViewTreeObserver: ViewTreeObserver? = null
            /**
             * Reused on each pre-draw to avoid allocating per frame.
             */
            private val visibleDisplayFrame = Rect()
            private val locationOnScreen = IntArray(2)
            private val initialDispatch = Runnable {
                dispatchCurrentInsets()
            }

            /**
             * The attach listener is added first so a later attach registers the pre-draw hook. A
             * view that is already attached is hooked immediately.
             */
            fun start() {
                rootView.addOnAttachStateChangeListener(this)
                if (rootView.isAttachedToWindow) {
                    registerPreDrawObserver()
                    requestInitialDispatch()
                }
            }

            fun dispose() {
                if (disposed) {
                    return
                }

                disposed = true
                rootView.removeCallbacks(initialDispatch)
                rootView.removeOnAttachStateChangeListener(this)
                unregisterPreDrawObserver()
            }

            override fun onPreDraw(): Boolean {
                dispatchCurrentInsets()
                // Returning true lets the draw continue.
                return true
            }

            override fun onViewAttachedToWindow(view: View) {
                registerPreDrawObserver()
                requestInitialDispatch()
            }

            override fun onViewDetachedFromWindow(view: View) {
                rootView.removeCallbacks(initialDispatch)
                unregisterPreDrawObserver()
                // Clearing lastHeights makes the next attach deliver values even if they equal the
                // earlier ones.
                lastHeights = null
            }

            private fun registerPreDrawObserver() {
                if (disposed) {
                    return
                }

                // The view tree observer can be replaced when the view is reattached.
                val observer = rootView.viewTreeObserver
                // Skipping an observer that is already registered prevents adding this listener
                // twice.
                if (!observer.isAlive || registeredViewTreeObserver == observer) {
                    return
                }
                unregisterPreDrawObserver()
                observer.addOnPreDrawListener(this)
                registeredViewTreeObserver = observer
            }

            private fun unregisterPreDrawObserver() {
                val observer = registeredViewTreeObserver
                registeredViewTreeObserver = null
                // A dead ViewTreeObserver throws on removal, so it is left alone.
                if (observer?.isAlive == true) {
                    observer.removeOnPreDrawListener(this)
                }
            }

            private fun requestInitialDispatch() {
                rootView.requestApplyInsets()
                // Removing first keeps at most one initial dispatch pending.
                rootView.removeCallbacks(initialDispatch)
                rootView.post(initialDispatch)
            }

            private fun dispatchCurrentInsets() {
                if (disposed || !rootView.isAttachedToWindow) {
                    return
                }

                val heights = try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // With no root insets yet on API 30+, nothing is delivered until a later
                        // pre-draw.
                        val insets = rootView.rootWindowInsets ?: return
                        resolveInsets(rootView, insets)
                    } else {
                        // Before API 30 the visible-frame estimate uses the top of the view
                        // hierarchy; it is refined with window insets when they are available.
                        val legacyHeights = resolveLegacyVisibleFrameInsets(
                            rootView = rootView.rootView,
                            visibleDisplayFrame = visibleDisplayFrame,
                            locationOnScreen = locationOnScreen,
                        )
                        val insets = rootView.rootWindowInsets
                        if (insets == null) {
                            legacyHeights
                        } else {
                            resolveLegacyInsets(
                                rootView = rootView,
                                insets = insets,
                                visibleFrameInsets = legacyHeights,
                            )
                        }
                    }
                } catch (exception: Exception) {
                    // A failed read is skipped and lastHeights is kept, so the next pre-draw tries
                    // again.
                    Log.e(TAG, "Unable to read window insets", exception)
                    return
                }

                if (heights == lastHeights) {
                    return
                }

                lastHeights = heights
                notifyListener(listener, heights)
            }
        }
    }
}
