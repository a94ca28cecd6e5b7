/*
 * Paged recharge history, 20 rows per page, in a CustomRefreshView. Refresh and load more both
 * call load(), which requests rechargeRecords(page). page holds the next page to fetch and moves
 * on only in onData. records is the list the adapter shows, so it is changed in place and then
 * notified. The request is bound to DESTROY, so callbacks stop once the activity is destroyed.
 */
package com.talviren.ssczlib.module.usercenter.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.talviren.commonlib.base.BaseActivity
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.weight.refreshview.CustomRefreshView
import com.talviren.ssczlib.R
import com.talviren.ssczlib.api.ApiService
import com.talviren.ssczlib.model.RechargeRecordResult
import com.talviren.ssczlib.model.RechargeRecordResult.RechargeRecordData.RechargeRecord
import com.talviren.ssczlib.module.usercenter.adapter.RechargeRecordAdapter
import com.talviren.ssczlib.network.ApiClient
import com.talviren.ssczlib.network.ResultSubscriber
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * 充值记录：每页20条
 */
class RechargeRecordActivity : BaseActivity() {

    /**
     * Shared with RechargeRecordAdapter by reference.
     */
    private val records = ArrayList<RechargeRecord>()
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.s_activity_recharge_record)
        findViewById<TextView>(R.id.tvTitle007).text = "充值记录"
        findViewById<View>(R.id.ivBack007).setOnClickListener { finish() }
        // refreshView and adapter stay local and are passed into load instead of being fields.
        val refreshView = findViewById<CustomRefreshView>(R.id.crvRecords)
        refreshView.setEmptyView("暂无充值记录")
        val adapter = RechargeRecordAdapter(this, records)
        refreshView.setAdapter(adapter)
        refreshView.setOnLoadListener(object : CustomRefreshView.OnLoadListener {
            override fun onRefresh() {
                load(refreshView, adapter, true)
            }

            override fun onLoadMore() {
                load(refreshView, adapter, false)
            }
        })
        // Starts in the refreshing state; onCreate makes no load call itself.
        refreshView.setRefreshing(true)
    }

    private fun load(refreshView: CustomRefreshView, adapter: RechargeRecordAdapter, refresh: Boolean) {
        // The list is not cleared here; old rows stay on screen until page 1 arrives and replaces
        // them.
        if (refresh) page = 1
        ApiClient.create(ApiService::class.java).rechargeRecords(page)
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ResultSubscriber<RechargeRecordResult>() {
                    override fun onData(data: RechargeRecordResult) {
                        // Example: after page 1 loads, page is 2, so the next load more asks for
                        // page 2.
                        page++
                        if (refresh) records.clear()
                        records.addAll(data.data.records)
                        // A short page, such as 12 rows, ends paging; exactly 20 keeps load more
                        // on.
                        if (data.data.records.size < 20) refreshView.setNoMoreData() else refreshView.finishLoadMore()
                        adapter.notifyDataSetChanged()
                    }

                    override fun hideLoading() {
                        // Ends the refresh or load-more indicator.
                        refreshView.complete()
                    }
                })
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, RechargeRecordActivity::class.java))
        }
    }
}
