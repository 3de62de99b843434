/*
 * Renders a list of strings as buttons in a RecyclerView inside a bottom dialog, and reports taps
 * through the listener held by the ActionBottomDialog. A null list gives zero items, and binding
 * returns early. The listener is checked when a row is bound, so rows bound before it was set get
 * no click handler until they are bound again.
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
import com.quarorix.recovery.ui.view.ActionBottomDialog

class ActionBottomDialogListAdapter(c: Context, private val mList: List<String>?,
                                    private val actionBottomDialog: ActionBottomDialog,private val dialog: Dialog)
    : RecyclerView.Adapter<ActionBottomDialogListAdapter.MyViewHolder>() {

    private val context: Context = c

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        if (mList == null) {
            return
        }
        // The item layout must contain btDialog, or this throws.
        holder.btDialog!!.text=mList[position]

        if (actionBottomDialog.mOnClickItemListener != null) {
            holder.btDialog?.setOnClickListener {
                // The position is read at tap time, so it reflects the row's current place in the
                // list and not the position it had when bound.
                val pos = holder.layoutPosition
                actionBottomDialog.mOnClickItemListener!!.onItemClick(pos, mList[pos])
                // The dialog closes after every reported selection.
                dialog.dismiss()
            }
        }
    }


    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v = LayoutInflater.from(context).inflate(
            R.layout.item_rv_action_bottom_dialog, parent, false)

        return MyViewHolder(v)
    }

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view){
        /**
         * Declared non-null, so inflation fails if the layout lacks item_click_layout.
         */
        var clickLayout: LinearLayout = view.findViewById(R.id.item_click_layout)
        var btDialog: Button? = view.findViewById(R.id.btDialog)
    }
}
