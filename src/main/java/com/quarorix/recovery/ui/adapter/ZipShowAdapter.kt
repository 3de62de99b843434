/*
 * Lists FileInfo entries in item_zip_show rows, each with an icon chosen by
 * FileUtil.getFileTypeImageId from the file path, plus name, time and size text. Taps and long
 * presses on layoutView pass the row's current position and its item to the listeners set through
 * the two setters. The tap handler is attached only when a layout listener is present at bind
 * time, while the long-press handler is attached on every bind.
 */
package com.quarorix.recovery.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quarorix.recovery.R
import com.quarorix.recovery.bean.FileInfo
import com.quarorix.recovery.utils.FileUtil
import com.quarorix.recovery.utils.click

class ZipShowAdapter : BaseQuickAdapter<FileInfo, BaseViewHolder>(R.layout.item_zip_show),
    LoadMoreModule {
    private var mOnLayoutListener: OnLayoutListener? = null
    private var mLongItemClickListener: LongItemClickListener? = null

    fun setOnLayoutListener(onLayoutListener: OnLayoutListener) {
        mOnLayoutListener = onLayoutListener
    }

    fun setLongItemClickListener(longItemClickListener: LongItemClickListener) {
        mLongItemClickListener = longItemClickListener
    }

    override fun convert(holder: BaseViewHolder, item: FileInfo) {
        Glide.with(context)
            .load(FileUtil.getFileTypeImageId(context, item.filePath))
            .fitCenter().into(holder.getView<ImageView>(R.id.imageView))

        holder.setText(R.id.tvTitle, item.fileName)
        holder.setText(com.quarorix.recovery.xpsjhf.bd.R.id.tvTime, item.time)
        holder.setText(R.id.tvSize, FileUtil.FormetFileSize(item.fileSize))

        if (mOnLayoutListener != null) {
            // Attached only if a layout listener exists at bind time; the position is re-read when
            // tapped, as it is on a long press.
            holder.getView<RelativeLayout>(R.id.layoutView).click {
                val pos = holder.layoutPosition
                mOnLayoutListener?.onItemClick(pos, holder.getView<View>(R.id.layoutView), item)
            }
        }

        // Set on every bind; with no listener, the safe call does nothing.
        holder.getView<RelativeLayout>(R.id.layoutView).setOnLongClickListener(
            { view: View? ->
                mLongItemClickListener?.onItemLongClick(holder.layoutPosition, item)
                // Returning false leaves the long press unconsumed, so the tap handler may still
                // run when the finger lifts.
                false
            }
        )
    }

    interface OnLayoutListener {
        fun onItemClick(pos: Int, view: View, item: FileInfo)
    }

    interface LongItemClickListener {
        fun onItemLongClick(pos: Int, item: FileInfo)
    }
}
