/*
 * Hosts home-screen entry buttons: three open DocumentActivity with a "file" extra naming a
 * document kind, and two open EngineerListActivity only when SaveUtil.token is non-empty. Without
 * a token, those two offer a dialog that can run loginUserAccount. That method posts device
 * details and, on a status-1 reply, stores the returned token and opens the engineer list itself.
 * SaveUtil.token is the state shared by the click handlers and the login callback, so after one
 * login later taps skip the dialog.
 */
package com.quarorix.recovery.ui.activity.home

import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import com.quarorix.recovery.R
import com.quarorix.recovery.base.BaseFragment
import com.quarorix.recovery.bean.PublicBean
import com.quarorix.recovery.constant.ApiConfig
import com.quarorix.recovery.ui.activity.engineer.EngineerListActivity
import com.quarorix.recovery.ui.activity.file.DocumentActivity
import com.quarorix.recovery.ui.adapter.FunctionAdapter
import com.quarorix.recovery.utils.APKVersionCodeUtils
import com.quarorix.recovery.utils.Logger
import com.quarorix.recovery.utils.OkHttpUtils
import com.quarorix.recovery.utils.SaveUtil
import com.quarorix.recovery.utils.click
import com.rain.crow.PhotoPick
import com.umeng.analytics.MobclickAgent
import com.ut.device.UTDevice
import kotlinx.android.synthetic.main.layout_home_1.*

class Home1Fragment : BaseFragment() {
    private val recommendList = arrayListOf<PublicBean>()
    private val otherList = arrayListOf<PublicBean>()

    private val pdfList = ArrayList<PublicBean>()
    private val fileList = ArrayList<PublicBean>()
    private val ImgList = ArrayList<PublicBean>()
    private val CadList = ArrayList<PublicBean>()
    private val bookList = ArrayList<PublicBean>()
    private val compressList = ArrayList<PublicBean>()
    private val list = ArrayList<PublicBean>()

    private var num: Int = 0
    private var recommendAdapter = FunctionAdapter()
    private var path = ""
    private var intent: Intent? = null


    override fun layoutId() = R.layout.layout_home_1

    // The view references come from the synthetic layout import, so these handlers can only be
    // attached once the layout from layoutId has been inflated.
    override fun initView() {
        engineer.click {
            // TextUtils.isEmpty treats a null token and an empty one alike, so either counts as
            // logged out.
            if (TextUtils.isEmpty(SaveUtil.token)) {
                // The first listener only closes the dialog. The second starts loginUserAccount
                // and then dismisses at once, without waiting, because the reply arrives later in
                // that method's callback.
                com.mumu.dialog.MMAlertDialog.showDialog(
                    activity,
                    "提示",
                    "没有登录，是否登录？",
                    "取消",
                    "确定",
                    false,
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                    },
                    DialogInterface.OnClickListener { dialog, which ->
                        loginUserAccount()
                        dialog.dismiss()
                    })
            } else {
                val maps = HashMap<String, String>()
                maps.put(
                    "name",
                    "工程师"
                )
                // Logged-in taps record a home_click event before navigating. The home1_phone
                // handler and a successful login send the identical name value, so the three paths
                // share one event.
                MobclickAgent.onEvent(activity, "home_click", maps)
                var intent = Intent(activity, EngineerListActivity::class.java)
                startActivity(intent)
            }
        }
        // These three handlers differ only in the string put under "file": "word", "ppt" or "pdf".
        home2_doc.click {
            var intent = Intent(activity, DocumentActivity::class.java)
            intent.putExtra("file", "word")
            startActivity(intent)
        }
        home2_ppt.click {
            var intent = Intent(activity, DocumentActivity::class.java)
            intent.putExtra("file", "ppt")
            startActivity(intent)
        }
        home2_pdf.click {
            var intent = Intent(activity, DocumentActivity::class.java)
            intent.putExtra("file", "pdf")
            startActivity(intent)
        }
        // Same flow as the engineer handler: the login prompt when there is no token, otherwise
        // the event and EngineerListActivity.
        home1_phone.click {
            if (TextUtils.isEmpty(SaveUtil.token)) {
                com.mumu.dialog.MMAlertDialog.showDialog(
                    activity,
                    "提示",
                    "没有登录，是否登录？",
                    "取消",
                    "确定",
                    false,
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                    },
                    DialogInterface.OnClickListener { dialog, which ->
                        loginUserAccount()
                        dialog.dismiss()
                    })
            } else {
                val maps = HashMap<String, String>()
                maps.put(
                    "name",
                    "工程师"
                )
                MobclickAgent.onEvent(activity, "home_click", maps)
                var intent = Intent(activity, EngineerListActivity::class.java)
                startActivity(intent)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause so MobclickAgent gets matching resume and pause calls for the
        // hosting activity.
        MobclickAgent.onResume(activity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(activity)
    }

    override fun initData() {
    }

    override fun start() {
    }

    companion object {
        fun newInstance(): Home1Fragment = Home1Fragment()
    }

    /**
     * 请求登录
     */
    public fun loginUserAccount() {

        // The body holds a fixed appId of 35, the device's UTDID, the client string and the build
        // flavor as channel. No user credentials are sent.
        var jsonObject = org.json.JSONObject()
        val utdid = UTDevice.getUtdid(context)
        jsonObject.put("appId", 35)
        jsonObject.put("deviceId", utdid)
        jsonObject.put("client", "android")
        jsonObject.put("channel", APKVersionCodeUtils.getFlavor())
        Logger.d("登录", "请求验证码登录 json:${jsonObject}")
        // The call is asynchronous. On failure onError only logs, so the user sees nothing and the
        // token stays empty.
        OkHttpUtils.getInstance()
            .postJson(ApiConfig.requestLoginValidation, jsonObject.toString(), null, object :
                OkHttpUtils.HttpCallBack {
                override fun onError(meg: String) {
                    Logger.d("test", "请求登录 meg:$meg");
                }

                override fun onSuccess(data: org.json.JSONObject) {
                    Logger.d("test", "请求验证码登录++++++++++++++++ data:$data");
                    val bean = com.google.gson.Gson()
                        .fromJson(data.toString(), com.quarorix.recovery.bean.LoginResponse::class.java)
                    // A code of 500 shows the response's msg as a toast; any other code falls
                    // through to the status check.
                    if (bean.code == 500) {
                        PhotoPick.toast(bean.msg)
                    } else {
                        // Only status 1 counts as a successful login. Any other status, or no data,
                        // leaves the token unset and shows nothing.
                        if (bean.data?.status == 1) {
                            // Setting the token lets later taps skip the dialog. The event and
                            // navigation after it repeat the logged-in branch, so the tap that
                            // prompted the login completes without a second press.
                            SaveUtil.token = bean.data.accessToken;
                            val maps = HashMap<String, String>()
                            maps.put(
                                "name",
                                "工程师"
                            )
                            MobclickAgent.onEvent(activity, "home_click", maps)
                            var intent = Intent(activity, EngineerListActivity::class.java)
                            startActivity(intent)
                        }
                    }
                }

            }
            )

    }


}
