/*
 * Binds VIP plans into item_rv_vip_price rows: the price as ¥ plus StringUtil.ifMoney(money), and
 * the length as dayTime followed by 天. Each row also has a purchase button that reports the tapped
 * row's position and the button view to the listener set here.
 */
package com.quarorix.recovery.ui.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quarorix.recovery.R
import com.quarorix.recovery.bean.VipListResponse
import com.quarorix.recovery.utils.StringUtil

class VipPriceAdapter : BaseQuickAdapter<VipListResponse.DataBean, BaseViewHolder>(R.layout.item_rv_vip_price),
    LoadMoreModule {
    private var mOnItemClickListener: OnItemClickListener? = null

    /**
     * Only rows bound after this call get the purchase click handler, since convert checks the
     * listener at that point.
     */
    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    override fun convert(holder: BaseViewHolder, item: VipListResponse.DataBean) {
        holder.setText(R.id.tvPrice,"¥"+ StringUtil.ifMoney(item.money))
        holder.setText(R.id.tvContent,"${item.dayTime}天")
        if (mOnItemClickListener != null) {
            holder.getView<TextView>(R.id.purchase).setOnClickListener {
                // Taken at tap time so it stays correct after rows move.
                val pos = holder.layoutPosition
                mOnItemClickListener?.onItemClick(pos, holder.getView<View>(R.id.purchase))
            }
        }

    }

    interface OnItemClickListener {
        fun onItemClick(pos: Int, view: View)
    }
}
