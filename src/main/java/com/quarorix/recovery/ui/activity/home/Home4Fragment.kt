/*
 * This fragment is an account page that keeps a header (avatar, nickname, membership line) and a
 * menu list in step with whether a token is stored in SaveUtil. Without a token it offers a login
 * dialog; confirming runs a device-based login, which stores the returned token and then refreshes
 * the page through start and initList. start fetches user details with a bearer header and fills
 * the header, while exitLogin puts back the logged-out defaults and rebuilds the menu. mList is
 * shared by the adapter and the item click handler, which dispatches on each item's label text.
 */
package com.quarorix.recovery.ui.activity.home

import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.quarorix.recovery.R
import com.quarorix.recovery.base.BaseApplication
import com.quarorix.recovery.base.BaseFragment
import com.quarorix.recovery.bean.LoginResponse
import com.quarorix.recovery.bean.PublicBean
import com.quarorix.recovery.bean.UserDetailBean
import com.quarorix.recovery.constant.ApiConfig
import com.quarorix.recovery.ui.activity.CustomerServiceActivity
import com.quarorix.recovery.ui.activity.FeedbackActivity
import com.quarorix.recovery.ui.activity.VipActivity
import com.quarorix.recovery.ui.activity.agreement.ClauseActivity
import com.quarorix.recovery.ui.activity.agreement.PrivateActivity
import com.quarorix.recovery.ui.adapter.MineAdapter
import com.quarorix.recovery.utils.APKVersionCodeUtils
import com.quarorix.recovery.utils.Logger
import com.quarorix.recovery.utils.OkHttpUtils
import com.quarorix.recovery.utils.SaveUtil
import com.quarorix.recovery.utils.click
import com.quarorix.recovery.utils.isNotNull
import com.mumu.dialog.MMAlertDialog
import com.rain.crow.PhotoPick
import com.umeng.analytics.MobclickAgent
import com.ut.device.UTDevice
import android.content.DialogInterface
import org.json.JSONObject

class Home4Fragment : BaseFragment() {

    /**
     * Runs when a pager marks this page visible; without a stored token it offers the login
     * dialog.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            if (TextUtils.isEmpty(SaveUtil.getToken())) {
                toLogin()
            }
        }
    }

    /**
     * Each return to the foreground either prompts login or refreshes the header from the server
     * and rebuilds the menu locally; the analytics resume call is paired with the pause call in
     * onPause.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(activity)
        if (TextUtils.isEmpty(SaveUtil.getToken())) {
            toLogin()
        } else {
            start()
            initList()
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(activity)
    }

    /**
     * Logs in by device identity, not credentials: the body carries the fixed app id 35, the
     * device's UTDID, "android" and the build flavor as channel, with no auth header. Loading is
     * shown first and hidden in each callback branch.
     */
    fun loginUserAccount() {
        showLoading(context, "登录中...")
        val json = JSONObject()
        val utdid = UTDevice.getUtdid(context)
        json.put("appId", 35)
        json.put("deviceId", utdid)
        json.put("client", "android")
        json.put("channel", APKVersionCodeUtils.getFlavor())
        Logger.d("登录", "请求验证码登录 json:$json")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestLoginValidation, json.toString(), null,
            object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    val loginBean =
                        Gson().fromJson(data.toString(), LoginResponse::class.java)
                    // A response code of 500 shows the server's msg as a toast and leaves the
                    // stored token untouched.
                    if (loginBean.code == 500) {
                        PhotoPick.toast(loginBean.msg)
                        hideLoading()
                        return
                    }
                    // Only status 1 stores the token and refreshes; any other status, or no data,
                    // hides loading without a message. A page already gone keeps the token only.
                    if (loginBean.data?.status == 1) {
                        SaveUtil.setToken(loginBean.data.accessToken)
                        // The callback can arrive after the view is destroyed, and initList calls
                        // requireView, which throws once the view is gone.
                        if (view != null) {
                            start()
                            initList()
                        }
                    }
                    hideLoading()
                }

