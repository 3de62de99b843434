/*
 * Shows the user agreement page in a WebView. It extends AppCompatActivity directly rather than
 * BaseActivity, so onCreate sets the activity_clause layout itself and then calls initView.
 * initView styles the toolbar with a white background and black title, then configures the
 * WebView. Finally it loads the URL returned by SaveUtil.getUserProUrl.
 */
package com.quarorix.recovery.ui.activity.agreement

import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toolbar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.quarorix.recovery.R
import com.quarorix.recovery.utils.SaveUtil
import com.quarorix.recovery.utils.click
import android.webkit.WebView

/**
 * 用户协议
 */
class ClauseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clause)
        initView()
    }

    /**
     * Must run after setContentView. Otherwise findViewById returns null, and the calls below that
     * lack ?. throw.
     */
    fun initView() {
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back2))
        findViewById<Toolbar>(R.id.toolbar)?.let {
            it.setBackgroundColor(ContextCompat.getColor(this, R.color.white))


        }
        findViewById<TextView>(R.id.toolbar_title)?.run {
            this.text = "用户协议"
        }
        findViewById<TextView>(R.id.toolbar_title)?.setTextColor(ContextCompat.getColor(this, R.color.black))
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click {
            // Routing through onBackPressed makes the toolbar icon behave the same as the system
            // back key.
            onBackPressed()
        }
        findViewById<WebView>(R.id.webview).settings.run {
            this.domStorageEnabled = true
            this.useWideViewPort = true
            this.loadWithOverviewMode = true
            this.setSupportZoom(true)
            this.builtInZoomControls = true
            this.displayZoomControls = false
            // A cached copy is served whenever one exists, even if stale. The network is used only
            // when nothing is cached.
            this.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            this.loadsImagesAutomatically = true
            this.defaultTextEncodingName = "utf-8"
            // JavaScript and DOM storage are enabled so scripted pages can run.
            this.javaScriptEnabled = true
            this.mediaPlaybackRequiresUserGesture = false
        }
        // The as String cast throws if getUserProUrl returns null or a non-String value.
        findViewById<WebView>(R.id.webview).loadUrl(SaveUtil.getUserProUrl() as String)
    }
}
