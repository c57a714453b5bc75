package com.zenderel.permissions.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding

/**
 * Dialog whose content is a view binding: createBinding gives the content, bindListeners runs once
 * the view exists, onShown once the dialog is on screen.
 */
abstract class BaseBindingDialog<T : ViewBinding> : DialogFragment() {

    var binding: T? = null

    private var showPending = false

    abstract fun createBinding(): T
    abstract fun bindListeners()
    open fun onShown() { }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = createBinding()
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
        dialog?.setOnShowListener { onShown() }
    }

    override fun onDetach() {
        super.onDetach()
        showPending = false
    }

    /**
     * A dialog that is already added stays as it is.
     */
    fun show(fm: FragmentManager) {
        if (!isAdded && !showPending) {
            show(fm, javaClass.simpleName)
            showPending = true
        }
    }
}
