package com.garbelix.onevcat.uniwebview

import android.content.Context
import android.view.WindowInsets
import android.widget.FrameLayout
import java.util.concurrent.CopyOnWriteArrayList

/**
 * UniWebView's root view: each WindowInsets the window gives it is handed to its observers.
 */
class InsetsRootView(context: Context) : FrameLayout(context) {
    val insetsObservers: MutableCollection<(WindowInsets) -> Unit> = CopyOnWriteArrayList()

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        insetsObservers.forEach { it(insets) }
        return super.onApplyWindowInsets(insets)
    }
}
