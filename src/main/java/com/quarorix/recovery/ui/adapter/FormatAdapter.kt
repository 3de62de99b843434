/*
 * Binds FormatBean names to rows and hides the row whose name matches the value passed to setName.
 * Each row's selected state mirrors the item's isCheck. Taps report the position and the row view
 * to the listener from setBtnClickListener. setName only affects rows bound afterwards, so callers
 * must refresh the adapter for a change to show.
 */
package com.quarorix.recovery.ui.adapter

import android.view.View
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quarorix.recovery.R
import com.quarorix.recovery.bean.FormatBean
import com.quarorix.recovery.utils.click

class FormatAdapter : BaseQuickAdapter<FormatBean, BaseViewHolder>(R.layout.item_format), LoadMoreModule {

    internal var mOnItemClickListener: OnItemClickListener? = null
    /**
     * Compared with each item's name in convert to decide which row is hidden.
     */
    private var name=""

    override fun convert(holder: BaseViewHolder, item: FormatBean) {
        holder.setText(R.id.text, item.name)
        // Rows whose name equals the value given to setName are hidden; a recycled row shows again
        // for any other name.
        if(item.name==name){
            holder.getView<LinearLayout>(R.id.item).visibility=View.GONE
        }else{
            holder.getView<LinearLayout>(R.id.item).visibility=View.VISIBLE
        }
        // The handler is attached only if a listener exists at bind time, so rows bound before
        // setBtnClickListener have no click handler until they are bound again.
        if (mOnItemClickListener != null) {
            holder.getView<LinearLayout>(R.id.item).click {
                val pos = holder.layoutPosition
                if (mOnItemClickListener != null) {
                    // Passes the row's LinearLayout, not the holder, so the listener can change
                    // that view directly.
                    mOnItemClickListener?.onItemClick(pos, holder.getView(R.id.item))
                }
            }
        }
        // Set on every bind so a recycled row never keeps the previous item's selection.
        holder.getView<LinearLayout>(R.id.item).isSelected=item.isCheck


    }

    interface OnItemClickListener {
        //声明方法，参数为所点击项的索引，这里就可以实现跳转到相应的页面操作
        fun onItemClick(pos: Int, view:View)
    }

    fun setName(name: String) {
        this.name = name

    }
    fun setBtnClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

}
