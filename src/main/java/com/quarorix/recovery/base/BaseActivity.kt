/*
 * Gives every screen one start-up order, a toolbar helper, a single loading dialog, window dimming
 * for popups and a membership check. requestMember posts the saved token and stores the answer in
 * SaveUtil. isMember only reads that stored value, so it reflects the last reply that has arrived.
 */
package com.quarorix.recovery.base

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.quarorix.recovery.R
import com.quarorix.recovery.bean.UserDetailBean
import com.quarorix.recovery.constant.ApiConfig
import com.quarorix.recovery.utils.Logger
import com.quarorix.recovery.utils.OkHttpUtils
import com.quarorix.recovery.utils.SaveUtil
import com.quarorix.recovery.utils.click
import com.quarorix.recovery.utils.isNotNull
import com.quarorix.recovery.utils.toast
import org.json.JSONObject

/**
 * A screen with its own layout: onCreate sets layoutId(), then runs initData, initView and start,
 * in that order.
 */
abstract class BaseActivity : AppCompatActivity() {
    /**
     * javaClass is the runtime class, so each subclass logs under its own name.
     */
    val TAG: String = javaClass.simpleName
    /**
     * Each screen instance has its own lock, so repeat taps are only compared within one screen.
     */
    val operateLock = OperateLock()
    private var loading: ProgressDialog? = null

    abstract fun layoutId(): Int
    abstract fun initData()
    abstract fun initView()
    abstract fun start()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId())
        initData()
        initView()
        start()
    }

    /** Titles the toolbar and shows its back button, which closes the screen. */
    fun setTop(title: String?) {
        findViewById<TextView>(R.id.toolbar_title)?.text = title
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click { finish() }
    }

    fun showLoading(text: String = "加载中...") {
        loading?.dismiss()
        // The dialog is indeterminate and cannot be cancelled, so back cannot close it and every
        // path that shows it must call hideLoading. The old dialog is dismissed first so only one
        // is ever up.
        loading = ProgressDialog.show(this, null, text, true, false)
    }

    fun hideLoading() {
        // The field keeps the dialog, and the next showLoading dismisses it again before replacing
        // it.
        loading?.dismiss()
    }

    /** Dims the screen behind a popup window; 1f takes the dimming away. */
    fun bgAlpha(alpha: Float) {
        val lp = window.attributes
        lp.alpha = alpha
        // Changes to the attributes take effect only once they are assigned back to the window.
        window.attributes = lp
    }

    fun showToastSuccess(text: String) = toast(text)

    fun showToastFailure(text: String) = toast(text)

    /** Stores whether the signed-in user has a membership; without a token there is none. */
    fun requestMember() {
        val token = SaveUtil.token
        if (!isNotNull(token)) {
            SaveUtil.member = false
            return
        }
        val params = JSONObject()
        params.put("token", token)
        val headers = HashMap<String, String>()
        headers["Authorization"] = "Bearer $token"
        // The call is asynchronous: the flag changes when the reply arrives, and on error it keeps
        // its earlier value. The token travels both in the body and in the Authorization header.
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserDetail, params.toString(), headers,
            object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    val bean = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                    SaveUtil.member = bean.data != null && bean.data.mbs.mbsId != 0
                }

                override fun onError(meg: String?) {
                    Logger.d(TAG, "会员 meg:$meg")
                }
            })
    }

    fun isMember() = SaveUtil.member
}
