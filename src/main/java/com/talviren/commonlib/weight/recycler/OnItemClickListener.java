package com.talviren.commonlib.weight.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项点击
 */
public interface OnItemClickListener {
    void onItemClick(RecyclerView parent, View view, int position);
}
