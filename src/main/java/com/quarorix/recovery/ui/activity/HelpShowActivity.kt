/*
 * Shows a static help screen using the layout from layoutId. initView only styles the shared
 * toolbar and sets its title, while initData and start are left empty.
 */
package com.quarorix.recovery.ui.activity

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toolbar
import androidx.core.content.ContextCompat
import com.quarorix.recovery.R
import com.quarorix.recovery.base.BaseActivity
import com.quarorix.recovery.utils.click

class HelpShowActivity : BaseActivity() {
    override fun layoutId(): Int = R.layout.activity_help_show

    override fun initView() {

        // The back icon gets a dark drawable so it stays visible on the white toolbar background
        // set just below.
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back2))
        findViewById<Toolbar>(R.id.toolbar)?.let {
            it.setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        }

        findViewById<TextView>(R.id.toolbar_title)?.run {
            this.text = "使用帮助"
        }
        findViewById<TextView>(R.id.toolbar_title)?.setTextColor(ContextCompat.getColor(this, R.color.black))
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.visibility = View.VISIBLE
        // This call has no null check, unlike the ones above, so the layout must contain
        // toolbar_left_image_back. The listener body is empty, so tapping the icon runs no code of
        // its own.
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click {
            // 点击返回不做处理
        }

    }

    override fun initData() {

    }

    override fun start() {

    }
}
