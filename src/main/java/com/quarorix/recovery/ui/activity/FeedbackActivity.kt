/*
 * Checks the typed message, posts it as JSON with the contact and the saved token, and closes the
 * screen when the server answers code 200. Any other answer or a failure leaves the screen open
 * with a toast.
 */
package com.quarorix.recovery.ui.activity

import android.widget.Button
import android.widget.EditText
import com.quarorix.recovery.R
import com.quarorix.recovery.base.BaseActivity
import com.quarorix.recovery.constant.ApiConfig
import com.quarorix.recovery.utils.Logger
import com.quarorix.recovery.utils.OkHttpUtils
import com.quarorix.recovery.utils.SaveUtil
import com.quarorix.recovery.utils.click
import com.quarorix.recovery.utils.toast
import org.json.JSONObject

/** Sends the user's message and contact to the server; an empty message is not sent. */
class FeedbackActivity : BaseActivity() {
    override fun layoutId(): Int = R.layout.activity_feedback

    override fun initView() {
        setTop("意见反馈")
        findViewById<Button>(R.id.btSubmit).click {
            // The text is trimmed, so a message of only spaces counts as empty. The contact may be
            // empty.
            val content = findViewById<EditText>(R.id.etContent).text.toString().trim()
            if (content.isEmpty()) {
                toast("请输入反馈内容")
                return@click
            }
            sendFeedback(content, findViewById<EditText>(R.id.etContact).text.toString().trim())
        }
    }

    private fun sendFeedback(content: String, contact: String) {
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("content", content)
        json.put("contact", contact)
        val headers = HashMap<String, String>()
        headers["Authorization"] = "Bearer " + SaveUtil.token
        // The dialog cannot be cancelled, so both callbacks hide it first.
        showLoading()
        OkHttpUtils.getInstance().postJson(ApiConfig.feedback, json.toString(), headers, object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                hideLoading()
                // optInt gives 0 when code is missing, so such a reply counts as a failure and
                // shows its msg, or an empty text if msg is missing too.
                if (data.optInt("code") == 200) {
                    toast("提交成功")
                    finish()
                } else {
                    toast(data.optString("msg"))
                }
            }

            override fun onError(meg: String?) {
                hideLoading()
                Logger.d(TAG, "意见反馈 meg:$meg")
                toast(meg)
            }
        })
    }

    override fun initData() {
    }

    override fun start() {
    }
}
