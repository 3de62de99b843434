/*
 * A static screen: it only titles the toolbar and shows the back button, and the other hooks do
 * nothing.
 */
package com.quarorix.recovery.ui.activity

import com.quarorix.recovery.R
import com.quarorix.recovery.base.BaseActivity

/** 联系客服: the text comes from the layout. */
class CustomerServiceActivity : BaseActivity() {
    override fun layoutId(): Int = R.layout.activity_customer_service

    override fun initView() {
        setTop("联系客服")
    }

    override fun initData() {
    }

    override fun start() {
    }
}
