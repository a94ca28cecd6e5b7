/*
 * Binds DiscountBean items to item_discount, showing the time string as given and loading the
 * picture through the banner default loader.
 */
package com.talviren.ttzclib.module.gamepk.adapter

import android.content.Context
import android.widget.ImageView
import com.talviren.commonlib.weight.recycler.BaseAdapter
import com.talviren.commonlib.weight.recycler.BaseViewHolder
import com.talviren.ttzclib.R
import com.talviren.ttzclib.entity.account.DiscountBean
import com.talviren.ttzclib.image.GlideImageLoader

/**
 * 优惠活动：图片、标题和活动时间
 */
class DiscountAdapter(context: Context, list: ArrayList<DiscountBean>) : BaseAdapter<DiscountBean>(context, list) {

    /**
     * Every row uses the same layout.
     */
    override fun getLayoutId(position: Int) = R.layout.item_discount

    override fun convert(holder: BaseViewHolder, t: DiscountBean, position: Int) {
        holder.setText(R.id.tvDiscountTitle, t.title)
        holder.setText(R.id.tvDiscountTime, t.time)
        GlideImageLoader.loadBannerDefault(context, t.thumb, holder.getView<ImageView>(R.id.ivDiscount))
    }
}
