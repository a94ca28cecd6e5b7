/*
 * Shows the signed-in user's header and a paged list of commission records. After the lazy-load
 * hook wires the refresh view, both refresh and load-more go through loadData. loadData requests
 * pages of 20 and merges each response into the shared commissions list that the adapter renders.
 * pageIndex is the only paging state, and it moves forward only when a response is handled.
 */
package com.talviren.ttzclib.module.extension.betting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.trello.rxlifecycle2.android.FragmentEvent
import com.talviren.commonlib.base.LazyFragment
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.weight.refreshview.CustomRefreshView
import com.talviren.ttzclib.R
import com.talviren.ttzclib.api.ExtensionService
import com.talviren.ttzclib.entity.extension.Commission
import com.talviren.ttzclib.entity.http.HttpList
import com.talviren.ttzclib.http.ApiClient
import com.talviren.ttzclib.http.HttpObserver
import com.talviren.ttzclib.image.GlideImageLoader
import com.talviren.ttzclib.module.account.AccountManager
import com.talviren.ttzclib.module.extension.adapter.CommissionAdapter

class CommissionFragment : LazyFragment() {
    private lateinit var adapter: CommissionAdapter
    /**
     * This list is owned by the fragment and shared by reference with the adapter. It is changed
     * in place, and each change is followed by notifyDataSetChanged.
     */
    private val commissions = ArrayList<Commission>()
    private var pageIndex = 1

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_commission_record, container, false)
    }

    override fun onLazyLoad() {
        //加载数据
        GlideImageLoader.loadAvatar(context!!, AccountManager.getThumb(), requireView().findViewById(R.id.ivThumb))
        requireView().findViewById<TextView>(R.id.tvUserName).text = AccountManager.getUsername()

        // The adapter is created here rather than in onCreateView. loadData therefore must not run
        // before onLazyLoad, or the lateinit adapter is still unset when a response is handled.
        adapter = CommissionAdapter(context!!, commissions)
        requireView().findViewById<CustomRefreshView>(R.id.crvCommission).setAdapter(adapter)
        requireView().findViewById<CustomRefreshView>(R.id.crvCommission).setEmptyView("暂无佣金记录")
        requireView().findViewById<CustomRefreshView>(R.id.crvCommission).recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        requireView().findViewById<CustomRefreshView>(R.id.crvCommission).recyclerView.isVerticalScrollBarEnabled = false
        requireView().findViewById<CustomRefreshView>(R.id.crvCommission).setOnLoadListener(object : CustomRefreshView.OnLoadListener {
            override fun onRefresh() = loadData(true)

            override fun onLoadMore() = loadData(false)
        })

        // loadData is not called directly. Apart from this refreshing switch, requests start only
        // from the listener callbacks.
        requireView().findViewById<CustomRefreshView>(R.id.crvCommission).isRefreshing = true
    }

    private fun loadData(refresh: Boolean) {
        // Load-more reuses the current pageIndex. That index only advances when a response
        // arrives, so a failed request asks for the same page again, and after a failed refresh
        // load-more still follows the rows shown.
        val page = if (refresh) 1 else pageIndex

        ApiClient.instance.createService(ExtensionService::class.java)
                .getCommissions(page, 20)
                .compose(RxSchedulers.applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onData(o: Any?) = handleList(o as HttpList<Commission>)

                    fun handleList(value: HttpList<Commission>) {
                        // The next page follows the page just received: a refresh of page 1 sets
                        // 2, and a load-more of page 2 sets 3.
                        pageIndex = page + 1
                        // Clearing here, after the response arrives, keeps the old rows on screen
                        // until the new ones replace them.
                        if (refresh) commissions.clear()
                        commissions.addAll(value.list)
                        // A short page, such as 7 rows out of 20, marks the end of the data. If
                        // the last page is exactly full, one more empty request is needed to reach
                        // this point.
                        if (value.list.size < 20) requireView().findViewById<CustomRefreshView>(R.id.crvCommission).setNoMoreData()
                        adapter.notifyDataSetChanged()
                    }

                    override fun onFinish() {
                        requireView().findViewById<CustomRefreshView>(R.id.crvCommission).complete()
                    }
                })
    }
}
