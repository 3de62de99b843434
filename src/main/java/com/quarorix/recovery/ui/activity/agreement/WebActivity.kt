package com.quarorix.recovery.ui.activity.agreement

import android.webkit.WebView
import com.quarorix.recovery.R
import com.quarorix.recovery.base.BaseActivity

/**
 * 更多: what the app finds and where it puts the copies, a page shipped in the assets.
 */
class WebActivity : BaseActivity() {
    override fun layoutId(): Int = R.layout.activity_clause

    override fun initView() {
        setTop("更多")
    }

    override fun initData() {
    }

    override fun start() {
        findViewById<WebView>(R.id.webview).loadUrl("file:///android_asset/more.html")
    }
}
