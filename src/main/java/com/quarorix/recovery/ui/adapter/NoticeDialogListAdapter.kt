/*
 * Lists strings as buttons for a NoticeDialog, one string per row. A tap hands the row's position
 * and text to the dialog's mOnClickItemListener, then dismisses the Dialog passed in. A null list
 * gives a count of zero, and binding then returns without touching the row.
 */
package com.quarorix.recovery.ui.adapter

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.quarorix.recovery.R
import com.quarorix.recovery.ui.view.NoticeDialog

class NoticeDialogListAdapter(
    private val context: Context,
    private val mList: List<String>?,
    private val actionBottomDialog: NoticeDialog,
    private val dialog: Dialog
) : RecyclerView.Adapter<NoticeDialogListAdapter.MyViewHolder?>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.item_rv_notice_dialog, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        mList ?: return

        holder.btDialog.text = mList[position]
        // Checked at bind time, so rows bound before the listener is set get no click handler
        // until they are rebound.
        if (actionBottomDialog.mOnClickItemListener != null) {
            holder.btDialog.apply {
                holder.btDialog.setOnClickListener {
                    // Read when tapped rather than captured at bind, so the reported text matches
                    // the row's current place.
                    val pos = holder.layoutPosition
                    actionBottomDialog.mOnClickItemListener!!.onItemClick(pos, mList[pos])
                    dialog.dismiss()
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var clickLayout: LinearLayout = view.findViewById(R.id.item_click_layout)
        var btDialog: Button = view.findViewById(R.id.btDialog)
    }
}
