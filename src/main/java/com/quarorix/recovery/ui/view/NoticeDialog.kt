/*
 * Shows a centred, full-width dialog that lists strings in a RecyclerView with a cancel button
 * below. builder must be called before show or any setter, because it inflates the view and
 * creates the Dialog they use. Calling builder again replaces the list and builds a fresh dialog.
 * The adapter receives this object and the dialog, and mOnClickItemListener is public so that item
 * taps can be passed on to the caller.
 */
package com.quarorix.recovery.ui.view

import android.app.Dialog
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quarorix.recovery.R
import com.quarorix.recovery.base.BaseActivity
import com.quarorix.recovery.ui.adapter.NoticeDialogListAdapter
import com.quarorix.recovery.utils.click

/** The list dialog ActionBottomDialogListAdapter reports to. */
typealias ActionBottomDialog = NoticeDialog

class NoticeDialog(private val activity: BaseActivity) {
    private lateinit var dialog: Dialog
    private var mOnClickCancelListener: OnClickCancelListener? = null
    var mOnClickItemListener: OnClickItemListener? = null
    private lateinit var view: View
    /**
     * The list is copied from the argument in builder, and the adapter is handed this same list
     * object.
     */
    private val mList = ArrayList<String>()
    private val display: Display = activity.window.windowManager.defaultDisplay

    interface OnClickCancelListener {
        fun onCancelClick()
    }

    interface OnClickItemListener {
        fun onItemClick(pos: Int, string: String)
    }

    fun builder(list: List<String>): NoticeDialog {
        mList.clear()
        mList.addAll(list)

        view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_notice, null)
        // The minimum width equals the display width in pixels, which was read once when the
        // object was created.
        view.minimumWidth = display.width
        dialog = Dialog(activity, R.style.ActionBottomSheetDialogStyle)
        val rvList = view.findViewById<RecyclerView>(R.id.rvList)
        rvList.layoutManager = LinearLayoutManager(activity)
        val adapter = NoticeDialogListAdapter(activity, mList, this, dialog)
        rvList.adapter = adapter

        // A cancel listener must be set before this button is tapped, because the !! throws when
        // it is null; the dialog is dismissed only after the callback returns.
        view.findViewById<Button>(R.id.btDialogCancel).click {
            mOnClickCancelListener!!.onCancelClick()
            dialog.dismiss()
        }

        dialog.setContentView(view)
        val dialogWindow: Window = dialog.window!!
        // A full-width, content-height window in the middle of the screen.
        dialogWindow.setGravity(Gravity.CENTER)
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Zero offsets leave the window exactly at its gravity position.
        val lp = dialogWindow.attributes
        lp.x = 0
        lp.y = 0
        dialogWindow.attributes = lp
        return this
    }

    fun show() {
        dialog.show()
    }

    fun setCancelText(text: String): NoticeDialog {
        view.findViewById<Button>(R.id.btDialogCancel).text = text
        return this
    }

    fun setTitleText(text: String): NoticeDialog {
        view.findViewById<TextView>(R.id.nt_title).text = text
        return this
    }

    fun setCancelable(cancel: Boolean): NoticeDialog {
        dialog.setCancelable(cancel)
        return this
    }

    /**
     * A touch outside dismisses the dialog without reaching mOnClickCancelListener.
     */
    fun setCanceledOnTouchOutside(cancel: Boolean): NoticeDialog {
        dialog.setCanceledOnTouchOutside(cancel)
        return this
    }

    fun setOnClickCancelListener(mOnClickCancelListener: OnClickCancelListener): NoticeDialog {
        this.mOnClickCancelListener = mOnClickCancelListener
        return this
    }

    fun setOnClickItemListener(mOnClickItemListener: OnClickItemListener): NoticeDialog {
        this.mOnClickItemListener = mOnClickItemListener
        return this
    }
}
