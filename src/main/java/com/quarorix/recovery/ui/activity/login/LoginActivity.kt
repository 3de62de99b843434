/*
 * A phone-number login screen that signs the user in with an SMS verification code. The user ticks
 * the agreement toggle, which shows or hides ivSelect. Next the user requests a code with a GET to
 * ApiConfig.requestValidation; on code 200 this starts the shared TimeCount countdown on the send
 * button. Login then posts phone and code to ApiConfig.requestLoginValidation, and status 1 stores
 * the access token and opens HomeActivity. The timer is created in initData, started only after a
 * code is sent, reset in onResume/onPause, and cancelled in onDestroy.
 */
package com.quarorix.recovery.ui.activity.login

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.quarorix.recovery.R
import com.quarorix.recovery.base.BaseActivity
import com.quarorix.recovery.bean.LoginResponse
import com.quarorix.recovery.bean.ValidationResponse
import com.quarorix.recovery.constant.ApiConfig
import com.quarorix.recovery.ui.activity.agreement.ClauseActivity
import com.quarorix.recovery.ui.activity.agreement.PrivateActivity
import com.quarorix.recovery.ui.activity.home.HomeActivity
import com.quarorix.recovery.utils.APKVersionCodeUtils
import com.quarorix.recovery.utils.Logger
import com.quarorix.recovery.utils.OkHttpUtils
import com.quarorix.recovery.utils.SaveUtil
import com.quarorix.recovery.utils.StatusBarUtil2
import com.quarorix.recovery.utils.click
import com.quarorix.recovery.utils.isNotNull
import com.quarorix.recovery.utils.toast
import com.umeng.analytics.MobclickAgent
import org.json.JSONObject
import java.util.HashMap

class LoginActivity : BaseActivity() {
    private var token = ""
    /**
     * Set in initData and read by requestValidation and the lifecycle callbacks; those calls use
     * ?. so a missing timer is skipped.
     */
    private var time: TimeCount? = null

    override fun onResume() {
        super.onResume()
        // Calling onFinish directly puts the send-code button back to its idle label and clickable
        // state when the screen returns.
        time?.onFinish()
    }

    override fun onPause() {
        super.onPause()
        time?.onFinish()
    }

    override fun onDestroy() {
        super.onDestroy()
        time?.cancel()
    }

    override fun start() {
    }

    override fun initData() {
        // 60000 ms with 1000 ms ticks gives a 60-second resend lockout, so onTick first shows
        // about "重发(59)" and counts down once a second.
        time = TimeCount(60000, 1000)
    }

    override fun initView() {
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.let {
            it.setOnClickListener { onBackPressed() }
        }

        StatusBarUtil2.with(this).init()

        // The visibility of ivSelect is the agreement checkbox state itself: each tap flips
        // VISIBLE and GONE, and checkSelect reads it back.
        findViewById<RelativeLayout>(R.id.selectLayout).click {
            //当前是否可见
            if (findViewById<LinearLayout>(R.id.ivSelect).visibility == View.VISIBLE) {
                findViewById<LinearLayout>(R.id.ivSelect).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ivSelect).visibility = View.VISIBLE
            }
        }

        findViewById<TextView>(R.id.tvUserRegister).click {
            val intent = Intent(this, ClauseActivity::class.java)
            startActivity(intent)
        }

        findViewById<TextView>(R.id.tvPrivate).click {
            val intent = Intent(this, PrivateActivity::class.java)
            startActivity(intent)
        }

        // 获取验证码
        findViewById<TextView>(R.id.tvValidation).click {

            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            // Only the trimmed length is checked, so any 11 characters pass, for example
            // "13800000000"; 10 or 12 characters get the error toast.
            if (phone.trim().length == 11) {
                requestValidation()
            } else {
                toast(this, "请输入正确的手机号")
            }
        }

        // 登陆
        findViewById<TextView>(R.id.tvValidationLogin).click {
            // Login is gated only on the agreement toggle; phone and code are not checked here,
            // and the server response decides the outcome.
            if (checkSelect()) {
                showLoading("登录中")
                requestValidationLogin()
            } else {
                toast(this, "请勾选协议")
            }
        }

