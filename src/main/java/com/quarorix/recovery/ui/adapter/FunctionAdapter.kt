/*
 * Binds each PublicBean to a row with a Glide-loaded image and its content text. A tap on the row
 * sends the position, the item and its content to the listener. The listener is read at tap time.
 */
package com.quarorix.recovery.ui.adapter

import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quarorix.recovery.R
import com.quarorix.recovery.bean.PublicBean
import com.quarorix.recovery.utils.click

class FunctionAdapter : BaseQuickAdapter<PublicBean, BaseViewHolder>(R.layout.layout_function), LoadMoreModule {
    internal var mOnItemClickListener: OnItemClickListener? = null
    lateinit var intent: Intent
    var path=""
    /**
     * Declared lateinit, so reading it before setActivity throws.
     */
    lateinit var mActivity: Activity

    override fun convert(holder: BaseViewHolder, item: PublicBean) {
        Glide.with(context).load(item.id).into(holder.getView(R.id.imageView))
        holder.setText(R.id.tvContent,item.content)
        holder.getView<LinearLayout>(R.id.item).click {
            val pos = holder.layoutPosition
          if (mOnItemClickListener != null) {
                // The content must be non-null when the row is tapped, or the non-null assertion
                // throws.
                mOnItemClickListener?.onItemClick(pos, item, item.content!!)
            }
        }
    }

    interface OnItemClickListener {
        //声明方法，参数为所点击项的索引，这里就可以实现跳转到相应的页面操作
        fun onItemClick(pos: Int, item: PublicBean,data: String)
    }

    fun setActivity(activity: Activity) {
        this.mActivity=activity
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }
}
