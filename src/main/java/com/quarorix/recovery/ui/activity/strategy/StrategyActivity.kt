/*
 * Shows one web page in a WebView under a white toolbar whose title is the passed title followed
 * by a fixed suffix. initView copies the "url", "yurl" and "title" string extras into fields,
 * styles the toolbar, wires the back button and configures the WebView settings. start later loads
 * whatever url holds at that moment, so the page depends on initView having read the extra first.
 * The WebView is found by id in both methods, so both act on the same view.
 */
package com.quarorix.recovery.ui.activity.strategy

import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toolbar
import androidx.core.content.ContextCompat
import com.quarorix.recovery.R
import com.quarorix.recovery.base.BaseActivity
import com.quarorix.recovery.utils.click

class StrategyActivity : BaseActivity() {
    /**
     * Stays an empty string unless the "url" extra is present; start passes it straight to
     * loadUrl.
     */
    private var url: String=""
    private var yurl: String=""
    private var title=""

    override fun initView() {
        showToastSuccess("正在加载...")
        // Each extra is checked for null before copying, so the fields keep their empty-string
        // defaults and later concatenation and loadUrl never receive null.
        if(intent.getStringExtra("url")!=null){
            url=intent.getStringExtra("url")!!
        }
        if(intent.getStringExtra("yurl")!=null){
            yurl=intent.getStringExtra("yurl")!!
        }
        if(intent.getStringExtra("title")!=null){
            title=intent.getStringExtra("title")!!
        }
        val leftBtn: ImageButton? = findViewById(R.id.toolbar_left_image_back)
        leftBtn?.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.black_back))
        val toolBar: Toolbar? = findViewById(R.id.toolbar)
        toolBar?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        val toolBarTitle: TextView? = findViewById(R.id.toolbar_title)
        // With title "A" the toolbar reads "A" followed by the fixed suffix; with no extra only
        // the suffix is shown.
        toolBarTitle?.text = title+"攻略详情"
        toolBarTitle?.setTextColor(ContextCompat.getColor(this, R.color.black))
        leftBtn?.visibility = View.VISIBLE
        // Tapping the back arrow runs the same path as the system back button.
        leftBtn.click { onBackPressed() }
        // Only the settings are kept here; start looks the same WebView up again to load the page.
        val webSetting = findViewById<WebView>(R.id.webview).settings;
        webSetting.domStorageEnabled = true
        webSetting.useWideViewPort = true // 将图片调整到适合webview的大小    true为将布局调整为手机屏幕的大小
        webSetting.loadWithOverviewMode = true // 缩放至屏幕的大小
        // 设置缩放
        webSetting.setSupportZoom(true) //支持缩放，默认为true。是下面那个的前提。
        webSetting.builtInZoomControls = true //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSetting.displayZoomControls = false //隐藏原生的缩放控件
        //其他的一些设置
        webSetting.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK //优先使用缓存
        webSetting.allowFileAccess = true //设置可以访问文件
        webSetting.javaScriptCanOpenWindowsAutomatically = true //支持通过JS打开新窗口
        webSetting.loadsImagesAutomatically = true //支持自动加载图片
        webSetting.defaultTextEncodingName = "utf-8" //设置编码格式
        webSetting.javaScriptCanOpenWindowsAutomatically = true;
        webSetting.javaScriptEnabled = true
        webSetting.setMediaPlaybackRequiresUserGesture(true)
    }

    override fun start() {
        // Runs after initView has filled url and applied the settings above.
        val webview: WebView = findViewById(R.id.webview)
        webview.loadUrl(url)
    }

    override fun initData() {

    }

    override fun layoutId() = R.layout.activity_strategy



}
