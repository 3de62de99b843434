/*
 * Binds each PublicBean to one row: Glide loads the image from the item's id into imageView, and
 * its content goes into tvContent. Paging support comes from LoadMoreModule.
 */
package com.quarorix.recovery.ui.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quarorix.recovery.R
import com.quarorix.recovery.bean.PublicBean

class BrandAdapter : BaseQuickAdapter<PublicBean, BaseViewHolder>(R.layout.layout_brand), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: PublicBean) {
        Glide.with(context).load(item.id).into(holder.getView(R.id.imageView))
        holder.setText(R.id.tvContent,item.content)
    }
}
