/*
 * Binds download rows and forwards three taps, on the row body, the share button and the delete
 * menu, to listeners set from outside. A tap whose listener is unset does nothing.
 */
package com.quarorix.recovery.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quarorix.recovery.R
import com.quarorix.recovery.bean.DownloadListBean
import com.quarorix.recovery.utils.click

/**
 * A download row for SlideRecyclerView: the row opens the item, its share button shares it, and
 * the delete menu behind the row removes it.
 */
class Home2Adapter : BaseQuickAdapter<DownloadListBean.DataBean, BaseViewHolder>(R.layout.item_home2) {
    private var mOnLayoutListener: OnLayoutListener? = null
    private var mOnItemClickListener: OnItemClickListener? = null
    private var mOnDeleteClickLister: OnDeleteClickLister? = null

    override fun convert(holder: BaseViewHolder, item: DownloadListBean.DataBean) {
        // A recycled row may still be slid open from its last item. Scrolling it back hides the
        // delete menu before the row is rebound.
        holder.itemView.scrollTo(0, 0)
        holder.setText(R.id.tvTitle, item.title)
        // layoutPosition is read when the tap happens, so it stays current after rows above are
        // removed.
        holder.getView<View>(R.id.layoutView).click { mOnLayoutListener?.onItemClick(holder.layoutPosition, it, item) }
        holder.getView<View>(R.id.share).click { mOnItemClickListener?.onItemClick(holder.layoutPosition, it, item) }
        holder.getView<View>(R.id.delete).click { mOnDeleteClickLister?.onDeleteClick(it, holder.layoutPosition, item) }
    }

    fun setOnLayoutListener(listener: OnLayoutListener) {
        mOnLayoutListener = listener
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }

    fun setOnDeleteClickListener(listener: OnDeleteClickLister) {
        mOnDeleteClickLister = listener
    }

    interface OnLayoutListener {
        fun onItemClick(pos: Int, view: View, item: DownloadListBean.DataBean)
    }

    interface OnItemClickListener {
        fun onItemClick(pos: Int, view: View, item: DownloadListBean.DataBean)
    }

    /**
     * Unlike the other two listeners, the view comes before the position, and the view may be
     * null.
     */
    interface OnDeleteClickLister {
        fun onDeleteClick(view: View?, position: Int, item: DownloadListBean.DataBean)
    }
}
