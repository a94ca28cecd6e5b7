/*
 * Promotions list fetched once in onCreate. The list, the adapter and the click handler all share
 * discounts, so a tapped position maps straight to a promotion whose id goes to
 * DiscountDetailActivity. The request is bound to DESTROY, so no data reaches the views after the
 * activity is destroyed.
 */
package com.talviren.ssczlib.module.homepage.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.talviren.commonlib.base.BaseActivity
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.weight.recycler.ItemClickHelper
import com.talviren.commonlib.weight.recycler.OnItemClickListener
import com.talviren.ssczlib.R
import com.talviren.ssczlib.api.ApiService
import com.talviren.ssczlib.model.DiscountModel
import com.talviren.ssczlib.module.homepage.discount.DiscountAdapter
import com.talviren.ssczlib.network.ApiClient
import com.talviren.ssczlib.network.ResultSubscriber
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * 优惠活动：点击打开活动详情
 */
class DiscountActivity : BaseActivity() {

    /**
     * Filled only in onData and empty until the response arrives, so no row can be tapped before
     * then.
     */
    private val discounts = ArrayList<DiscountModel.DiscountItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.s_activity_discount)
        findViewById<TextView>(R.id.tvTitle007).text = "优惠活动"
        findViewById<View>(R.id.ivBack007).setOnClickListener { finish() }
        val rvDiscount = findViewById<RecyclerView>(R.id.rvDiscount)
        rvDiscount.layoutManager = LinearLayoutManager(this)
        val adapter = DiscountAdapter(this, discounts)
        rvDiscount.adapter = adapter
        // position indexes discounts directly, which works because the adapter shows that same
        // list.
        ItemClickHelper.attach(rvDiscount).setOnItemClickListener(OnItemClickListener { _, _, position ->
            DiscountDetailActivity.start(this, discounts[position].id)
        })
        ApiClient.create(ApiService::class.java).getDiscounts()
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ResultSubscriber<DiscountModel>(this) {
                    override fun onData(data: DiscountModel) {
                        // Clearing first makes the list match the latest response; an empty
                        // response leaves an empty list.
                        discounts.clear()
                        discounts.addAll(data.discounts)
                        // The adapter holds discounts itself, so only a notify is needed after
                        // changing it.
                        adapter.notifyDataSetChanged()
                    }
                })
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, DiscountActivity::class.java))
        }
    }
}
