/*
 * Binds PublicBean items into item_rv_rights_new_vip rows: content goes into tvContent, remark
 * into tvRemark, and item.id is given to Glide as the image for imageView, with the library's
 * load-more support.
 */
package com.quarorix.recovery.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quarorix.recovery.R
import com.quarorix.recovery.bean.PublicBean

class VipRightsNewAdapter : BaseQuickAdapter<PublicBean, BaseViewHolder>(R.layout.item_rv_rights_new_vip),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: PublicBean) {
        holder.setText(R.id.tvContent, item.content)
        holder.setText(R.id.tvRemark, item.remark)
        Glide.with(context).load(item.id).into(holder.getView<ImageView>(R.id.imageView))
    }
}
