/*
 * Binds each discount item to a list row, filling in the title, a labelled time, the description
 * and an image. The image is loaded with Glide using one shared, locked set of request options.
 * Image URLs that start with one or two slashes are completed before loading.
 */
package com.talviren.ssczlib.module.homepage.discount

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.talviren.commonlib.utils.GlideUtils
import com.talviren.commonlib.weight.adapter.BaseAdapter
import com.talviren.commonlib.weight.adapter.BaseViewHolder
import com.talviren.ssczlib.R
import com.talviren.ssczlib.model.DiscountModel

/**
 * 注释: 优惠活动列表适配器
 */

class DiscountAdapter(context: Context, dataList: List<DiscountModel.DiscountItem>) :
    BaseAdapter<DiscountModel.DiscountItem>(context, dataList) {

    /** 公用的 BitmapOptions */
    private val requestOptions = RequestOptions()
            .placeholder(android.R.color.transparent) //占位符
            .error(android.R.color.transparent) //错误占位符
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .lock()

    override fun getItemLayout(viewType: Int): Int {
        return R.layout.s_item_discount
    }

    override fun convert(holder: BaseViewHolder, item: DiscountModel.DiscountItem, position: Int) {
        holder.setText(R.id.tvTitle, item.title)
        holder.setText(R.id.tvTime, "活动时间 : " + item.time)
        holder.setText(R.id.tvDesc, item.desc)

        //展示图片
        var url = item.imgUrl
        // A value starting with // gains the http: scheme, so //img/a.png gets the http: prefix. A
        // value starting with a single / is appended to a fixed host. Any other value, including
        // an absolute URL, is passed on unchanged.
        if (url.startsWith("//")) {
            url = "http:" + url
        } else if (url.startsWith("/")) {
            url = "http://web.example$url"
        }
        GlideUtils.getRequestManager(context)
                .load(url)
                .apply(requestOptions)
                .into(holder.getView<ImageView>(R.id.ivAdImg))
    }
}
