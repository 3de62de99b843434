/*
 * Shows a full-width dialog pinned to the bottom of the host activity's screen, offering to copy a
 * string to the clipboard or share a file. The display is read once in the constructor and used to
 * size the inflated view. `builder` must run before `show`, `setCancelable` or
 * `setCanceledOnTouchOutside`, because they use the lateinit dialog it creates. Calling them first
 * throws `UninitializedPropertyAccessException`. The setters return the same instance so calls can
 * be chained.
 */
package com.quarorix.recovery.ui.view

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Environment
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.quarorix.recovery.R
import com.quarorix.recovery.base.BaseActivity
import com.quarorix.recovery.utils.FileUtil
import com.quarorix.recovery.utils.click
import com.rain.crow.PhotoPick

class ShareDialog(private val activity: BaseActivity) {
    private lateinit var dialog: Dialog
    private val display: Display
    private var filePath = ""
    private val path = Environment.getExternalStorageDirectory().path + "/baihui/down/"
    var mOnClickItemListener: OnClickItemListener? = null

    init {
        val windowManager = activity.window.windowManager
        display = windowManager.defaultDisplay
    }


    /**
     * Each call inflates a fresh view and replaces the dialog field, so a dialog built earlier is
     * no longer reachable through this instance.
     */
    fun builder(str: String, title: String?, Path: String, fileFlag: Boolean): ShareDialog {
        // 获取Dialog布局
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_share, null)
        // 设置Dialog最小宽度为屏幕宽度
        view.minimumWidth = display.width
        // 获取自定义Dialog布局中的控件
        // 定义Dialog布局和参数
        dialog = Dialog(activity, R.style.add_dialog)
        view.findViewById<LinearLayout>(R.id.copy).setOnClickListener {
            //获取剪贴板管理器
            val cm = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 创建普通字符型ClipData
            val mClipData = ClipData.newPlainText("Label", str)
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData)
            PhotoPick.toast("复制成功")
        }
        view.findViewById<LinearLayout>(R.id.file).setOnClickListener {
            // fileFlag: title is a file name under the download directory; otherwise Path is used as is
            val filePath = if (fileFlag) {
                // With `fileFlag` set, `title` is appended to the download directory, e.g. "a.pdf"
                // gives ".../baihui/down/a.pdf". A null title is appended as the text "null".
                path + title
            } else {
                Path
            }
            // The local shadows the field, so the field is assigned explicitly and keeps the last
            // path shared.
            this.filePath = filePath
            FileUtil.shareFile(activity, filePath)
        }
        view.findViewById<Button>(R.id.btDialogCancel).click {
            dialog.dismiss()
        }
        // 将布局设置给Dialog
        dialog.setContentView(view)
        val dialogWindow = dialog.window
        // The window is nullable and `!!` throws if it is absent. Bottom gravity with zero x and y
        // offsets puts the dialog flush against the bottom edge.
        dialogWindow!!.setGravity(Gravity.BOTTOM)
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val lp = dialogWindow.attributes
        lp.x = 0
        lp.y = 0
        dialogWindow.attributes = lp
        return this
    }

    fun show() {
        dialog.show()
    }

    fun setCancelable(cancel: Boolean): ShareDialog {
        dialog.setCancelable(cancel)
        return this
    }

    fun setCanceledOnTouchOutside(cancel: Boolean): ShareDialog {
        dialog.setCanceledOnTouchOutside(cancel)
        return this
    }

    fun setOnClickItemListener(mOnClickItemListener: OnClickItemListener): ShareDialog {
        this.mOnClickItemListener = mOnClickItemListener
        return this
    }

    interface OnClickItemListener {
        fun onItemClick(pos: Int, string: String)
    }
}
