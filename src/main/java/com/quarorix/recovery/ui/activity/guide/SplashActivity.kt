/*
 * Runs a chain of server calls that decides where the app goes after the splash screen. If no
 * user-protocol URL is saved yet, it first fetches the agreement URLs. After that, a set private
 * flag means a consent dialog must be accepted before an anonymous device login; with the flag
 * clear, a stored token skips the login. The last request saves the pay and ad flags in SaveUtil,
 * then opens either the mediation splash or the home screen and finishes this activity. Each step
 * starts the next only from its success callback, so the calls never overlap or run out of order.
 */
package com.quarorix.recovery.ui.activity.guide

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.quarorix.recovery.R
import com.quarorix.recovery.bean.LoginResponse
import com.quarorix.recovery.bean.ProtocolResponse
import com.quarorix.recovery.bean.UserOpen
import com.quarorix.recovery.cjs.MediationSplashActivity
import com.quarorix.recovery.constant.ApiConfig
import com.quarorix.recovery.ui.activity.home.HomeActivity
import com.quarorix.recovery.ui.view.ActionServicePrivateDialog
import com.quarorix.recovery.utils.APKVersionCodeUtils
import com.quarorix.recovery.utils.Logger
import com.quarorix.recovery.utils.OkHttpUtils
import com.quarorix.recovery.utils.SaveUtil
import com.quarorix.recovery.utils.isNotNull
import com.quarorix.recovery.utils.toast
import com.rain.crow.PhotoPick
import com.ut.device.UTDevice
import org.json.JSONObject

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // getProtocol stores this URL on success and then calls checkServicePrivate, so once the
        // URL is set the protocol request is skipped and the flow starts at the consent check.
        if (isNotNull(SaveUtil.userProUrl)){
            checkServicePrivate()
        }else{
            getProtocol()
        }

    }

    /**
     * Accepting the dialog clears the private flag, so the dialog is not shown again while the
     * flag stays false. Accepting also always runs a fresh login, even if a token is already
     * stored. Cancelling closes the screen without sending any request.
     */
    private fun checkServicePrivate() {
        if (SaveUtil.`private`) {
            ActionServicePrivateDialog().build(this)
                .setOnClickListener(object : ActionServicePrivateDialog.OnClickListener {
                    override fun onClick() {
                        SaveUtil.`private` = false
                        loginUserAccount()
                    }

                })
                .setOnCancelListener(object : ActionServicePrivateDialog.OnCancelListener {
                    override fun onClick() {
                        finish()
                    }

                })
                .show()
        } else {
            // TextUtils.isEmpty treats both null and "" as empty, and either case needs a login
            // first. Otherwise the stored token is reused and the flow goes straight to userOpen.
            if (TextUtils.isEmpty(SaveUtil.token)) {
                loginUserAccount()
            } else {
               userOpen()
            }

        }
    }

    /**
     * Fetches the two agreement URLs, saves them, and then re-enters checkServicePrivate.
     */
    fun getProtocol(){
        val params = JSONObject()
        params.put("appId", 35)
        params.put("channel", APKVersionCodeUtils.getFlavor())
        Logger.d("协议", "协议 json:$params")

        OkHttpUtils.getInstance()
            .postJson(
                ApiConfig.getProtocol,
                params.toString(),
                null,
                object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        Logger.d("协议", "协议++++++++++++++++ data:$data")
                        val bean = Gson().fromJson<ProtocolResponse>(
                            data.toString(),
                            ProtocolResponse::class.java
                        )
                        // A non-200 reply only shows the server message and nothing further runs. A
                        // failed request shows its message and closes the splash screen.
                        if (bean.code == 200) {
                            SaveUtil.privateUrl = bean.data.privacyProUrl
                            SaveUtil.userProUrl = bean.data.userProUrl
                            checkServicePrivate()
                        } else {
                            toast(this@SplashActivity, bean.msg)
                        }
                    }

                    override fun onError(meg: String?) {
                        Logger.d("协议", "请求协议 meg:$meg")
                        PhotoPick.toast(meg)
                        finish()
                    }
                })
    }


    /**
     * Logs in by device identity alone: the UTDevice id is sent as deviceId with no user input.
     * The access token that comes back is what later Bearer headers in the app are built from.
     */
    fun loginUserAccount() {
        val params = JSONObject()
        val utdid = UTDevice.getUtdid(baseContext)
        params.put("appId", 35)
        params.put("deviceId", utdid)
        params.put("client", "android")
        params.put("channel", APKVersionCodeUtils.getFlavor())
        Logger.d("登录", "请求验证码登录 json:$params")

        OkHttpUtils.getInstance()
            .postJson(
                ApiConfig.requestLoginValidation,
                params.toString(),
                null,
                object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "请求验证码登录++++++++++++++++ code:${data.optInt("code")}")
                        val loginBean: LoginResponse =
                            Gson().fromJson(data.toString(), LoginResponse::class.java)
                        if (loginBean.code == 200) {
                            // Only status 1 saves the token and continues. Any other status inside
                            // a code-200 reply does nothing more, which leaves the splash screen
                            // open with no message.
                            if (loginBean.data.status == 1) {
                                SaveUtil.token = loginBean.data.accessToken
                                userOpen()
                            }
                        } else {
                            toast(this@SplashActivity, loginBean.msg)
                        }
                    }

                    override fun onError(meg: String?) {
                        Logger.d("test", "请求登录 meg:$meg")
                        PhotoPick.toast(meg)
                        finish()
                    }
                })
    }

    /**
     * Copies the server's isPay and status strings into SaveUtil.pay and SaveUtil.ad before
     * navigating, so later screens can read them from there. Every outcome here starts another
     * screen and finishes this one.
     */
    fun userOpen() {
        val params = JSONObject()
        params.put("appId", 35)
        params.put("channelName", APKVersionCodeUtils.getFlavor())
        Logger.d("广告是否加载", "广告是否加载 json:$params")
        OkHttpUtils.getInstance().postJson(ApiConfig.userOpen, params.toString(), null, object : OkHttpUtils.HttpCallBack{
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "广告是否加载++++++++++++++++ data:$data")
                val bean = Gson().fromJson<UserOpen>(data.toString(), UserOpen::class.java)
                if (bean.code==200){
                    SaveUtil.pay = bean.data.isPay
                    SaveUtil.ad = bean.data.status
                    // Only the exact string "1" routes to the mediation splash. Any other value,
                    // such as "0" or a missing status, goes to the home screen.
                    if (bean.data.status=="1"){
                        startActivity(
                            Intent(
                                this@SplashActivity,
                                MediationSplashActivity::class.java
                            )
                        )
                        finish()
                    } else{
                        val intent = Intent(applicationContext, HomeActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                }else{
                    // On a non-200 reply, and likewise on a failed request below, both flags are
                    // set to "0", so values from an earlier run never carry over. The user still
                    // reaches the home screen.
                    SaveUtil.ad = "0"
                    SaveUtil.pay = "0"
                    val intent = Intent(applicationContext, HomeActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }

            override fun onError(meg: String?) {
                SaveUtil.ad = "0"
                SaveUtil.pay = "0"
                Logger.d("test", "广告是否加载 meg:$meg")
                    val intent = Intent(applicationContext, HomeActivity::class.java)
                    startActivity(intent)
                    finish()
            }
        })
    }

}
