/*
 * Runs the membership purchase screen. It loads plans from the server, lets the user pick one of
 * three price tiers, may ask the user to bind a phone number, and then opens a payment-method
 * popup. The chosen plan goes to the Alipay or WeChat order endpoint. Alipay is paid through
 * PayTask on a worker thread, with the result passed back through mHandler; WeChat goes through
 * PaymentUtil and is checked in onResume with payTradeQuery. A confirmed payment leads to
 * requestUserDetail, which opens HomeActivity once membership data is present. The tier fields
 * (vipDataBean, mId, mMoney, mTime) are written by iniNewPrice, and payType and outTradeNo carry
 * the popup choice and the order number into the later checks.
 */
package com.quarorix.recovery.ui.activity

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.quarorix.recovery.R
import com.quarorix.recovery.base.BaseActivity
import com.quarorix.recovery.bean.ConfigBean
import com.quarorix.recovery.bean.PayResult
import com.quarorix.recovery.bean.PublicBean
import com.quarorix.recovery.bean.UserDetailBean
import com.quarorix.recovery.bean.VipListResponse
import com.quarorix.recovery.constant.ApiConfig
import com.quarorix.recovery.ui.activity.agreement.VipAgreementActivity
import com.quarorix.recovery.ui.activity.home.HomeActivity
import com.quarorix.recovery.ui.adapter.VipPriceAdapter
import com.quarorix.recovery.ui.adapter.VipRightsNewAdapter
import com.quarorix.recovery.ui.view.CustomPopWindow
import com.quarorix.recovery.ui.view.EditAlertDialog
import com.quarorix.recovery.ui.view.window.TipWindow3
import com.quarorix.recovery.utils.APKVersionCodeUtils.getFlavor
import com.quarorix.recovery.utils.KeyBoardUtils
import com.quarorix.recovery.utils.Logger
import com.quarorix.recovery.utils.OkHttpUtils
import com.quarorix.recovery.utils.PaymentUtil
import com.quarorix.recovery.utils.SaveUtil
import com.quarorix.recovery.utils.StringUtil.ifMoney
import com.quarorix.recovery.utils.click
import com.quarorix.recovery.utils.isNotNull
import com.quarorix.recovery.utils.toast

import org.json.JSONObject

class VipActivity : BaseActivity() {

    /*** new 会员中心 ***/
    private val  priceAdapter:VipPriceAdapter = VipPriceAdapter()
    /**
     * Replaced as a whole by requestVipList; iniNewPrice reads indexes 0 to 2 from it, and while
     * it is empty iniNewPrice only changes styling.
     */
    private var memberList: MutableList<VipListResponse.DataBean> =ArrayList()
    /**
     * Filled by initData with eight fixed entries, shown in a four-column grid, so two rows.
     */
    private var rightsListNew: MutableList<PublicBean> = ArrayList()
    /**
     * Kept as a field so the bind-phone response in requestBindPhone can dismiss the dialog that
     * sent it.
     */
    private var editAlertDialog: EditAlertDialog? = null
    /**
     * Request code that onActivityResult compares against before reading a pay_result extra.
     */
    private val UNION_CODE = 10
    /**
     * Used both as the Message.what set in executePay and as the value mHandler checks, so the two
     * always agree.
     */
    private var  SDK_PAY_FLAG=0
    /**
     * Defaults stay in use until iniNewPrice copies real values from a loaded plan; mMoney feeds
     * the amount shown on the pay button.
     */
    private var mId = 10
    internal var mMoney = "30"
    private var mTime = 90
    private  var config: ConfigBean?=null
    /**
     * Reset to 0 every time showPopListView opens, changed by the popup's two payment rows, and
     * read again in requestConfig and onResume.
     */
    internal var payType = 0 // 微信：1 支付宝：0
    /**
     * Assigned by requestVipList and iniNewPrice. showPopListView reads it, so the popup may only
     * open after the plan list has loaded; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var vipDataBean: VipListResponse.DataBean
    private var state = true
    /**
     * True only until the first purchase click. That click fetches user info first, and every
     * later click opens the payment popup directly.
     */
    private var firstAsk = true
    /**
     * Set from the order response in requestConfig. Once it is set and payType is 1, every
     * onResume sends a payment query for this order.
     */
    private var outTradeNo: String? = null

