/*
 * Shows a guidance screen whose only behaviour is styling the shared toolbar: it sets the title
 * text, a black title colour, a dark back icon on a white bar, and a back button that finishes the
 * activity.
 */
package com.quarorix.recovery.ui.activity.banner

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toolbar

import androidx.core.content.ContextCompat

import com.quarorix.recovery.R
import com.quarorix.recovery.base.BaseActivity
import com.quarorix.recovery.utils.click

class GuidanceActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_guidance

    /**
     * The start and initData hooks that BaseActivity requires are left empty, so all setup happens
     * in initView.
     */
    override fun start() {

    }

    override fun initData() {
    }

    override fun initView() {
        findViewById<TextView>(R.id.toolbar_title).text = "新手指引"
        findViewById<TextView>(R.id.toolbar_title).setTextColor(ContextCompat.getColor(this,R.color.black))
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.black_back))
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this,R.color.white))
        findViewById<ImageButton>(R.id.toolbar_left_image_back).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click {
            this.finish()
        }
    }
}
