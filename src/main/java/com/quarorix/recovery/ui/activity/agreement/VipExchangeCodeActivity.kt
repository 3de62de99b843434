/*
 * Shows the exchange-code agreement in a WebView built on the activity_clause layout and the
 * BaseActivity lifecycle. initView sets the toolbar title, white background and back action, then
 * configures the WebView. start loads the page from AgreementUtil.getVipExchangeCode(this), and it
 * relies on the configuration from initView already being in place.
 */
package com.quarorix.recovery.ui.activity.agreement

import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toolbar
import androidx.core.content.ContextCompat
import com.quarorix.recovery.R
import com.quarorix.recovery.base.BaseActivity
import com.quarorix.recovery.utils.AgreementUtil
import com.quarorix.recovery.utils.click

/**
 * 兑换码协议
 */
class VipExchangeCodeActivity: BaseActivity() {
    override fun layoutId(): Int = R.layout.activity_clause

    override fun initView() {
        // There is no null check here, so activity_clause must contain toolbar_title, toolbar and
        // the back button.
        findViewById<TextView>(R.id.toolbar_title).let {
            it.text = "兑换码协议"
        }
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back2))
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        findViewById<ImageButton>(R.id.toolbar_left_image_back).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click {
            // Closes the screen with finish rather than onBackPressed.
            finish()
        }

        findViewById<WebView>(R.id.webview).settings.apply{
            setDomStorageEnabled(true)
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            // Cached content is used whenever present, and the network only when it is missing.
            cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            setAllowFileAccess(true) //设置可以访问文件
            javaScriptCanOpenWindowsAutomatically = true
            loadsImagesAutomatically = true
            defaultTextEncodingName = "utf-8"

            javaScriptCanOpenWindowsAutomatically = true; //支持通过JS打开新窗口
            // JavaScript is on, so scripted agreement pages can render.
            javaScriptEnabled = true //支持JS
            setSupportZoom(true) //支持缩放
            builtInZoomControls = true
            useWideViewPort = true //调整到适合webView大小
            loadWithOverviewMode = true //缩放至屏幕的大小
            setDomStorageEnabled(true) //设置可用DomStorage
            loadsImagesAutomatically = true
            // Lets media on the page start playing without a tap.
            mediaPlaybackRequiresUserGesture = false//是否在用户手势时在网页中播放音视频
        }
    }

    override fun initData() {
    }

    override fun start() {
        // The page is fetched only in start, after initView has configured the WebView.
        findViewById<WebView>(R.id.webview).loadUrl(AgreementUtil.getVipExchangeCode(this))
    }
}
