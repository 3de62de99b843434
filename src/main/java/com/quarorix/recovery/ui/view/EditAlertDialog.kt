/*
 * Builds a dialog from layout_dialog_edit and lets callers set titles, hints and listeners in one
 * chain. The code button asks the server to send a code to the typed mobile, then disables itself
 * for a minute with a countdown. Dismissing the dialog cancels that timer. Every setter reaches
 * into the inflated view, so any call before builder() throws, because view and dialog are
 * lateinit.
 */
package com.quarorix.recovery.ui.view

import android.app.Dialog
import android.content.Context
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.quarorix.recovery.R
import com.quarorix.recovery.bean.ValidationResponse
import com.quarorix.recovery.constant.ApiConfig
import com.quarorix.recovery.utils.APKVersionCodeUtils
import com.quarorix.recovery.utils.OkHttpUtils
import com.quarorix.recovery.utils.click
import com.quarorix.recovery.utils.toast
import org.json.JSONObject

/**
 * The bind-phone dialog: a mobile and a code field whose listeners hear every change, a button
 * that has a code sent to the typed mobile, and a save button. builder() runs first.
 */
class EditAlertDialog(private val context: Context) {
    private lateinit var dialog: Dialog
    private lateinit var view: View
    /**
     * The code button's idle text, restored when a countdown ends. It is empty if setVCodeBtnTitle
     * was never called.
     */
    private var codeBtnTitle = ""
    /**
     * Null until a code request succeeds; kept so that dismissal can stop the timer.
     */
    private var time: CountDownTimer? = null

    fun builder(): EditAlertDialog {
        view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_edit, null)
        dialog = Dialog(context, R.style.add_dialog)
        dialog.setContentView(view)
        // Without this, the timer would keep writing to the button of a closed dialog.
        dialog.setOnDismissListener { time?.cancel() }
        view.findViewById<TextView>(R.id.tvCodeBtn).click { requestValidation() }
        return this
    }

    fun setTitle(title: String) = apply { view.findViewById<TextView>(R.id.tvTitle).text = title }

    fun setDes(des: String) = apply { view.findViewById<TextView>(R.id.tvDes).text = des }

    fun setUserMobileTitle(title: String, hint: String) = apply {
        view.findViewById<TextView>(R.id.tvMobileTitle).text = title
        view.findViewById<EditText>(R.id.etMobile).hint = hint
    }

    fun setMobileInputListenter(listener: (String) -> Unit) = apply { onInput(R.id.etMobile, listener) }

    fun setVCodeTitle(title: String, hint: String) = apply {
        view.findViewById<TextView>(R.id.tvCodeTitle).text = title
        view.findViewById<EditText>(R.id.etCode).hint = hint
    }

    fun setvCodeInputListenter(listener: (String) -> Unit) = apply { onInput(R.id.etCode, listener) }

    fun setVCodeBtnTitle(title: String) = apply {
        codeBtnTitle = title
        view.findViewById<TextView>(R.id.tvCodeBtn).text = title
    }

    fun setSaveButton(text: String, listener: (View) -> Unit) = apply {
        view.findViewById<Button>(R.id.btSave).text = text
        // The dialog stays open after a save tap unless the listener calls clickDismiss.
        view.findViewById<Button>(R.id.btSave).click(listener)
    }

    fun show() {
        dialog.show()
    }

    fun clickDismiss() {
        dialog.dismiss()
    }

    /**
     * Each call adds another watcher, so calling a setter twice gives two callbacks per change.
     * The listener gets the whole text after each change, not just the typed part.
     */
    private fun onInput(id: Int, listener: (String) -> Unit) {
        view.findViewById<EditText>(id).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) = listener(s.toString())
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    /** As LoginActivity asks for its code: an 11-digit mobile, the reply's msg, a 60 s countdown. */
    private fun requestValidation() {
        val mobile = view.findViewById<EditText>(R.id.etMobile).text.toString().trim()
        // Only the length is checked: eleven characters of any kind pass, while ten or twelve are
        // refused without a request.
        if (mobile.length != 11) {
            toast(context, "请输入正确的手机号")
            return
        }
        val map = HashMap<String, String>()
        map["mobile"] = mobile
        map["appId"] = "35"
        map["channel"] = APKVersionCodeUtils.getFlavor()
        map["client"] = "android"
        // getJson sends the map. The reply's msg is shown either way, but only code 200 starts the
        // countdown.
        OkHttpUtils.getInstance().getJson(ApiConfig.requestValidation, map, object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                val response = Gson().fromJson(data.toString(), ValidationResponse::class.java)
                toast(context, response.msg)
                if (response.code == 200) countDown()
            }

            override fun onError(meg: String?) {
                toast(context, meg)
            }
        })
    }

    private fun countDown() {
        val button = view.findViewById<TextView>(R.id.tvCodeBtn)
        // The button stays disabled until onFinish, so no second request can start mid-countdown.
        button.isEnabled = false
        // Runs sixty seconds with a tick each second. The shown number is the whole seconds left,
        // rounded down: 45,300 ms left shows 45.
        time = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                button.text = "重发(${millisUntilFinished / 1000})"
            }

            override fun onFinish() {
                button.text = codeBtnTitle
                button.isEnabled = true
            }
        }.start()
    }
}
