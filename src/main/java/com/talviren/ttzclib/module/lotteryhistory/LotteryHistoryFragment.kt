/*
 * Pages through lottery draws twenty at a time into a CustomRefreshView list. A refresh asks for
 * page 1 and replaces the rows; load-more asks for the stored page and appends to them. Both paths
 * go through loadPage, which changes the page counter and the list only when data arrives.
 */
package com.talviren.ttzclib.module.lotteryhistory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talviren.commonlib.base.BaseFragment
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.utils.DateUtils
import com.talviren.commonlib.weight.recycler.BaseAdapter
import com.talviren.commonlib.weight.recycler.BaseViewHolder
import com.talviren.commonlib.weight.refreshview.CustomRefreshView
import com.talviren.ttzclib.R
import com.talviren.ttzclib.entity.gamek3.LotteryDraw
import com.talviren.ttzclib.entity.http.HttpList
import com.talviren.ttzclib.http.HttpObserver
import com.trello.rxlifecycle2.android.FragmentEvent
import kotlinx.android.synthetic.main.fragment_lottery_history.*

/**
 * 开奖历史：各彩种最近的开奖，下拉刷新，滑到底部加载更多(每页20条)
 */
class LotteryHistoryFragment : BaseFragment() {

    // The list given to the adapter below; loadPage changes it and then notifies the adapter.
    private val draws = ArrayList<LotteryDraw>()
    // Next page for load-more; it stays 1 until the first page arrives.
    private var page = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lottery_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // context!! requires the fragment to be attached when its view is created.
        crvHistory.setAdapter(object : BaseAdapter<LotteryDraw>(context!!, draws) {
            override fun getLayoutId(position: Int) = R.layout.item_lottery_draw

            override fun convert(holder: BaseViewHolder, t: LotteryDraw, position: Int) {
                holder.setText(R.id.tvDrawTitle, t.title)
                holder.setText(R.id.tvDrawIssue, "第${t.issue}期")
                holder.setText(R.id.tvDrawNumbers, t.numbers)
                holder.setText(R.id.tvDrawTime, DateUtils.formatTime(t.time, "MM-dd HH:mm"))
            }
        })
        crvHistory.setEmptyView("暂无开奖记录")
        crvHistory.setOnLoadListener(object : CustomRefreshView.OnLoadListener {
            override fun onRefresh() = loadPage(true)

            override fun onLoadMore() = loadPage(false)
        })
        crvHistory.setRefreshing(true)
    }

    private fun loadPage(refresh: Boolean) {
        // page moves only when a page arrives, so after a failed refresh load-more still follows
        // the rows shown.
        val requested = if (refresh) 1 else page
        // 20 is the page size; the same number is used below to decide whether more pages remain.
        LotteryHistoryServiceProvider().history(requested, 20)
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(object : HttpObserver<HttpList<LotteryDraw>>() {
                    override fun onData(data: HttpList<LotteryDraw>) {
                        // For example, after pages 1 and 2 have arrived page is 3; a refresh then
                        // sets it to 2, and a load-more sets it to 4.
                        page = requested + 1
                        if (refresh) {
                            // Old rows are cleared only once new ones arrive, so a failed refresh
                            // leaves the list as it was.
                            draws.clear()
                        }
                        draws.addAll(data.list)
                        // A short page ends loading. A full page of exactly 20 leaves load-more
                        // open, so when the total is a multiple of 20, one more request returns an
                        // empty page before loading stops.
                        if (data.list.size < 20) {
                            crvHistory.setNoMoreData()
                        } else {
                            crvHistory.finishLoadMore()
                        }
                        crvHistory.recyclerView.adapter?.notifyDataSetChanged()
                    }

                    override fun onFinish() {
                        crvHistory.complete()
                    }
                })
    }
}
