/*
 * Shows a paged list of withdrawal records filtered to one selected day. No code calls loadRecords
 * directly. The listener on crvContent calls it, and startup, the day picker and the search button
 * call crvContent.setRefreshing(true) instead. The page counter and mCurrentSelectorDay are read
 * by each request, and records is shared with the adapter.
 */
package com.talviren.ttzclib.module.usercenter.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import io.reactivex.functions.Consumer

import com.jakewharton.rxbinding2.view.RxView
import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.base.BaseActivity
import com.talviren.commonlib.toast.ViewUtils
import com.talviren.commonlib.utils.DateUtils
import com.talviren.commonlib.weight.datepicker.DatePickerDialog
import com.talviren.commonlib.weight.refreshview.CustomRefreshView
import com.talviren.ttzclib.R
import com.talviren.ttzclib.api.BettingService
import com.talviren.ttzclib.entity.http.HttpList
import com.talviren.ttzclib.entity.usercenter.WithdrawalRecordResp
import com.talviren.ttzclib.http.ApiClient
import com.talviren.ttzclib.http.HttpObserver
import com.talviren.ttzclib.module.usercenter.adapter.WithdrawalRecordAdapter

import kotlinx.android.synthetic.main.activity_withdrawal_record.*

import java.util.concurrent.TimeUnit

class WithdrawalRecordActivity : BaseActivity() {

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, WithdrawalRecordActivity::class.java))
        }
    }

    private lateinit var mAdapter: WithdrawalRecordAdapter
    /**
     * This is the same list instance given to the adapter, so it is changed in place and followed
     * by notifyDataSetChanged rather than replaced.
     */
    private val records = ArrayList<WithdrawalRecordResp>()
    /**
     * Starts as today's date in yyyy-MM-dd form and is sent as the day filter on every request.
     */
    private var mCurrentSelectorDay: String = DateUtils.getCurrentDate("yyyy-MM-dd")
    /**
     * The next page to request, counting from 1. It is reset to 1 on refresh and incremented only
     * after a response arrives in onData.
     */
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdrawal_record)
        initViews()
    }

    private fun initViews() {
        rootItem.setBackgroundResource(R.color.windowBg)
        tvSelectDay.text = mCurrentSelectorDay
        rootItem.setBackgroundResource(R.color.windowBg)
        crvContent.setEmptyView("暂无提款记录")
        mAdapter = WithdrawalRecordAdapter(this, records)
        crvContent.setAdapter(mAdapter)
        crvContent.setOnLoadListener(object : CustomRefreshView.OnLoadListener {
            override fun onLoadMore() = loadRecords(false)

            override fun onRefresh() = loadRecords(true)
        })
        crvContent.setRefreshing(true)

        ViewUtils.onClick(tvSelectDay) { v ->
            val format = DateUtils.getCurrentDate("yyyy-MM-dd HH:mm")
            DatePickerDialog(this, object : DatePickerDialog.OnDateSelectListener {
                override fun onDateSelected(date: String) {
                    // only the date part of the picked value is kept
                    mCurrentSelectorDay = date.split(" ")[0]
                    tvSelectDay.text = mCurrentSelectorDay
                    crvContent.setRefreshing(true)
                }

            }, "2017-01-01 00:00", format).showTime(false).setLoop(false).show(mCurrentSelectorDay)
        }
        // throttleFirst keeps the first click and drops further clicks for two seconds, so rapid
        // taps trigger one refresh.
        RxView.clicks(btnSearch).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe(Consumer<Any> { crvContent.setRefreshing(true) })
    }

    /**
     * When refresh is true, page resets to 1 and the list is replaced; when false, the next page
     * is appended. For example, after two full pages of 20, page is 3, so load-more asks for page
     * 3.
     */
    private fun loadRecords(refresh: Boolean) {
        if (refresh) {
            page = 1
        }
        // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so no
        // callback touches views afterwards.
        ApiClient.createService(BettingService::class.java)
            .getWithdrawalRecords(mCurrentSelectorDay, page, 20)
            .compose(RxSchedulers.SchedulerProvider.applySchedulers())
            .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : HttpObserver<HttpList<WithdrawalRecordResp>>() {
                override fun onData(value: HttpList<WithdrawalRecordResp>) {
                    page++
                    if (refresh) {
                        // Clearing happens only here, after data has arrived, so a refresh that
                        // never reaches onData leaves the old rows shown.
                        records.clear()
                    }
                    records.addAll(value.list)
                    // a page shorter than the page size means there is nothing more to load
                    if (value.list.size < 20) {
                        crvContent.setNoMoreData()
                    } else {
                        crvContent.finishLoadMore()
                    }
                    mAdapter.notifyDataSetChanged()
                }

                override fun onFinish() {
                    crvContent.complete()
                }
            })
    }

}