    /**
     * Collects the mobile and code typed into the bind dialog through its input listeners;
     * requestBindPhone reads the same two keys.
     */
    private val postMap: HashMap<String,String> = HashMap()

    /**
     * Returning from the WeChat payment flow resumes this activity, so the order is queried here.
     * Alipay results come back through mHandler instead, so payType 0 is skipped.
     */
    override fun onResume() {
        super.onResume()
        if (outTradeNo != null&&payType==1) {
            payTradeQuery()
        }
    }

    //查询支付订单
    private fun payTradeQuery() {
        // The body carries the token, the stored order number and a type label taken from payType;
        // the same token is also sent as a Bearer header.
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("outTradeNo", outTradeNo)
        if (payType == 0) {
            json.put("type", "aliPay")
        } else if (payType == 1) {
            json.put("type", "wxPay")
        }
        json.put("appId", 35)
        val map = HashMap<String, String>()
        map["Authorization"] = "Bearer " + SaveUtil.getToken()
        OkHttpUtils.getInstance().postJson(ApiConfig.payTradeQuery, json.toString(), map, object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "查询支付订单 data:$data")
                // getInt throws JSONException when the response has no code field, so a reply
                // without one reaches neither toast.
                val code = data.getInt("code")
                // Only code 200 counts as paid. It then triggers requestUserDetail, which decides
                // whether to leave this screen.
                if (200 == code) {
                    toast(this@VipActivity, "支付成功")
                    requestUserDetail()
                } else {
                    toast(this@VipActivity, "支付失败")
                }
            }

