/*
 * RecyclerView adapter for the hall's lottery cells. Each cell is bound from a LotteryBean, with a
 * Glide-loaded icon and a click forwarded to an optional listener.
 */
package com.talviren.ttzclib.module.gamek3.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.talviren.ttzclib.R
import com.talviren.ttzclib.entity.gamek3.K3HomeResponce
import com.talviren.ttzclib.image.GlideImageLoader

/**
 * 大厅的彩种格子：图标、名称和简介；withPublicity为true时第一格是推广入口
 */
class LotteryAdapter(private val activity: Activity, private val list: ArrayList<K3HomeResponce.LotteryBean>,
                     private val withPublicity: Boolean = false) : RecyclerView.Adapter<LotteryAdapter.Holder>() {

    interface LotteryItemClickListener {
        fun onItemClick(item: K3HomeResponce.LotteryBean, position: Int)
    }

    /**
     * Null until setOnItemClickListener is called; clicks before then do nothing.
     */
    private var listener: LotteryItemClickListener? = null

    fun setOnItemClickListener(listener: LotteryItemClickListener) {
        this.listener = listener
    }

    /**
     * viewType is ignored; every cell inflates item_lottery.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(activity).inflate(R.layout.item_lottery, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        holder.title.text = item.title
        holder.info.text = item.info
        // Only position 0 with withPublicity set passes ic_publicity as the first drawable
        // argument; every other cell passes ic_lottery for both.
        GlideImageLoader.loadWithPlaceholders(activity, item.thumb, holder.icon,
                if (withPublicity && position == 0) R.drawable.ic_publicity else R.drawable.ic_lottery,
                R.drawable.ic_lottery)
        // adapterPosition is read at click time, so it follows moves made since binding and is
        // RecyclerView.NO_POSITION (-1) if the item was removed; the item itself is the one
        // captured at bind.
        holder.itemView.setOnClickListener { listener?.onItemClick(item, holder.adapterPosition) }
    }

    override fun getItemCount() = list.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.ivLotteryIcon)
        val title: TextView = view.findViewById(R.id.tvLotteryTitle)
        val info: TextView = view.findViewById(R.id.tvLotteryInfo)
    }
}