                override fun onError(meg: String) {
                    Logger.d("test", "请求登录 meg:$meg")
                    hideLoading()
                }
            })
    }

    override fun layoutId(): Int {
        return R.layout.layout_home_4
    }

    override fun initData() {
        initList()
    }

    /**
     * Server user id from the last successful detail fetch; 0 until one arrives.
     */
    private var userId = 0

    /**
     * The adapter and the click listener share this list; the listener looks items up by position
     * and dispatches on their content text.
     */
    private val mList: ArrayList<PublicBean> = ArrayList<PublicBean>()
    private var mAdapter = MineAdapter()
    /**
     * Clears and rebuilds on every call, so repeated resume, login and logout calls do not
     * duplicate entries. The examine flag only picks the label of the first item, and both labels
     * open FeedbackActivity. A stored token adds the two account items, giving six entries instead
     * of four. Example: examine on and logged in gives 意见反馈, 联系客服, 隐私协议, 用户协议, 注销账户, 退出账户.
     */
    fun initList() {
        mList.clear()
        if (SaveUtil.getExamine()) {
            mList.add(PublicBean(R.drawable.img_mine_vip, "意见反馈"))
        } else {
            mList.add(PublicBean(R.drawable.img_mine_vip, "申诉退款"))
        }
        mList.add(PublicBean(R.drawable.img_mine_phone, "联系客服"))
        mList.add(PublicBean(R.drawable.img_mine_private, "隐私协议"))
        mList.add(PublicBean(R.drawable.img_mine_register, "用户协议"))
        if (isNotNull(SaveUtil.getToken())) {
            mList.add(PublicBean(R.drawable.img_mine_exit, "注销账户"))
            mList.add(PublicBean(R.drawable.img_mine_exit, "退出账户"))
        }
        mAdapter.setList(mList)
        // A pay flag of "0" hides the VIP entry and the time line, and "1" shows them; any other
        // value leaves their visibility as it was.
        if (("0" == SaveUtil.getPay())) {
            requireView().findViewById<LinearLayout>(R.id.go_vip).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvTime).visibility = View.GONE
        }
        if (("1" == SaveUtil.getPay())) {
            requireView().findViewById<LinearLayout>(R.id.go_vip).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvTime).visibility = View.VISIBLE
        }
    }


    override fun initView() {
        // The header row opens InformationActivity only when a token exists, after logging a
        // "user_click" analytics event named after the target; otherwise it offers login.
        requireView().findViewById<LinearLayout>(R.id.lvInformation).click {
            if (isNotNull(SaveUtil.getToken())) {
                val map = hashMapOf<String, String>()
                map["name"] = "设置"
                MobclickAgent.onEvent(activity, "user_click", map)
                startActivity(Intent(activity, InformationActivity::class.java))
            } else {
                toLogin()
            }
        }

        requireView().findViewById<LinearLayout>(R.id.go_vip).click {
            if (isNotNull(SaveUtil.getToken())) {
                val map = hashMapOf<String, String>()
                map["name"] = "会员"
                MobclickAgent.onEvent(activity, "user_click", map)
                startActivity(Intent(activity, VipActivity::class.java))
            } else {
                toLogin()
            }
        }

        initClick()
        requireView().findViewById<RecyclerView>(R.id.rvMine).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvMine).adapter = mAdapter
        // Logs the tapped label as the analytics event name, then matches it against exact label
        // strings, so a label renamed in initList must be renamed here too, or its tap does
        // nothing.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            Log.d("test", "click position$position")
            val map = hashMapOf<String, String>()
            map["name"] = mList[position].content
            MobclickAgent.onEvent(activity, "user_click", map)
            when (mList[position].content) {
                "联系客服" -> {
                    if (isNotNull(SaveUtil.getToken())) {
                        startActivity(Intent(activity, CustomerServiceActivity::class.java))
                    } else {
                        toLogin()
                    }
                }

                "会员专属权益" -> {
                    if (isNotNull(SaveUtil.getToken())) {
                        startActivity(Intent(activity, VipActivity::class.java))
                    } else {
                        toLogin()
                    }
                }

                "意见反馈" -> {
                    if (isNotNull(SaveUtil.getToken())) {
                        startActivity(Intent(activity, FeedbackActivity::class.java))
                    } else {
                        toLogin()
                    }
                }

                "申诉退款" -> {
                    if (isNotNull(SaveUtil.getToken())) {
                        startActivity(Intent(activity, FeedbackActivity::class.java))
                    } else {
                        toLogin()
                    }
                }

                "退出账户" -> {
                    // Logout is local only and makes no server call. The negative button just
                    // dismisses; the positive one clears the token, resets the page and dismisses.
                    MMAlertDialog.showDialog(activity, "提示", "是否要退出当前账号？",
                        "取消", "退出", false, { dialog, which ->
                            dialog.dismiss()
                        }, { dialog, which ->
                            val handler = Handler()
                            // The token must be cleared before exitLogin, because exitLogin's
                            // initList drops the two account items only when no token is stored.
                            SaveUtil.setToken(null)
                            // hideLoading runs one second later on the looper of the thread that
                            // created the Handler.
                            handler.postDelayed(Runnable {
                                hideLoading()
                            }, 1000)
                            exitLogin()
                            dialog.dismiss()
                        })

                }

                "隐私协议" -> {
                    startActivity(Intent(activity, PrivateActivity::class.java))
                }

                "用户协议" -> {
                    startActivity(Intent(activity, ClauseActivity::class.java))
                }

                "注销账户" -> {
                    // Confirming goes through requestLogout, which dismisses this dialog only
                    // after the server call succeeds; on error the dialog stays open.
                    MMAlertDialog.showDialog(activity, "提示", "是否要注销当前账号？",
                        "取消", "确定", false, { dialog, which ->
                            dialog.dismiss()
                        }, { dialog, which ->
                            requestLogout(dialog)
                        })

                }
            }
        }

    }

    /**
     * Checks the token again before showing the dialog, so the dialog appears only while no token
     * is stored; confirming starts the device login.
     */
    private fun toLogin() {
        if (TextUtils.isEmpty(SaveUtil.getToken())) {
            MMAlertDialog.showDialog(activity, "提示", "没有登录，是否登录？", "取消", "确定",
                false, { dialog, which ->
                    dialog.dismiss()
                }, { dialog, which ->
                    loginUserAccount()
                    dialog.dismiss()
                })
        }

    }

    /**
     * Posts an empty JSON body with the stored token as a bearer header. With no token it does
     * nothing and leaves the dialog open. On success it clears the token before resetting the
     * page, in the same order as the logout item.
     */
    private fun requestLogout(dialog: DialogInterface) {
        if (isNotNull(SaveUtil.getToken())) {
            val json = JSONObject()
            val token = SaveUtil.getToken()
            val map = hashMapOf<String, String>()
            map["Authorization"] = "Bearer $token"
            showLoading(context, "注销中")
            OkHttpUtils.getInstance().postJson(ApiConfig.requestLogout, json.toString(), map,
                object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        val handler = Handler()
                        SaveUtil.setToken(null)
                        handler.postDelayed(Runnable {
                            hideLoading()
                        }, 1000)
                        exitLogin()
                        dialog.dismiss()
                    }

                    override fun onError(meg: String) {
                        hideLoading()
                        Logger.d("test", "注销账户 meg:$meg")
                    }
                })
        }
    }

    /**
     * With a token, sends it both in the body and as a bearer header to the user detail endpoint,
     * without a loading indicator; errors are only logged. Without a token the header is reset to
     * the logged-out defaults.
     */
    override fun start() {
        if (isNotNull(SaveUtil.getToken())) {
            val json = JSONObject()
            json.put("token", SaveUtil.getToken())
            val token = SaveUtil.getToken()
            val map = hashMapOf<String, String>()
            map["Authorization"] = "Bearer $token"
            OkHttpUtils.getInstance().postJson(
                ApiConfig.requestUserDetail,
                json.toString(),
                map,
                object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "用户详情 data:$data")
                        val userDetailBean =
                            Gson().fromJson(data.toString(), UserDetailBean::class.java)
                        // With null data the previous header contents stay on screen; once the
                        // page's view is gone there is nothing to fill.
                        if (userDetailBean.data != null && view != null) {
                            Glide.with(BaseApplication.mContext)
                                .load(userDetailBean.data.user.avatar)
                                .into(requireView().findViewById<ImageView>(R.id.head_view))
                            requireView().findViewById<TextView>(R.id.tvName)?.text =
                                "昵称：${userDetailBean.data.user.nickname}"
                            userId = userDetailBean.data.user.id
                            imgStr = userDetailBean.data.user.avatar
                            // A zero mbsId shows the remaining use count, so remainNum 3 gives
                            // "还剩3次使用次数"; any nonzero id shows msbEndTime followed by "到期".
                            if (userDetailBean.data.mbs.mbsId == 0) {
                                requireView().findViewById<TextView>(R.id.tvTime)?.text =
                                    "还剩" + userDetailBean.data.mbs.remainNum + "次使用次数"
                            } else if (userDetailBean.data.mbs.mbsId != 0) {
                                requireView().findViewById<TextView>(R.id.tvTime)?.text =
                                    userDetailBean.data.mbs.msbEndTime + "到期"
                            } else {
                                requireView().findViewById<TextView>(R.id.tvTime)?.text = ""
                            }
                        }
                    }

                    override fun onError(meg: String) {
                        Logger.d("test", "用户详情 meg:$meg")
                    }
                })
        } else {
            exitLogin()
        }
    }

    /**
     * Avatar URL from the last successful detail fetch; empty until one arrives.
     */
    private var imgStr = ""

    /**
     * Loads the default avatar, sets the logged-out name and membership texts, then rebuilds the
     * menu. It calls requireView, so it throws if the view does not exist.
     */
    fun exitLogin() {
        Glide.with(BaseApplication.mContext).load(R.drawable.img_headview_default)
            .into(requireView().findViewById<ImageView>(R.id.head_view))
        requireView().findViewById<TextView>(R.id.tvName)?.text = "请先登录"
        requireView().findViewById<TextView>(R.id.tvTime)?.text = "升级VIP，享受更多专属特权"
        initList()
    }


    private fun initClick() {

    }

    companion object {
        /**
         * Builds the fragment with a plain constructor and no arguments bundle.
         */
        fun newInstance(): Home4Fragment {
            return Home4Fragment()
        }
    }

}
