/*
 * Shows one engineer's details, which arrive as JSON under the "info" extra and are decoded with
 * Gson into engineerInfo. That object then feeds the toolbar title, the text views, the clipboard
 * copy and the dial intent. The copy button puts the engineer's mobile number on the clipboard.
 * onActivityResult dispatches on the request code: 2 places a call, while 1 reads the phone, QQ
 * and content fields and posts them with the stored token to ApiConfig.engineerIndex, showing a
 * loading indicator until the callback returns.
 */
package com.quarorix.recovery.ui.activity.engineer

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toolbar

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.quarorix.recovery.R
import com.quarorix.recovery.base.BaseActivity
import com.quarorix.recovery.bean.EngineerInfo
import com.quarorix.recovery.bean.UserInfo
import com.quarorix.recovery.constant.ApiConfig
import com.quarorix.recovery.utils.OkHttpUtils
import com.quarorix.recovery.utils.SaveUtil
import com.quarorix.recovery.utils.click
import com.quarorix.recovery.utils.toast

import java.util.HashMap

import org.json.JSONObject

class EngineerInfoActivity: BaseActivity(){
    /**
     * Set only from the "info" extra in initView; every other method reads it, so it must be
     * assigned before they run.
     */
    private lateinit var engineerInfo:EngineerInfo
    private var userBean: UserInfo?=null

    override fun layoutId() = R.layout.activity_engineers_info

    override fun start() {
    }

    override fun initData() {
    }

    /**
     * Checks CALL_PHONE; if it is not granted, it asks for it with request code 2, otherwise it
     * dials straight away through callPhone.
     */
    private fun requestPermission(){
        if(ContextCompat.checkSelfPermission(this,Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.CALL_PHONE),2)
        }else callPhone()
    }

    private fun copy() {
        val phone = engineerInfo.mobile
        val manager = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("Label", phone)
        manager.setPrimaryClip(clipData)
        this.toast("复制成功")
    }

    /**
     * ACTION_CALL dials immediately rather than opening the dialer, and it needs the CALL_PHONE
     * permission; the number is prefixed with the tel: scheme.
     */
    private fun callPhone() {
        val intent = Intent(Intent.ACTION_CALL)
        val data = Uri.parse("tel:"+engineerInfo.mobile)
        intent.data= data
        this.startActivity(intent)
    }


    override fun initView() {
        if (intent != null) {
            intent.getStringExtra("info")?.let {
                engineerInfo = Gson().fromJson(it, EngineerInfo::class.java)
            }
            this.setTop(engineerInfo.name)
            this.findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.black_back2))
            this.findViewById<Toolbar>(R.id.toolbar)?.setBackgroundColor(ContextCompat.getColor(this,R.color.white))
            findViewById<TextView>(R.id.toolbar_title).setTextColor(ContextCompat.getColor(this,R.color.colorBlack))
        }

        findViewById<TextView>(R.id.engineers_info_name).text = engineerInfo.name
        findViewById<TextView>(R.id.engineers_info_level).text = engineerInfo.position
        findViewById<TextView>(R.id.engineers_info_content).text = "擅长：${engineerInfo.major}"
        findViewById<TextView>(R.id.engineers_info_satisfaction).text = "满意度：${engineerInfo.score}"
        findViewById<TextView>(R.id.engineers_info_content2).text = engineerInfo.serviceDescription

        // The engineers_info_btn copies the mobile number to the clipboard and shows a toast; it
        // does not dial.
        findViewById<TextView>(R.id.engineers_info_btn).click {
            copy()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2) {
            callPhone()
        }

        if (requestCode == 1){
            val token = SaveUtil.getToken()
            // Without a stored token the form is not sent at all and no loading indicator appears.
            if (token.isNullOrEmpty())return
            else{
                showLoading()
                val jsonObject = JSONObject()
                jsonObject.put("token", SaveUtil.getToken())
                jsonObject.put("mobile",findViewById<EditText>(R.id.engineers_info_phone).text.toString().trim())
                jsonObject.put("qq",findViewById<EditText>(R.id.engineers_info_qq).text.toString().trim())
                jsonObject.put("content",findViewById<EditText>(R.id.engineers_info_content1).text.toString().trim())
                val map = HashMap<String, String>()
                // The token is sent twice: inside the JSON body and as a Bearer Authorization
                // header.
                map["Authorization"] = "Bearer $token"
                OkHttpUtils.getInstance()
                    .postJson(ApiConfig.engineerIndex, jsonObject.toString(),map, object :
                        OkHttpUtils.HttpCallBack {
                        // Both outcomes only hide the loading indicator; neither the response body
                        // nor the error message is used.
                        override fun onSuccess(data: JSONObject) {
                            hideLoading()
                        }

                        override fun onError(meg: String?) {
                            hideLoading()
                        }
                    })
            }
        }
    }

    companion object{
        var num = 0
    }
}
