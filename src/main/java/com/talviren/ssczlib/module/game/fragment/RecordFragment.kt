/*
 * Paged list of one kind of record, used inside another screen or, through show(), as an
 * activity's whole content. kind and game come from the fragment arguments and go to
 * ApiService.records together with the page number. Refresh and load more both run load(): page
 * holds the next page to request and moves on only when data arrives. records is the same list the
 * adapter was built on, so it is changed in place and then notified.
 */
package com.talviren.ssczlib.module.game.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talviren.commonlib.base.BaseActivity
import com.talviren.commonlib.base.BaseFragment
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.weight.refreshview.CustomRefreshView
import com.talviren.ssczlib.R
import com.talviren.ssczlib.api.ApiService
import com.talviren.ssczlib.model.RecordModel
import com.talviren.ssczlib.module.game.adapter.RecordAdapter
import com.talviren.ssczlib.network.ApiClient
import com.talviren.ssczlib.network.ResultSubscriber
import com.trello.rxlifecycle2.android.FragmentEvent

/**
 * 分页记录：下拉刷新从第1页开始，上拉加载下一页，每页20条。
 * 默认是用户的投注记录；kind 见 ApiService.records
 */
open class RecordFragment : BaseFragment() {

    /**
     * Shared by reference with RecordAdapter, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private val records = ArrayList<RecordModel.Record>()
    private var page = 1
    private lateinit var refreshView: CustomRefreshView

    /**
     * Open so a subclass can fix the kind; LotteryHistoryFragment always returns draws.
     */
    protected open val kind: String
        get() = arguments?.getString("kind") ?: "bets"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.s_fragment_records, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshView = view.findViewById(R.id.crvRecords)
        refreshView.setEmptyView("暂无记录")
        refreshView.setAdapter(RecordAdapter(view.context, records))
        refreshView.setOnLoadListener(object : CustomRefreshView.OnLoadListener {
            override fun onRefresh() {
                load(true)
            }

            override fun onLoadMore() {
                load(false)
            }
        })
        // Starts in the refreshing state; onViewCreated makes no load call of its own.
        refreshView.setRefreshing(true)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing the fragment again after hide() puts the list back into the refreshing state.
        if (!hidden) refreshView.setRefreshing(true)
    }

    private fun load(refresh: Boolean) {
        if (refresh) {
            page = 1
            // A refresh empties the list at once, before the request, so old rows vanish while
            // page 1 loads.
            records.clear()
            refreshView.recyclerView.adapter?.notifyDataSetChanged()
        }
        // Without a game argument an empty string is sent.
        ApiClient.create(ApiService::class.java).records(kind, arguments?.getString("game") ?: "", page)
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(object : ResultSubscriber<RecordModel>() {
                    override fun onData(data: RecordModel) {
                        // Example: page 1 arrives, page becomes 2, and the next load more asks for
                        // page 2.
                        page++
                        if (refresh) records.clear()
                        records.addAll(data.records)
                        // Fewer than 20 rows, say 7, ends paging; exactly 20 leaves load more on.
                        if (data.records.size < 20) refreshView.setNoMoreData() else refreshView.finishLoadMore()
                        refreshView.recyclerView.adapter?.notifyDataSetChanged()
                    }

                    override fun hideLoading() {
                        refreshView.complete()
                    }
                })
    }

    companion object {
        /**
         * 整页显示一种记录：标题栏加列表
         */
        fun show(activity: BaseActivity, title: String, kind: String, game: String = "") {
            activity.setContentView(R.layout.s_activity_records)
            activity.findViewById<TextView>(R.id.tvTitle007).text = title
            activity.findViewById<View>(R.id.ivBack007).setOnClickListener { activity.finish() }
            val fragment = RecordFragment()
            fragment.arguments = Bundle().apply {
                putString("kind", kind)
                putString("game", game)
            }
            // commitNowAllowingStateLoss runs the transaction at once, so the fragment is attached
            // when show() returns, and it does not throw if the activity's state was already
            // saved.
            activity.supportFragmentManager.beginTransaction().add(R.id.recordsContent, fragment).commitNowAllowingStateLoss()
        }
    }
}
