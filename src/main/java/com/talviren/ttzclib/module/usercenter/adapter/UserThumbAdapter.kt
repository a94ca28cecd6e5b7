/*
 * A recycler adapter whose items are image addresses. Each row loads its address into the ivThumb
 * view through GlideImageLoader.loadAvatar.
 */
package com.talviren.ttzclib.module.usercenter.adapter

import android.content.Context
import android.widget.ImageView
import com.talviren.commonlib.weight.recycler.BaseAdapter
import com.talviren.commonlib.weight.recycler.BaseViewHolder
import com.talviren.ttzclib.R
import com.talviren.ttzclib.image.GlideImageLoader

/**
 * 可选头像
 */
class UserThumbAdapter(context: Context, list: ArrayList<String>) : BaseAdapter<String>(context, list) {

    override fun getLayoutId(position: Int) = R.layout.item_user_thumb

    override fun convert(holder: BaseViewHolder, t: String, position: Int) {
        // The ImageView comes from the recycled holder, so each bind loads the image into the view
        // that row now uses.
        GlideImageLoader.loadAvatar(context, t, holder.getView<ImageView>(R.id.ivThumb))
    }
}
