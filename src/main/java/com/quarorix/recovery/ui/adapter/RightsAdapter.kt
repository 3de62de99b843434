/*
 * Binds PublicBean items into item_rv_rights rows for BaseQuickAdapter: content goes to tvContent,
 * and item.id is handed to Glide as the image to load into imageView. LoadMoreModule adds the
 * library's load-more support, and the class is also used under the name MineAdapter.
 */
package com.quarorix.recovery.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quarorix.recovery.R
import com.quarorix.recovery.bean.PublicBean

/** The mine page's rows. */
typealias MineAdapter = RightsAdapter

class RightsAdapter : BaseQuickAdapter<PublicBean, BaseViewHolder>(R.layout.item_rv_rights),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: PublicBean) {
        holder.setText(R.id.tvContent, item.content)
        Glide.with(context).load(item.id).into(holder.getView<ImageView>(R.id.imageView))
    }
}
