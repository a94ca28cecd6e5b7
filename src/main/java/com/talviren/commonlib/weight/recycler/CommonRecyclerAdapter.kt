package com.talviren.commonlib.weight.recycler

typealias CommonRecyclerAdapter<T> = BaseAdapter<T>

typealias CommonViewHolder = BaseViewHolder
