/*
 * Shows a paged list of member betting records for a chosen date range, set up only when the
 * fragment's lazy load fires. onLazyLoad sets the default range, wires the radio group and refresh
 * view, then starts a refresh. The refresh view's callbacks call loadData, whose response either
 * replaces or extends the shared members list that the adapter displays. Picking another range
 * rewrites startDate and endDate, scrolls to the top and refreshes again. Each request asks for 20
 * rows, and page holds the next page number for load-more.
 */
package com.talviren.ttzclib.module.extension.betting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.trello.rxlifecycle2.android.FragmentEvent
import com.talviren.commonlib.base.LazyFragment
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.utils.DateUtils
import com.talviren.commonlib.weight.MultiLineRadioGroup
import com.talviren.commonlib.weight.refreshview.CustomRefreshView
import com.talviren.ttzclib.R
import com.talviren.ttzclib.api.ExtensionService
import com.talviren.ttzclib.entity.extension.MemberBetting
import com.talviren.ttzclib.entity.http.HttpList
import com.talviren.ttzclib.http.ApiClient
import com.talviren.ttzclib.http.HttpObserver
import com.talviren.ttzclib.module.extension.adapter.MemberBettingAdapter
import kotlinx.android.synthetic.main.fragment_members_betting.*

/**
 * 会员投注
 */
class MemberBettingFragment : LazyFragment(), MultiLineRadioGroup.OnCheckChangedListener {

    private val members = arrayListOf<MemberBetting>()
    private lateinit var mAdapter: MemberBettingAdapter
    private val api = ApiClient.createService(ExtensionService::class.java)

    // Next page to request on load-more; a successful refresh sets it to 2.
    private var page = 1
    private var startDate = ""
    private var endDate = ""

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_members_betting, group, false)
    }

    override fun onLazyLoad() {
        startDate = DateUtils.getDateOfDay(-1)
        endDate = startDate
        // Index 0 matches the day-offset -1 range set just above. The listener is attached only
        // afterwards, so this call never reaches this fragment's onCheckChanged.
        multiLineRg.check(0)
        multiLineRg.setOnCheckChangedListener(this)

        mAdapter = MemberBettingAdapter(context!!, members)
        crvContent.setAdapter(mAdapter)
        crvContent.setEmptyView("暂无投注信息")
        with(crvContent.recyclerView) {
            overScrollMode = View.OVER_SCROLL_NEVER
            isVerticalScrollBarEnabled = false
        }
        crvContent.setOnLoadListener(object : CustomRefreshView.OnLoadListener {
            override fun onRefresh() {
                loadData(true)
            }

            override fun onLoadMore() {
                loadData(false)
            }
        })
        crvContent.setRefreshing(true)
    }

    private fun loadData(refresh: Boolean) {
        // A refresh always asks for page 1. Load-more asks for the stored page: after a refresh
        // that is 2, and a successful load-more then stores 3.
        val requested = if (refresh) 1 else page
        api.getMemberBettingList(startDate, endDate, requested, 20)
            .compose(RxSchedulers.applySchedulers())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : HttpObserver<HttpList<MemberBetting>>() {
                override fun onFinish() {
                    // Stops the refresh view's loading state once the request ends.
                    crvContent.complete()
                }

                override fun onData(value: HttpList<MemberBetting>) {
                    // Advanced only after a successful response, so a failed request retries the
                    // same page next time, and after a failed refresh load-more still follows the
                    // rows shown.
                    page = requested + 1
                    if (refresh) {
                        members.clear()
                    }
                    members.addAll(value.list)
                    // A short page means the end of the data: for example, 13 rows (fewer than 20)
                    // stops further load-more.
                    if (value.list.size < 20) {
                        crvContent.setNoMoreData()
                    }
                    mAdapter.notifyDataSetChanged()
                }
            })
    }

    // The checked flag is not read. An index outside 0 to 5 keeps the previous dates but still
    // refreshes.
    override fun onCheckChanged(group: MultiLineRadioGroup, index: Int, checked: Boolean) {
        when (index) {
            0 -> {
                startDate = DateUtils.getDateOfDay(-1)
                endDate = startDate
            }
            1 -> {
                startDate = DateUtils.getDateOfDay(0)
                endDate = startDate
            }
            2 -> {
                startDate = DateUtils.getStartDataOfWeek(0)
                endDate = DateUtils.getDateOfDay(0)
            }
            3 -> {
                startDate = DateUtils.getStartDataOfWeek(-1)
                endDate = DateUtils.getEndDataOfWeek(-1)
            }
            4 -> {
                startDate = DateUtils.getStartDateOfMonth(0)
                endDate = DateUtils.getEndDateOfMonth(0)
            }
            5 -> {
                startDate = DateUtils.getStartDateOfMonth(-1)
                endDate = DateUtils.getEndDateOfMonth(-1)
            }
            else -> {
            }
        }
        // Scrolls back to the first row, so the list for the new range is shown from its start.
        crvContent.recyclerView.smoothScrollToPosition(0)
        crvContent.setRefreshing(true)
    }

}
