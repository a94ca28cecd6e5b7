/*
 * Shows a paged list of recharge records for one chosen day. The records list is shared with
 * RechargeRecordAdapter. fetchRecords fills it from BettingService.getRechargeRecords, sending the
 * selected day, a page number and a page size of 20. Loads start from the CustomRefreshView
 * listener: refresh replaces the rows with page one, and load-more appends the next page. The date
 * picker and the search button only update selectedDay or call setRefreshing(true) on the view.
 */
package com.talviren.ttzclib.module.usercenter.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jakewharton.rxbinding2.view.RxView
import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.base.BaseActivity
import com.talviren.commonlib.toast.onClick
import com.talviren.commonlib.utils.DateUtils
import com.talviren.commonlib.weight.datepicker.DatePickerDialog
import com.talviren.commonlib.weight.refreshview.CustomRefreshView
import com.talviren.ttzclib.R
import com.talviren.ttzclib.api.BettingService
import com.talviren.ttzclib.entity.http.HttpList
import com.talviren.ttzclib.entity.usercenter.RechargeRecordResp
import com.talviren.ttzclib.http.ApiClient
import com.talviren.ttzclib.http.HttpObserver
import com.talviren.ttzclib.module.usercenter.adapter.RechargeRecordAdapter
import kotlinx.android.synthetic.main.activity_recharge_record.*
import java.util.concurrent.TimeUnit

/**
 * 充值记录
 */
class RechargeRecordActivity : BaseActivity() {
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged. Replacing it with a new list would leave the adapter showing the old
     * one.
     */
    private val records = arrayListOf<RechargeRecordResp>()
    private lateinit var adapter: RechargeRecordAdapter
    /**
     * Kept as yyyy-MM-dd and sent unchanged to the server as the day filter.
     */
    private var selectedDay = DateUtils.getCurrentDate("yyyy-MM-dd")
    private var pageIndex = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge_record)
        initViews()
    }

    private fun initViews() {
        tvSelectDay.text = selectedDay
        rootItem.setBackgroundResource(R.color.windowBg)
        crvContent.setEmptyView("暂无充值记录")
        adapter = RechargeRecordAdapter(this, records)

        crvContent.setAdapter(adapter)
        crvContent.setOnLoadListener(object : CustomRefreshView.OnLoadListener {
            override fun onRefresh() {
                fetchRecords(true)
            }

            override fun onLoadMore() {
                fetchRecords(false)
            }

        })
        crvContent.setRefreshing(true)

        tvSelectDay.onClick {
            val now = DateUtils.getCurrentDate("yyyy-MM-dd HH:mm")
            DatePickerDialog(this, object : DatePickerDialog.OnDateSelectListener {
                override fun onDateSelected(date: String) {
                    // The picker returns a date and a time. Only the text before the first space
                    // is kept, so a "yyyy-MM-dd HH:mm" value becomes its yyyy-MM-dd day.
                    selectedDay = date.split(" ")[0]
                    tvSelectDay.text = selectedDay
                    crvContent.setRefreshing(true)
                }
            }, "2017-01-01 00:00", now)
                    .showTime(false)
                    .setLoop(false)
                    .show(selectedDay)
        }

        // throttleFirst passes the first click and drops further clicks for 2 seconds, so a burst
        // of taps asks for at most one refresh in each window.
        RxView.clicks(btnSearch).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            crvContent.setRefreshing(true)
        }
    }

    //获取充值记录
    private fun fetchRecords(isRefresh: Boolean) {
        // A refresh asks for the first page. Load-more keeps the current index, which moves only
        // when a page arrives, so after a failed refresh it still follows the rows shown.
        val page = if (isRefresh) 1 else pageIndex

        // The page size of 20 must match the size check in onData. bindUntilEvent(DESTROY) ends
        // the subscription when the activity is destroyed, so no callback touches the views
        // afterwards.
        ApiClient.instance.createService(BettingService::class.java).getRechargeRecords(selectedDay, page, 20)
                .compose(RxSchedulers.SchedulerProvider.applySchedulers())
                .compose(this@RechargeRecordActivity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : HttpObserver<HttpList<RechargeRecordResp>>() {
                    override fun onFinish() {
                        crvContent.complete()
                    }

                    override fun onData(data: HttpList<RechargeRecordResp>) {
                        // The next page follows the one just received: after page 1 arrives,
                        // pageIndex becomes 2 and the next load-more asks for page 2.
                        pageIndex = page + 1
                        if (isRefresh) {
                            records.clear()
                        }

                        records.addAll(data.list)

                        // A page shorter than 20 rows marks the end. A full page of exactly 20
                        // keeps load-more enabled, so the next request may return an empty page.
                        if (data.list.size < 20) {
                            crvContent.setNoMoreData()
                        } else {
                            crvContent.finishLoadMore()
                        }

                        adapter.notifyDataSetChanged()
                    }
                })
    }

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, RechargeRecordActivity::class.java))
        }
    }
}
