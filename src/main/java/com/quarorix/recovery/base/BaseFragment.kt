/*
 * Mirrors BaseActivity for fragments. It inflates layoutId() without attaching it, since the
 * fragment manager adds the view, then runs the three hooks once the views exist. It keeps one
 * loading dialog at a time.
 */
package com.quarorix.recovery.base

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/** A page with its own layout: once its view exists, initData, initView and start run. */
abstract class BaseFragment : Fragment() {
    val TAG: String = javaClass.simpleName
    private var loading: ProgressDialog? = null

    abstract fun layoutId(): Int
    abstract fun initData()
    abstract fun initView()
    abstract fun start()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
        start()
    }

    /**
     * Takes a context because a fragment is not one. The old dialog is dismissed first, and back
     * cannot close the new one.
     */
    fun showLoading(context: Context?, text: String = "加载中...") {
        loading?.dismiss()
        loading = ProgressDialog.show(context, null, text, true, false)
    }

    fun hideLoading() {
        loading?.dismiss()
    }
}
