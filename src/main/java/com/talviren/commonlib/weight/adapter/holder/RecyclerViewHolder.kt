package com.talviren.commonlib.weight.adapter.holder

typealias RecyclerViewHolder = com.talviren.commonlib.weight.recycler.base.ViewHolder
