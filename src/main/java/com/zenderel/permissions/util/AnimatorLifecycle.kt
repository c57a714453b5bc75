package com.zenderel.permissions.util

import android.animation.Animator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * Cancels the animator when the lifecycle is destroyed, so it does not outlive its screen.
 */
fun bindAnimatorToLifecycle(animator: Animator, lifecycle: Lifecycle) {
    lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) {
            animator.cancel()
        }
    })
}