            override fun onError(meg: String?) {
                Log.d(TAG, "onError: ++++++++++++$meg")
            }
        })
    }

    //获取用户详情
    private fun requestUserDetail() {
        // Fetches the user detail for the stored token and parses it with Gson into
        // UserDetailBean. Both this request and payTradeQuery call it after a payment is
        // confirmed.
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        val map = HashMap<String, String>()
        map["Authorization"] = "Bearer " + SaveUtil.getToken()
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserDetail, json.toString(), map, object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:$data")
                val requestDetailBean = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                // A reply without data ends here with no message, and the user stays on the page.
                if (requestDetailBean.data == null) {
                    return
                }
                // Only a non-null mbsStartTime sends the user to HomeActivity and closes this
                // screen; otherwise nothing changes.
                if (requestDetailBean.data.mbs.mbsStartTime != null) {

                    val intent = Intent(this@VipActivity, HomeActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }

            override fun onError(meg: String?) {
                Log.d(TAG, "onError: ++++++++++++$meg")
            }
        })
    }

    override fun layoutId(): Int {
         return R.layout.activity_vip
    }

    /**
     * The list is cleared first, so a repeated call still leaves exactly eight entries in this
     * order.
     */
    override fun initData() {

        rightsListNew.clear()
        rightsListNew.add(PublicBean(R.drawable.img_rights_new1, "文档查找"))
        rightsListNew.add(PublicBean(R.drawable.img_rights_new2, "个性设置"))
        rightsListNew.add(PublicBean(R.drawable.img_rights_new3, "照片查找"))
        rightsListNew.add(PublicBean(R.drawable.img_rights_new4, "无限使用"))
        rightsListNew.add(PublicBean(R.drawable.img_rights_new5, "照片恢复"))
        rightsListNew.add(PublicBean(R.drawable.img_rights_new6, "视频查找"))
        rightsListNew.add(PublicBean(R.drawable.img_rights_new7, "超快速度"))
        rightsListNew.add(PublicBean(R.drawable.img_rights_new8, "加密文件"))
    }

    /**
     * Wires the toolbar, purchase button, rights grid, agreement link and the three tier rows, and
     * selects tier 0 before any plan data exists.
     */
    @SuppressLint("CheckResult")
    override fun initView() {
        val toolbarTitle: TextView =findViewById(R.id.toolbar_vip)
        toolbarTitle.text = "会员中心"
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this,R.color.app_colors))
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.write_back))
        findViewById<ImageButton>(R.id.toolbar_left_image_back).setOnClickListener { view->
          finish()
        }
        findViewById<Button>(R.id.btnNewPurchase).click {
            // Clicks that operateLock.doing rejects are ignored, so the rest of the handler does
            // not run for them.
            if (!operateLock.doing(it)) return@click
            // firstAsk turns false right after getUserInfo is called, whatever that request
            // returns. A second click therefore opens the popup even if the first lookup failed or
            // the user only dismissed the phone prompt.
            if (firstAsk) {
                getUserInfo()
                firstAsk = false
            } else {
                showPopListView()
            }

        }
        // Four columns with the eight rights from initData give two full rows.
        findViewById<RecyclerView>(R.id.rvRightNew).layoutManager = GridLayoutManager(this,4)
        val rightsAdapterNew= VipRightsNewAdapter()
        rightsAdapterNew.setList(rightsListNew)
        findViewById<RecyclerView>(R.id.rvRightNew).adapter = rightsAdapterNew

        findViewById<TextView>(R.id.vip_agreement).click {
            val intent = Intent(this, VipAgreementActivity::class.java)
            startActivity(intent)
        }

        // memberList is still empty here, so this call only applies tier-0 styling; requestVipList
        // calls iniNewPrice(0) again once plans arrive.
        iniNewPrice(0)
        // The three price rows map to plan indexes 0, 1 and 2 in memberList.
        findViewById<LinearLayout>(R.id.newLinPrice1).click {
            iniNewPrice(0)
        }
        findViewById<LinearLayout>(R.id.newLinPrice2).click {
            iniNewPrice(1)
        }
        findViewById<LinearLayout>(R.id.newLinPrice3).click {
            iniNewPrice(2)
        }
    }

    /**
     * Without a token nothing is sent and nothing is shown. With one, the user record decides the
     * next step: an empty mobile opens the binding prompt through showWindow, and any other value
     * goes straight to the payment popup.
     */
    private fun getUserInfo() {
        if (isNotNull(SaveUtil.getToken())) {
            val obj = JSONObject()
            obj.put("token", SaveUtil.getToken())
            val headers = HashMap<String, String>()
            headers["Authorization"] = "Bearer " + SaveUtil.getToken()
            OkHttpUtils.getInstance().postJson(ApiConfig.requestUser, obj.toString(), headers, object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "用户信息 data:$data")
                    val requestDetailBean = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                    if (requestDetailBean.data == null) {
                        return
                    }
                    if (TextUtils.isEmpty(requestDetailBean.data.user.mobile)) {
                        showWindow()
                    } else {
                        showPopListView()
                    }
                    Logger.d("test", "用户信息 data:${isMember()}")
                }

                override fun onError(meg: String?) {
                    Logger.d("test", "用户信息 meg:$meg")
                }

            })
        }
    }

    /**
     * Cancel skips binding and continues to the payment popup. Confirm opens the bind-phone dialog
     * instead, and a successful bind does not open the popup, so the user must click purchase
     * again.
     */
    private fun showWindow() {
        val window = TipWindow3()//提示框
        window.setOnWindowClickListener(object : TipWindow3.OnWindowClickListener {
            override fun onCancel(tipWindow3: TipWindow3?) {
                showPopListView()
                tipWindow3!!.dismiss()
            }

            override fun onSure(tipWindow3: TipWindow3?) {
                tipWindow3!!.dismiss()
                // Cleared so that values typed into an earlier dialog are not sent with this one.
                postMap.clear()
                editAlertDialog = EditAlertDialog(this@VipActivity).builder()
                .setTitle("绑定手机号码") //标题
                .setDes("提示:绑定手机号可以用于找回您的用户ID,请谨慎修改您的手机号码!")
                .setUserMobileTitle("手机号码:", "请输入绑定的手机号码") //用户电话号码
                .setMobileInputListenter { post_mobile_Body ->
                    postMap["mobile"] = post_mobile_Body
                }
                .setVCodeTitle("验证码:", "请输入验证码") //验证码Title
                .setvCodeInputListenter { post_code_Body ->
                    postMap["code"] = post_code_Body
                }
                .setVCodeBtnTitle("获取验证码") //验证码按钮Title
                //保存事件
                .setSaveButton("保存") {
                    // TextUtils.isEmpty covers both a missing key and an empty string. Either one
                    // shows a toast and keeps the dialog open without sending anything.
                    if (TextUtils.isEmpty(postMap["mobile"])) {
                        Toast.makeText(this@VipActivity, "手机号不能为空", Toast.LENGTH_SHORT).show()
                        return@setSaveButton
                    }
                    if (TextUtils.isEmpty(postMap["code"])) {
                        Toast.makeText(this@VipActivity, "验证码不能为空", Toast.LENGTH_SHORT).show()
                        return@setSaveButton
                    }
                    requestBindPhone(postMap)
                }
                // The dialog stays open until the bind request succeeds or the user closes it.
                editAlertDialog!!.show()

            }

        })
        // The prompt is shown as a fragment with an empty tag.
        window.show(supportFragmentManager, "")
    }

    /**
     * Sends the typed mobile and code together with the token, the app id, the build flavor as
     * channel and a fixed client value.
     */
    private fun requestBindPhone(postMap: HashMap<String, String>) {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        val map = HashMap<String, String>()
        map["Authorization"] = "Bearer " + SaveUtil.getToken()
        json.put("mobile", postMap["mobile"])
        json.put("code", postMap["code"])
        json.put("appId", "35")
        json.put("channel", getFlavor())
        json.put("client", "android")
        OkHttpUtils.getInstance().postJson(ApiConfig.bindPhone, json.toString(), map, object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                val requestDetailBean = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                // A reply without data shows the server message and stops, so the code check below
                // runs only when data is present.
                if (requestDetailBean.data == null) {
                    Toast.makeText(this@VipActivity, requestDetailBean.msg, Toast.LENGTH_SHORT).show()
                    return
                }
                // Only code 200 closes the dialog. Any other code shows the server message and
                // leaves the dialog open for another try.
                if (requestDetailBean != null && requestDetailBean.code == 200) {
                    Toast.makeText(this@VipActivity, requestDetailBean.msg, Toast.LENGTH_SHORT).show()
                   if(editAlertDialog!=null) editAlertDialog!!.clickDismiss()
                } else {
                    Toast.makeText(this@VipActivity, requestDetailBean.msg, Toast.LENGTH_SHORT).show()
                }
            }

            // Transport errors show the raw error text as a toast.
            override fun onError(data: String?) {
                Toast.makeText(this@VipActivity, data, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Selects tier code (0 to 2). It marks one of the three row layouts selected and colors that
     * tier's oneTv/twoTv pair black and the other two pairs white; for example, code 1 selects
     * newLinPrice2 and blacks out oneTv1 and twoTv1. Other codes change no styling.
     */
    private fun iniNewPrice(code: Int) {
        when (code) {
            0 -> {
                findViewById<LinearLayout>(R.id.newLinPrice1).isSelected=true
                findViewById<LinearLayout>(R.id.newLinPrice2).isSelected=false
                findViewById<LinearLayout>(R.id.newLinPrice3).isSelected=false
                findViewById<TextView>(R.id.oneTv).setTextColor(ContextCompat.getColor(this,R.color.colorBlack))
                findViewById<TextView>(R.id.oneTv1).setTextColor(ContextCompat.getColor(this,R.color.white))
                findViewById<TextView>(R.id.oneTv2).setTextColor(ContextCompat.getColor(this,R.color.white))
                findViewById<TextView>(R.id.twoTv).setTextColor(ContextCompat.getColor(this,R.color.colorBlack))
                findViewById<TextView>(R.id.twoTv1).setTextColor(ContextCompat.getColor(this,R.color.white))
                findViewById<TextView>(R.id.twoTv2).setTextColor(ContextCompat.getColor(this,R.color.white))

            }
            1 -> {
                findViewById<LinearLayout>(R.id.newLinPrice1).isSelected=false
                findViewById<LinearLayout>(R.id.newLinPrice2).isSelected=true
                findViewById<LinearLayout>(R.id.newLinPrice3).isSelected=false
                findViewById<TextView>(R.id.oneTv1).setTextColor(ContextCompat.getColor(this,R.color.colorBlack))
                findViewById<TextView>(R.id.oneTv).setTextColor(ContextCompat.getColor(this,R.color.white))
                findViewById<TextView>(R.id.oneTv2).setTextColor(ContextCompat.getColor(this,R.color.white))
                findViewById<TextView>(R.id.twoTv1).setTextColor(ContextCompat.getColor(this,R.color.colorBlack))
                findViewById<TextView>(R.id.twoTv).setTextColor(ContextCompat.getColor(this,R.color.white))
                findViewById<TextView>(R.id.twoTv2).setTextColor(ContextCompat.getColor(this,R.color.white))

            }
            2 -> {
                findViewById<LinearLayout>(R.id.newLinPrice1).isSelected=false
                findViewById<LinearLayout>(R.id.newLinPrice2).isSelected=false
                findViewById<LinearLayout>(R.id.newLinPrice3).isSelected=true
                findViewById<TextView>(R.id.oneTv2).setTextColor(ContextCompat.getColor(this,R.color.colorBlack))
                findViewById<TextView>(R.id.oneTv1).setTextColor(ContextCompat.getColor(this,R.color.white))
                findViewById<TextView>(R.id.oneTv).setTextColor(ContextCompat.getColor(this,R.color.white))
                findViewById<TextView>(R.id.twoTv2).setTextColor(ContextCompat.getColor(this,R.color.colorBlack))
                findViewById<TextView>(R.id.twoTv).setTextColor(ContextCompat.getColor(this,R.color.white))
                findViewById<TextView>(R.id.twoTv1).setTextColor(ContextCompat.getColor(this,R.color.white))

            }
            else -> {}
        }
        // Once plans are loaded, the chosen plan becomes the payment target. For example, if
        // memberList[1] has money "68" and dayTime 180, then mMoney becomes "68", mTime becomes
        // 180 and both price labels read ￥68.
        if (memberList.size != 0) {
            vipDataBean = memberList[code]
            mId = memberList[code].id
            mMoney = memberList[code].money
            mTime = memberList[code].dayTime
            findViewById<TextView>(R.id.price).text = "￥${memberList[code].money}"
            findViewById<TextView>(R.id.newPrice).text = "￥${memberList[code].money}"
        }

    }

    /**
     * The loading indicator shown here is hidden in both callbacks of requestVipList.
     */
    override fun start() {
        showLoading()
        requestVipList()
    }
    //获取会员列表
    private fun requestVipList() {
        // Loads the plan list for app id 35, replaces memberList, and fills every tier label, the
        // savings texts and priceAdapter from the response.
        val json = JSONObject()
        json.put("appId", 35)
        val map: MutableMap<String, String> = HashMap()
        map["Authorization"] = "Bearer " + SaveUtil.getToken()
        OkHttpUtils.getInstance().postJson(ApiConfig.requestVipList, json.toString(), map, object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "会员列表 data:$data")
                val requestVipListBean = Gson().fromJson<VipListResponse>(data.toString(), VipListResponse::class.java)
                if (requestVipListBean.data != null) {
                    memberList = requestVipListBean.data
                    // The first plan becomes the default target, and iniNewPrice(0) below resets
                    // the selection and mId, mMoney and mTime to tier 0 after each load.
                    vipDataBean = memberList[0]
                    if (state) {
                        mId = requestVipListBean.data[0].id
                        state = false
                    }
                    iniNewPrice(0)
                    findViewById<TextView>(R.id.price).text = "￥${requestVipListBean.data[0].money}"
                    // data[0] to data[2] are read directly, so the response must hold at least
                    // three plans.
                    findViewById<TextView>(R.id.tvPrice1).text = "￥${ifMoney(requestVipListBean.data[0].money)}"
                    findViewById<TextView>(R.id.tvPrice2).text = "￥${ifMoney(requestVipListBean.data[1].money)}"
                    findViewById<TextView>(R.id.tvPrice3).text = "￥${ifMoney(requestVipListBean.data[2].money)}"
                    findViewById<TextView>(R.id.tvRemark1).text = "${requestVipListBean.data[0].dayTime}天"
                    findViewById<TextView>(R.id.tvRemark2).text = "${requestVipListBean.data[1].dayTime}天"
                    findViewById<TextView>(R.id.tvRemark3).text = "${requestVipListBean.data[2].dayTime}天"
                    findViewById<TextView>(R.id.original1).text = "￥${ifMoney(requestVipListBean.data[0].originalMoney)}"
                    findViewById<TextView>(R.id.original2).text = "￥${ifMoney(requestVipListBean.data[1].originalMoney)}"
                    findViewById<TextView>(R.id.original3).text = "￥${ifMoney(requestVipListBean.data[2].originalMoney)}"

                    findViewById<TextView>(R.id.twoTv).text = requestVipListBean.data[0].money
                    findViewById<TextView>(R.id.twoTv1).text = requestVipListBean.data[1].money
                    findViewById<TextView>(R.id.twoTv2).text = requestVipListBean.data[2].money
                    findViewById<TextView>(R.id.oneTv).text = "￥" + requestVipListBean.data[0].money + " | " + requestVipListBean.data[0].dayTime + "天会员"
                    findViewById<TextView>(R.id.oneTv1).text = "￥" + requestVipListBean.data[1].money + " | " + requestVipListBean.data[1].dayTime + "天会员"
                    findViewById<TextView>(R.id.oneTv2).text = "￥" + requestVipListBean.data[2].money + " | " + requestVipListBean.data[2].dayTime + "天会员"
                    var saving1 = ifMoney(requestVipListBean.data[0].originalMoney).toDouble() - ifMoney(requestVipListBean.data[0].money).toDouble()
                    var saving2 = ifMoney(requestVipListBean.data[1].originalMoney).toDouble() - ifMoney(requestVipListBean.data[1].money).toDouble()
                    var saving3 = ifMoney(requestVipListBean.data[2].originalMoney).toDouble() - ifMoney(requestVipListBean.data[2].money).toDouble()
                    findViewById<TextView>(R.id.tvContent1).text = "立省${saving1}元"
                    findViewById<TextView>(R.id.tvContent2).text = "立省${saving2}元"
                    findViewById<TextView>(R.id.tvContent3).text = "立省${saving3}元"
                    priceAdapter.setList(requestVipListBean.data)
                    priceAdapter.notifyDataSetChanged()
                }
                // Runs whether or not data was present, so the loading indicator never stays up
                // after a successful reply.
                hideLoading()
            }

            // On failure the loading indicator is hidden and the error text is shown; the tier
            // labels keep their layout defaults.
            override fun onError(meg: String?) {
                Logger.d("test", "会员列表 meg:$meg")
                hideLoading()
                toast(this@VipActivity,meg.toString())
            }
        })
    }

    /**
     * Opens the bottom payment popup for vipDataBean. It always starts with Alipay selected,
     * because payType is reset to 0 here, and it dims the window until the popup is dismissed.
     */
    private fun showPopListView() {
        payType = 0
        bgAlpha(0.5f)
        val conentView = LayoutInflater.from(this).inflate(R.layout.template_order_payment_method, null)
        // This freshly inflated layout is used only as the anchor argument to showAtLocation.
        val view = LayoutInflater.from(this).inflate(R.layout.activity_vip, null)
        Logger.d(this.TAG, "showPopListView: +++++++++++++++$vipDataBean")
        conentView.findViewById<ImageView>(R.id.op_aliPay).isSelected=true
        conentView.findViewById<ImageView>(R.id.op_weChat_payment).isSelected=false
        // The reduction row and the original-price card are hidden only when money is exactly the
        // string "0.00"; any other text, including "0", shows them.
        if (vipDataBean.money == "0.00") {
            conentView.findViewById<LinearLayout>(R.id.op_lin_reduction).visibility = View.GONE
            conentView.findViewById<CardView>(R.id.op_original_price_lin).visibility = View.GONE
        } else {
            conentView.findViewById<LinearLayout>(R.id.op_lin_reduction).visibility = View.VISIBLE
            conentView.findViewById<CardView>(R.id.op_original_price_lin).visibility = View.VISIBLE
        }

        conentView.findViewById<TextView>(R.id.op_original_price).text = "¥" + ifMoney(vipDataBean.originalMoney)
        conentView.findViewById<TextView>(R.id.op_original_price).paint.isAntiAlias = true
        // Assigning flags replaces every paint flag with strike-through alone, which drops the
        // anti-alias flag set on the line before.
        conentView.findViewById<TextView>(R.id.op_original_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        // The popup takes half the display height; on a 1920-pixel-high display it is 960 pixels
        // tall.
        val height = window.windowManager.defaultDisplay.height
        val popWindow = CustomPopWindow.PopupWindowBuilder(this)
                .setView(conentView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, (height * 0.5).toInt())//显示大小
                .setOnDissmissListener { bgAlpha(1f) }
                .setAnimationStyle(R.style.PopAnimation)
                .create()
                .showAtLocation(view, Gravity.BOTTOM, 0, 0)
        conentView.findViewById<TextView>(R.id.op_time).text = "${vipDataBean.dayTime}天会员"
        conentView.findViewById<TextView>(R.id.op_price).text = ifMoney(vipDataBean.money)
        conentView.findViewById<TextView>(R.id.op_original_price).text = "¥" + ifMoney(vipDataBean.originalMoney)
        // The button amount comes from mMoney while op_price comes from vipDataBean.money;
        // iniNewPrice sets both from the same tier, so they match.
        conentView.findViewById<Button>(R.id.op_button).text = "支付宝支付：" + ifMoney(mMoney) + "元"
        conentView.findViewById<LinearLayout>(R.id.op_pay_close).click {
            popWindow.dissmiss()
            bgAlpha(1f)
        }
        // Each payment row flips both check icons, relabels the button and sets payType, which the
        // pay button reads when it is clicked.
        conentView.findViewById<LinearLayout>(R.id.op_aliPay_item).click {
            conentView.findViewById<ImageView>(R.id.op_aliPay).isSelected=true
            conentView.findViewById<ImageView>(R.id.op_weChat_payment).isSelected=false
            conentView.findViewById<Button>(R.id.op_button).text = "支付宝支付：" + ifMoney(mMoney) + "元"
            payType = 0
        }
        conentView.findViewById<LinearLayout>(R.id.op_weChat_payment_item).click {
            conentView.findViewById<ImageView>(R.id.op_aliPay).isSelected=false
            conentView.findViewById<ImageView>(R.id.op_weChat_payment).isSelected=true
            conentView.findViewById<Button>(R.id.op_button).text = "微信支付：" + ifMoney(mMoney) + "元"
            payType = 1
        }
        // The popup is closed and the dimming restored before the order request starts, and both
        // known payment types go to requestConfig.
        conentView.findViewById<Button>(R.id.op_button)?.click {
            popWindow.dissmiss()
            bgAlpha(1f)
            when (payType) {
                0 -> requestConfig(payType, vipDataBean)
                1 -> requestConfig(payType, vipDataBean)
                else -> {}
            }

        }
    }
    /**
     * Creates a server order for the plan's id and money on the endpoint chosen by type (0 for
     * Alipay, 1 for WeChat). The returned url and outTradeNo then drive the payment: Alipay uses
     * the url as the order string for executePay, and WeChat hands it to PaymentUtil.
     */
    internal fun requestConfig(type: Int, vipDataBean: VipListResponse.DataBean) {
        showLoading()
        val obj = JSONObject()
        obj.put("appId", 35)
        obj.put("channelName", getFlavor())
        val membershipType = JSONObject()
        membershipType.put("id", vipDataBean.id)
        membershipType.put("money", vipDataBean.money)
        obj.put("membershipType", membershipType)
        var payUrl: String? = null
        when (type) {
            0 -> payUrl = ApiConfig.alipay
            1 -> payUrl = ApiConfig.wxpay
            else -> {}
        }
        val headers: MutableMap<String, String> = HashMap()
        headers["Authorization"] = "Bearer " + SaveUtil.getToken()
        if (payUrl != null) {
            OkHttpUtils.getInstance().postJson(payUrl, obj.toString(), headers, object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "生成订单信息+++++ data:$data")
                    hideLoading()
                    // A non-200 code only hides the loading indicator; no message is shown and
                    // outTradeNo keeps its earlier value.
                    if (data.getInt("code") == 200) {
                        val data1 = data.getJSONObject("data")
                        val url = data1.getString("url")
                        // Stored before payment starts so that onResume can query this order after
                        // a WeChat payment.
                        outTradeNo = data1.getString("outTradeNo")
                        if (type==0) {
                            executePay(url)
                        }
                        else if (type==1){
                            PaymentUtil.pay(this@VipActivity, url, type)
                        }
                    }
                }

                override fun onError(meg: String?) {
                    // A transport error shows only a generic failure toast.
                    toast(this@VipActivity, "失败")
                    hideLoading()
                }
            })
        }
    }
    /**
     * PayTask.payV2 must not run on the main thread, so it runs on a new thread. Its result map is
     * posted to mHandler tagged with SDK_PAY_FLAG; the second argument asks the SDK to show its
     * loading UI.
     */
    private fun executePay(payInfo: String) {

        val payRunnable = Runnable {
            val alipay = PayTask(this)
            val result = alipay.payV2(payInfo, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }
    /**
     * Created with the no-argument constructor while the activity is being built, so it is tied to
     * the main thread's looper and can show toasts and start requests.
     */
    private val mHandler: Handler = object : Handler() {
        @SuppressLint("SetTextI18n")
        @TargetApi(Build.VERSION_CODES.O)
        override fun handleMessage(msg: Message) {
            if (msg.what == SDK_PAY_FLAG) {
                @Suppress("UNCHECKED_CAST")
                val payResult = PayResult(msg.obj as Map<String?, String?>)
                val resultStatus = payResult.resultStatus
                // Only resultStatus "9000" is treated as success, which goes on to
                // requestUserDetail; every other status, including a cancel, shows the failure
                // toast.
                if (TextUtils.equals(resultStatus, "9000")) {
                    toast(this@VipActivity, "支付成功")
                    requestUserDetail()
                } else {
                    toast(this@VipActivity, "支付失败")
                }
            }
        }
    }

    /**
     * Reacts only to a RESULT_OK result for UNION_CODE that carries extras. It shows pay_result in
     * a dialog, matched case-insensitively against success, fail and cancel.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.i("test", "requestCode:$requestCode")
        if (data == null) {
            return
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == UNION_CODE) {
                val bundle = data.extras ?: return
                val msg = bundle.getString("pay_result")
                Log.i("test", "result:$msg")
                val str: String
                // A missing or unknown pay_result value falls through to the generic payment-error
                // message.
                if (msg != null) {
                    if (msg.equals("success", ignoreCase = true)) {
                        str = "支付成功"
                    } else if (msg.equals("fail", ignoreCase = true)) {
                        str = "支付失败"
                    } else if (msg.equals("cancel", ignoreCase = true)) {
                        str = "用户取消支付"
                    } else {
                        str = "支付异常"
                    }
                } else {
                    str = "支付异常"
                }
                val builder = AlertDialog.Builder(this)
                builder.setMessage(str)
                builder.setInverseBackgroundForced(true)
                builder.setNegativeButton("确定") { dialog, which -> dialog.dismiss() }
                builder.create().show()
            }
        }
    }

    /**
     * The payCode query parameter of an incoming URI is only logged; it has no effect on payment
     * state.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val uri = intent.data
        if (uri != null) {
            Log.e("test", "payCode:" + uri.getQueryParameter("payCode"))
        }
    }
    /**
     * KeyBoardUtils.isSoftInputShow runs on every touch before the touch is dispatched as usual.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        KeyBoardUtils.isSoftInputShow(this)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Closes only this activity, without relying on the default back-stack behaviour.
     */
    override fun onBackPressed() {
        finish()
    }
}
