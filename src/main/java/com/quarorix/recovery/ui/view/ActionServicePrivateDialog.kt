/*
 * Builds a consent dialog whose text mixes plain Chinese prose with two pairs of tappable links:
 * the first link of each pair opens ClauseActivity and the second opens PrivateActivity. build
 * must run first, because it creates the Dialog, binds the three TextViews and wires both buttons,
 * and show and every setter use those lateinit fields. The confirm and cancel buttons each call
 * their optional listener and then dismiss the dialog. Listeners are read at tap time, so they may
 * be set before or after build.
 */
package com.quarorix.recovery.ui.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.quarorix.recovery.R
import com.quarorix.recovery.ui.activity.agreement.ClauseActivity
import com.quarorix.recovery.ui.activity.agreement.PrivateActivity
import com.quarorix.recovery.utils.MyClickText

class ActionServicePrivateDialog {
    private lateinit var dialog: Dialog
    private lateinit var tvCancel: TextView
    private lateinit var tvConfirm: TextView
    private lateinit var tvExplain: TextView
    /**
     * These are public and are also set by the chained setters; when a listener is null, its
     * button only dismisses the dialog.
     */
    var mOnClickListener: OnClickListener? = null
    var mOnCancelListener: OnCancelListener? = null

    /**
     * The context must be an Activity, since every link span casts it to one; any other Context
     * throws ClassCastException at the first cast, before anything is shown.
     */
    fun build(context: Context): ActionServicePrivateDialog {
        dialog = Dialog(context, R.style.add_dialog)
        dialog.setContentView(R.layout.layout_dialog_service_private)

        tvConfirm = dialog.findViewById(R.id.tvConfirm)
        tvCancel = dialog.findViewById(R.id.tvCancel)
        tvExplain = dialog.findViewById(R.id.tvExplain)

        // Each clickable link needs its own SpannableString and span instance
        val content1 = SpannableString("请您务必审慎阅读、充分理解")
        val user1 = SpannableString("《用户协议》")
        // The span covers the whole string, from 0 to its length, so tapping any character of the
        // bracketed title starts ClauseActivity.
        user1.setSpan(
            object : MyClickText(context as Activity) {
                override fun onClick(widget: View) {
                    context.startActivity(Intent(context, ClauseActivity::class.java))
                }
            },
            0,
            user1.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val connect1 = SpannableString("和")
        val privacy1 = SpannableString("《隐私政策》")
        privacy1.setSpan(
            object : MyClickText(context as Activity) {
                override fun onClick(widget: View) {
                    context.startActivity(Intent(context, PrivateActivity::class.java))
                }
            },
            0,
            privacy1.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The embedded newlines split the text into separate paragraphs, and the last segment
        // leads straight into the second pair of links.
        val content2 = SpannableString(
            "\n。本应用在使用过程中需要连接网络，为了正常使用拍摄，录像," +
                "悬浮窗等功能,会向您申请相机，存储，录音，在其他应用之上显示内容等权限。针对收集敏感个人信息、" +
                "向第三方共享您的信息，以及获取设备系统权限，我们都将单独征得您的同意。此外，您还可以访问、" +
                "更正、删除您的个人信息，我们为您提供了注销、投诉等多种不同方式，更好地保护您的个人信息。" +
                "若您点击“拒绝”，则您代表您无法接受该协议，会为您自动退出本App。\n" +
                "您可阅读完整版"
        )
        val user2 = SpannableString("《用户协议》")
        user2.setSpan(
            object : MyClickText(context as Activity) {
                override fun onClick(widget: View) {
                    context.startActivity(Intent(context, ClauseActivity::class.java))
                }
            },
            0,
            user2.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val connect2 = SpannableString("和")
        val privacy2 = SpannableString("《隐私政策》")
        privacy2.setSpan(
            object : MyClickText(context as Activity) {
                override fun onClick(widget: View) {
                    context.startActivity(Intent(context, PrivateActivity::class.java))
                }
            },
            0,
            privacy2.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val content3 = SpannableString("了解详细信息。如你同意，请点击“同意”开始接受我们的服务。")

        // LinkMovementMethod passes taps on the text to the clickable spans inside it; without it
        // the onClick overrides above are never reached.
        tvExplain.movementMethod = LinkMovementMethod.getInstance()
        // The order of the appends sets the reading order: prose, link, joiner, link, prose, link,
        // joiner, link, prose. Appending keeps each piece's spans and adds to any text the layout
        // already holds.
        tvExplain.append(content1)
        tvExplain.append(user1)
        tvExplain.append(connect1)
        tvExplain.append(privacy1)
        tvExplain.append(content2)
        tvExplain.append(user2)
        tvExplain.append(connect2)
        tvExplain.append(privacy2)
        tvExplain.append(content3)


        // The listener runs first and the dialog is dismissed afterwards, so the callback runs
        // while the dialog is still showing.
        tvConfirm.setOnClickListener {
            mOnClickListener?.onClick()
            dialog.dismiss()
        }
        tvCancel.setOnClickListener {
            mOnCancelListener?.onClick()
            dialog.dismiss()
        }
        return this
    }

    fun show() {
        dialog.show()
    }

    fun setCancelText(cancelText: String): ActionServicePrivateDialog {
        tvCancel.text = cancelText
        return this
    }

    /**
     * Cancelling with the back key closes the dialog without calling mOnCancelListener, which only
     * the cancel button triggers.
     */
    fun setCancelable(b: Boolean): ActionServicePrivateDialog {
        dialog.setCancelable(b)
        return this
    }

    fun setOnClickListener(mOnClickListener: OnClickListener): ActionServicePrivateDialog {
        this.mOnClickListener = mOnClickListener
        return this
    }

    fun setOnCancelListener(mOnCancelListener: OnCancelListener): ActionServicePrivateDialog {
        this.mOnCancelListener = mOnCancelListener
        return this
    }

    interface OnClickListener {
        fun onClick()
    }

    interface OnCancelListener {
        fun onClick()
    }
}