        MobclickAgent.onEvent(this, "go_login")
    }

    private fun requestValidationLogin() {
        val json = JSONObject()
        // appId goes as the number 35 here but as the string "35" in requestValidation, and
        // channel comes from the build flavor here but from manifest meta-data there.
        json.put("appId", 35)
        json.put("mobile", findViewById<EditText>(R.id.etPhone).text.toString().trim())
        json.put("code", findViewById<EditText>(R.id.etValidation).text.toString().trim())
        json.put("client", "android")
        json.put("channel", APKVersionCodeUtils.getFlavor())

        Logger.d("登录", "请求验证码登录 json:$json")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestLoginValidation,
                json.toString(),
                null, object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "请求验证码登录++++++++++++++++ data:${data}")
                val loginResponse = Gson().fromJson(data.toString(), LoginResponse::class.java)
                Log.d(TAG, "onSuccess: +++++++++++$loginResponse")

                // A 500 code shows the server's message; every other code falls through to the
                // status switch.
                if (loginResponse.code == 500) {
                    toast(this@LoginActivity, loginResponse.msg)
                } else {
                    // Statuses not listed here, or no data, show nothing, but hideLoading below still
                    // runs.
                    when (loginResponse.data?.status) {
                        1 -> {
                            // The token is saved before HomeActivity starts.
                            SaveUtil.setToken(loginResponse.data.accessToken)

                            // The chat credentials are passed on only when hxUsername is present,
                            // and login runs on the UI thread.
                            if (isNotNull(loginResponse.data.appUserInfo.hxUsername)) {
                                Log.d(TAG, "onSuccess: +++++++++++${loginResponse.data.appUserInfo.hxUsername}")
                                MobclickAgent.onEvent(this@LoginActivity, "login")
                                runOnUiThread {
                                    login(loginResponse.data.appUserInfo.hxUsername,
                                            loginResponse.data.appUserInfo.hxPassword)
                                }
                            }
                            // HomeActivity opens for status 1 whether or not chat credentials came
                            // back, and this screen is not finished here.
                            val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                            startActivity(intent)
                        }
                        -1 -> {
                            showToastFailure("请重新获取验证码")
                        }
                        -2 -> {
                            showToastFailure("验证码输入错误")
                        }
                        -4 -> {
                            showToastFailure("验证失败")
                        }
                        -6 -> {
                            showToastFailure("登录失败")
                        }
                    }
                }
                hideLoading()
            }

            override fun onError(meg: String?) {
                hideLoading()
                // meg.toString() on a null message shows the text "null".
                showToastFailure(meg.toString())
                Logger.d("test", "请求验证码登录 meg:$meg")
            }

        })

    }

    private fun login(uname: String, upwd: String) {
    }

    private fun toChatActivity() {
        finish()
    }

    private fun requestValidation() {
        showLoading("获取验证码")
        val map = HashMap<String, String>()
        map["mobile"] = findViewById<EditText>(R.id.etPhone).text.toString().trim()
        map["appId"] = "35"
        map["channel"] = getChannelName()
        map["client"] = "android"
        OkHttpUtils.getInstance().getJson(ApiConfig.requestValidation,
                map, object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "请求获取验证码 data:${data}")
                // The spinner is hidden first, so it closes for every response code, including
                // ones that show no toast.
                hideLoading()
                val response = Gson().fromJson(data.toString(), ValidationResponse::class.java)
                // 202 relays the server's message, 200 starts the countdown, and any other code or
                // a null parse result shows nothing.
                if (response != null && response.code == 202) {
                    toast(this@LoginActivity, response.msg)
                }
                if (response != null && response.code == 200) {
                    time?.start()
                    toast(this@LoginActivity, "已发送成功")
                }
            }

            override fun onError(meg: String?) {
                hideLoading()
                showToastFailure(meg.toString())
                Logger.d("test", "请求获取验证码meg:$meg")
            }
        })
    }

    /**
     * 协议是否勾选
     */
    private fun checkSelect(): Boolean {
        // Returns true only while ivSelect is VISIBLE, which is the state set by the selectLayout
        // toggle.
        return findViewById<LinearLayout>(R.id.ivSelect).visibility == View.VISIBLE
    }

    /**
     * Reads the UMENG_CHANNEL string from the application's manifest meta-data. It returns an
     * empty string when there is no meta-data bundle or no such key, for example a build without
     * that entry yields "".
     */
    fun getChannelName(): String {
        var resultData = ""
        try {
            val packageManager: PackageManager = packageManager
            if (packageManager != null) {
                val applicationInfo: ApplicationInfo =
                        packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                if (applicationInfo.metaData != null) {
                    val channel = applicationInfo.metaData.getString("UMENG_CHANNEL")
                    if (channel != null) {
                        resultData = channel
                    }
                }
            }
        } catch (e: ExceptionInInitializerError) {
            e.printStackTrace()
        }

        return resultData
    }


    override fun layoutId(): Int = R.layout.activity_login

    /**
     * An inner class, so it can reach the activity's views through findViewById.
     */
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) { // 参数依次为总时长,和计时的时间间隔
        override fun onFinish() { // 计时完毕时触发
            findViewById<TextView>(R.id.tvValidation).text = "获取验证码"
            findViewById<TextView>(R.id.tvValidation).isClickable = true
            // Restores both clickable and enabled; onTick clears only clickable, so the button
            // stays enabled while counting.
            findViewById<TextView>(R.id.tvValidation).isEnabled = true
        }

        override fun onTick(millisUntilFinished: Long) { // 计时过程显示

            findViewById<TextView>(R.id.tvValidation).isClickable = false
            // Remaining milliseconds are shown as whole seconds by integer division, for example
            // 45999 ms shows "重发(45)".
            findViewById<TextView>(R.id.tvValidation).text = "重发(${millisUntilFinished / 1000})"

        }
    }

}
