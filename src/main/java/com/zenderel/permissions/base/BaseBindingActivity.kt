/*
 * Builds an activity's screen from a view binding supplied by the subclass, and can nest it inside
 * a shared toolbar layout. onCreate runs prepare before the superclass setup, tints the status
 * bar, then inflates the content. After that it calls init and then setupContent. The toolbar's
 * back button forwards to onBackPressed.
 */
package com.zenderel.permissions.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import com.zenderel.PermsToolbarBinding
import com.zenderel.gamesdk.R

abstract class BaseBindingActivity<T : ViewBinding> : AppCompatActivity() {

    lateinit var binding: T
    lateinit var toolbarBinding: PermsToolbarBinding

    open fun hasToolbar(): Boolean = true
    open fun prepare() { }
    abstract fun setupContent()
    abstract fun init()
    abstract fun inflateBinding(parent: ViewGroup?): T

    override fun onCreate(savedInstanceState: Bundle?) {
        // prepare runs before super.onCreate and before any binding exists, so overrides must not
        // read binding or toolbarBinding.
        prepare()
        super.onCreate(savedInstanceState)
        applyStatusBarColor(this, ContextCompat.getColor(this, R.color.prems_c1))
        if (hasToolbar()) {
            toolbarBinding = PermsToolbarBinding.inflate(layoutInflater)
            setContentView(toolbarBinding.root)
            // The toolbar root is passed only as the parent for layout params; the view is
            // attached on the next line, so inflateBinding must not attach it itself or addView
            // throws.
            binding = inflateBinding(toolbarBinding.root)
            toolbarBinding.root.addView(binding.root)
            toolbarBinding.actionBack.setOnClickListener { handleBackClick() }

        } else {
            binding = inflateBinding(null)
            setContentView(binding.root)
        }
        // Both hooks run only after binding is assigned, with init always first.
        init()
        setupContent()
    }

    private fun handleBackClick() {
        onBackPressed()
    }

    // Xử lý màu thanh Status Bar
    private fun applyStatusBarColor(activity: FragmentActivity, color: Int) {
        val win = activity.window
        // Xóa cờ để có thể thiết lập màu sắc
        win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Thiết lập cờ vẽ hệ thống
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Tô màu thanh trạng thái
        win.statusBarColor = color
    }

    /**
     * Throws if hasToolbar returned false, because toolbarBinding is then never assigned.
     */
    fun setToolbarTitle(title: String) {
        toolbarBinding.title.text = title
        toolbarBinding.title.visibility = View.VISIBLE
    }
}
