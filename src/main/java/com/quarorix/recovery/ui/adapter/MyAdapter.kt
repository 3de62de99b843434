/*
 * Shows one image per entry of its private Int list, each Int taken as a drawable resource id.
 * onCreateViewHolder inflates item_rvone, and the holder looks up iv_item_icon once, so
 * onBindViewHolder only has to set the image for the row's position.
 */
package com.quarorix.recovery.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.quarorix.recovery.R

internal class MyAdapter : RecyclerView.Adapter<MyAdapter.ViewHolder?>() {

    private var list:MutableList<Int> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing false keeps the row detached so RecyclerView can attach it itself later.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_rvone, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.ivIcon.setImageResource(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        var ivIcon: ImageView

        init {
            ivIcon = itemView.findViewById(R.id.iv_item_icon)
        }
    }
}
