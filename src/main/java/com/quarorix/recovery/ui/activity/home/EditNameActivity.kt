/*
 * Lets the user change their nickname. start loads the current nickname from the user-detail
 * endpoint into the evName field, and confirm posts that field's text to the edit endpoint. Both
 * requests send the stored token as a Bearer Authorization header. A successful edit (code 200)
 * shows a toast and closes the screen; failed requests are only logged.
 */
package com.quarorix.recovery.ui.activity.home

import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import com.google.gson.Gson
import com.quarorix.recovery.R
import com.quarorix.recovery.base.BaseActivity
import com.quarorix.recovery.bean.UserDetailBean
import com.quarorix.recovery.bean.UserEdit
import com.quarorix.recovery.constant.ApiConfig
import com.quarorix.recovery.utils.Logger
import com.quarorix.recovery.utils.OkHttpUtils
import com.quarorix.recovery.utils.SaveUtil
import com.quarorix.recovery.utils.click
import com.quarorix.recovery.utils.isNotNull
import org.json.JSONObject

class EditNameActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_edit_name
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvConfirm).click {
            // The request is sent only when isNotNull accepts the field's current text; otherwise
            // tapping confirm does nothing.
            if (isNotNull(findViewById<EditText>(R.id.evName).text.toString())) {
                editName(findViewById<EditText>(R.id.evName).text.toString())
            }
        }
        findViewById<ImageButton>(R.id.toolbar_back).click {
            finish()
        }
    }

    private fun editName(content: String) {
        val params = JSONObject()
        params.put("name", content)
        Logger.d("test", "用户详情 json:$params")
        val token = SaveUtil.token
        val headers = HashMap<String, String>()
        headers["Authorization"] = "Bearer $token"
        OkHttpUtils.getInstance()
            .postJson(
                ApiConfig.requestUserEdit,
                params.toString(),
                headers,
                object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "用户详情 data:$data")
                        val userEdit: UserEdit =
                            Gson().fromJson(data.toString(), UserEdit::class.java)
                        // Any code other than 200 returns with no message, and the screen stays
                        // open with the typed name, so the user can tap confirm again.
                        if (userEdit.code != 200) return
                        showToastSuccess("修改成功")
                        finish()
                    }

                    override fun onError(meg: String?) {
                        Logger.d("test", "用户详情 meg:$meg")
                    }


                })
    }

    /**
     * Sends the token twice: in the JSON body and in the Authorization header.
     */
    override fun start() {
        val params = JSONObject()
        params.put("token", SaveUtil.token)
        Logger.d("test", "用户详情 json")
        val token = SaveUtil.token
        val headers = HashMap<String, String>()
        headers["Authorization"] = "Bearer $token"
        OkHttpUtils.getInstance()
            .postJson(
                ApiConfig.requestUserDetail,
                params.toString(),
                headers,
                object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "用户详情 data:$data")
                        val userDetailBean: UserDetailBean =
                            Gson().fromJson(data.toString(), UserDetailBean::class.java)
                        // Without a data object the field keeps whatever it already holds.
                        // Otherwise it is filled with the current nickname, so confirming without
                        // changes posts the same name back.
                        if (userDetailBean.data == null) return
                            findViewById<EditText>(R.id.evName).setText(userDetailBean.data.user.nickname)

                    }

                    override fun onError(meg: String?) {
                        Logger.d("test", "用户详情 meg:$meg")
                    }


                })
    }

    /**
     * Left empty because the initial load is done in start instead.
     */
    override fun initData() {

    }
}
