/*
 * Binds each EngineerInfo to a row showing the avatar (loaded with Glide), name, position, a
 * prefixed major and the number of users helped. Each row's button forwards its position and the
 * bound item to the listener registered with setOnItemClickListener. The listener is read when the
 * button is tapped, not when the row is bound, so it can be registered after the list is shown.
 */
package com.quarorix.recovery.ui.adapter

import android.content.Intent
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quarorix.recovery.R
import com.quarorix.recovery.bean.EngineerInfo
import com.quarorix.recovery.bean.FileInfo
import com.quarorix.recovery.utils.click

/**
 * 工程师
 */
class EngineerAdapter : BaseQuickAdapter<EngineerInfo, BaseViewHolder>(R.layout.adapter_engineer_list), LoadMoreModule {
    var isPhoto: Boolean = false
    private var mLongItemClickListener: LongItemClickListener? = null
    internal var mOnItemClickListener: OnItemClickListener? = null
    private val imageTypeData = ArrayList<FileInfo>()
    lateinit var intent: Intent

    /**
     * Returns the internal ArrayList itself, so callers that add to it change the adapter's own
     * list.
     */
    val list: ArrayList<FileInfo>
        get() = imageTypeData

    override fun convert(holder: BaseViewHolder, item: EngineerInfo) {
        Glide.with(context).load(item.avatar).into(holder.getView(R.id.engineers_avatar))
        holder.setText(R.id.engineers_name, item.name)
        holder.setText(R.id.engineers_level, item.position)
        holder.setText(R.id.engineers_content, "擅长：" + item.major)
        // With num 12, the number is placed between the two fixed phrases of the sentence.
        holder.setText(R.id.engineers_num, "TA以为" + item.num + "位用户成功恢复数")
        //按钮请求   根据自己的需求进行编写
        holder.getView<TextView>(R.id.engineers_btn).click {
            // pos comes from the holder at tap time, while item is the object captured when the
            // row was bound.
            val pos = holder.layoutPosition
            if (mOnItemClickListener != null) {
                mOnItemClickListener?.onItemClick(pos, item)
            }
        }
    }

    /**
     * Same effect as assigning isPhoto directly.
     */
    fun setBoolean(data: Boolean) {
        this.isPhoto = data
    }

    interface OnItemClickListener {
        //声明方法，参数为所点击项的索引，这里就可以实现跳转到相应的页面操作
        fun onItemClick(pos: Int, item: EngineerInfo)
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    interface LongItemClickListener {
        fun onItemLongClick(pos: Int,item: EngineerInfo)
    }

    fun setLongItemClickListener(mLongItemClickListener: LongItemClickListener) {
        this.mLongItemClickListener = mLongItemClickListener
    }
}
