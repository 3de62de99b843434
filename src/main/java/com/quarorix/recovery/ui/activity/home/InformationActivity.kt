/*
 * Shows the signed-in user's profile and lets the user bind a phone number. On creation, initView
 * inflates the layout and calls start, which posts the token and fills avatar, name, device id and
 * mobile from the reply. The mobile row opens an EditAlertDialog whose input listeners store the
 * entries in postMap. Save checks those entries and sends them to requestBindPhone. When the bind
 * succeeds, the dialog is dismissed and start runs again, so the new number is shown. Both
 * requests send the token in the JSON body and as a Bearer Authorization header.
 */
package com.quarorix.recovery.ui.activity.home

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.quarorix.recovery.R
import com.quarorix.recovery.base.BaseApplication
import com.quarorix.recovery.bean.UserDetailBean
import com.quarorix.recovery.constant.ApiConfig
import com.quarorix.recovery.databinding.ActivityUserinfoBinding
import com.quarorix.recovery.ui.view.EditAlertDialog
import com.quarorix.recovery.utils.APKVersionCodeUtils
import com.quarorix.recovery.utils.Logger
import com.quarorix.recovery.utils.OkHttpUtils
import com.quarorix.recovery.utils.SaveUtil
import com.quarorix.recovery.utils.click
import com.makeramen.roundedimageview.RoundedImageView

import java.util.Objects

import org.json.JSONObject

class InformationActivity:AppCompatActivity() {
    val json= JSONObject()
    var binding: ActivityUserinfoBinding? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view has to be set before start, because start's callback finds its target
        // views by id.
        initView()
    }

    private var editAlertDialog: EditAlertDialog? = null
    fun initView(){
        binding= ActivityUserinfoBinding.inflate(LayoutInflater.from(this))
        setContentView(binding!!.root)
        binding!!.tvToolbar.click {
            finish()
        }
        start()
        binding!!.layoutUserMobile.click {
            // Cleared each time the dialog opens, so a mobile number or code typed in an earlier
            // attempt does not carry over.
            postMap.clear()
            editAlertDialog = EditAlertDialog(this).builder()
                .setTitle("绑定手机号码")
                .setDes("提示:绑定手机号可以用于找回您的用户ID,请谨慎修改您的手机号码!")
                .setUserMobileTitle("手机号码:", "请输入绑定的手机号码")
                .setMobileInputListenter{
                    postMap.put("mobile",it)
                }
                .setVCodeTitle("验证码:", "请输入验证码")
                .setvCodeInputListenter{
                    postMap.put("code",it)
                }
                .setVCodeBtnTitle("获取验证码")
                .setSaveButton("保存") { v ->
                    if(TextUtils.isEmpty(postMap["mobile"])){
                        // TextUtils.isEmpty counts both a missing key (null) and "" as empty, so
                        // no request is sent until both fields hold text.
                        Toast.makeText(this,"手机号不能为空",Toast.LENGTH_SHORT).show()
                        return@setSaveButton
                    }
                    if(TextUtils.isEmpty(postMap["code"])){
                        Toast.makeText(this,"验证码不能为空",Toast.LENGTH_SHORT).show()
                        return@setSaveButton
                    }
                    requestBindPhone(postMap)
                }
            editAlertDialog!!.show()
        }
    }
    /**
     * A property initializer, so the map exists before onCreate even though it is declared below
     * initView.
     */
    var postMap=HashMap<String,String>()
    private fun requestBindPhone(postMap: HashMap<String,String>) {

        val params = JSONObject()
        params.put("token", SaveUtil.token)
        val token= SaveUtil.token
        val header = HashMap<String, String>()
        header["Authorization"]= "Bearer $token"
        // Both values were checked as non-empty before this call, so the keys are present in the
        // JSON body.
        params.put("mobile",postMap["mobile"])
        params.put("code",postMap["code"])
        params.put("appId","35")
        params.put("channel",APKVersionCodeUtils.getFlavor())
        params.put("client","android")
        OkHttpUtils.getInstance().postJson(ApiConfig.bindPhone, params.toString(), header, object :
            OkHttpUtils.HttpCallBack {
            override fun onError(meg: String?) {
                Toast.makeText(this@InformationActivity,meg,Toast.LENGTH_SHORT).show()

            }

            override fun onSuccess(data: JSONObject) {
                val bindPhoneBean = Gson().fromJson(
                    data.toString(),
                    UserDetailBean::class.java
                )
                // A reply without data only shows its message; the dialog stays open, even if code
                // is 200.
                if (bindPhoneBean.data ==null){
                    Toast.makeText(this@InformationActivity,bindPhoneBean.msg,Toast.LENGTH_SHORT).show()
                    return
                }
                // On code 200 the dialog closes and the profile is fetched again, so user_mobile
                // shows the new number.
                if(bindPhoneBean!=null&&bindPhoneBean.code==200){
                    Toast.makeText(this@InformationActivity,bindPhoneBean.msg,Toast.LENGTH_SHORT).show()
                    if(editAlertDialog!=null) {
                        editAlertDialog!!.clickDismiss()
                    }
                    start()
                }else{
                    Toast.makeText(this@InformationActivity,bindPhoneBean.msg,Toast.LENGTH_SHORT).show()
                }
            }
        })

    }

    override fun onResume() {
        super.onResume()
    }
    fun start(){

        val params = JSONObject()
        params.put("token", SaveUtil.token)
        val token= SaveUtil.token
        val header = HashMap<String, String>()
        header["Authorization"]= "Bearer $token"
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserDetail, params.toString(), header, object :
            OkHttpUtils.HttpCallBack {
            override fun onError(meg: String?) {
                Logger.d("test","用户详情 meg:${meg}")

            }

            override fun onSuccess(data: JSONObject) {
                Logger.d("test","用户详情 data:${data}")
                val userInfoBean = Gson().fromJson(
                    data.toString(),
                    UserDetailBean::class.java
                )
                // With no data, the views keep whatever they showed before.
                if (userInfoBean.data ==null){
                    return
                }
                // Loads the avatar using the application context, not this activity.
                Glide.with(BaseApplication.mContext).load(userInfoBean.data.user.avatar).into(findViewById<RoundedImageView>(
                    R.id.user_icon))
                findViewById<TextView>(R.id.user_name).text=userInfoBean.data.user.nickname
                findViewById<TextView>(R.id.user_id).text=userInfoBean.data.user.deviceId
                // A null or empty mobile shows the "no phone number bound" text instead of a blank
                // field.
                if(Objects.isNull(userInfoBean.data.user.mobile)
                    ||userInfoBean.data.user.mobile.equals("")){
                    findViewById<TextView>(R.id.user_mobile).text="没有绑定手机号码"
                }else{
                    findViewById<TextView>(R.id.user_mobile).text=userInfoBean.data.user.mobile
                }
            }
        })

    }
}
