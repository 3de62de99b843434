/*
 * Shows the invitation-code guidance screen, inflating the same activity_guidance layout as the
 * guidance screen and differing only in its toolbar title; initView restyles the toolbar to a
 * white bar with a black title and a dark back icon.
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

class InvitationActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_guidance

    override fun start() {

    }

    override fun initData() {
    }

    override fun initView() {
        findViewById<TextView>(R.id.toolbar_title).text = "邀请码引导"
        findViewById<TextView>(R.id.toolbar_title).setTextColor(ContextCompat.getColor(this,R.color.black))
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.black_back))
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this,R.color.white))
        findViewById<ImageButton>(R.id.toolbar_left_image_back).visibility = View.VISIBLE
        // The back button simply finishes this activity, which returns to whichever screen
        // launched it.
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click {
            this.finish()
        }
    }
}
