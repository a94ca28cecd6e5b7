/*
 * Shows a list of discounts in a pull-to-refresh view, with load-more turned off. Each refresh
 * calls loadDiscounts. The server result replaces the contents of the same list the adapter holds,
 * and onFinish then ends the refresh state. Tapping a row opens DiscountDetailActivity and passes
 * that discount's content under the "url" extra. The request is bound to the activity's DESTROY
 * event.
 */
package com.talviren.ttzclib.module.gamepk.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.base.BaseActivity
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.weight.recycler.ItemClickHelper
import com.talviren.commonlib.weight.recycler.OnItemClickListener
import com.talviren.commonlib.weight.refreshview.CustomRefreshView
import com.talviren.ttzclib.R
import com.talviren.ttzclib.api.ApiService
import com.talviren.ttzclib.entity.account.DiscountBean
import com.talviren.ttzclib.http.ApiClient
import com.talviren.ttzclib.http.HttpObserver
import com.talviren.ttzclib.module.gamepk.adapter.DiscountAdapter
import kotlinx.android.synthetic.main.activity_discount.*

/**
 * 优惠
 */
class DiscountActivity : BaseActivity() {

    // This same instance is given to DiscountAdapter, so it must be changed in place and never
    // reassigned.
    private val discounts = ArrayList<DiscountBean>()

    private lateinit var mAdapter: DiscountAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discount)
        initViews()
        initEvents()
    }

    private fun initViews() {
        mAdapter = DiscountAdapter(this, discounts)
        crvContent.setAdapter(mAdapter)
        crvContent.setEmptyView("暂无优惠信息")
        crvContent.setLoadMoreEnable(false)
        crvContent.setOnLoadListener(object : CustomRefreshView.OnLoadListener {

            // Each pull-down reloads the whole list; onLoadMore is left empty because load-more is
            // disabled.
            override fun onRefresh() {
                loadDiscounts()
            }

            override fun onLoadMore() {

            }
        })
        // Puts the view into the refreshing state on open; the list is filled only when
        // loadDiscounts delivers data.
        crvContent.setRefreshing(true)
    }

    private fun initEvents() {
        val recyclerView = crvContent.getRecyclerView()
        ItemClickHelper.attach(recyclerView).setOnItemClickListener(object: OnItemClickListener {
            override fun onItemClick(parent: RecyclerView, view: View, position: Int) {
                // Ignores positions outside the current list, for example a tap that arrives after
                // a refresh has shrunk the data.
                if (position < 0 || position >= discounts.size) {
                    return
                }
                val bean = discounts[position]
                val intent = Intent(this@DiscountActivity, DiscountDetailActivity::class.java)
                intent.putExtra("url", bean.content)
                startActivity(intent)
            }
        })
    }

    /**
     * 加载优惠
     */
    private fun loadDiscounts() {
        ApiClient
                .createService(ApiService::class.java)
                .getDiscounts()
                .compose(RxSchedulers.ioToMain())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object: HttpObserver<Any?>() {
                    override fun onData(t: Any?) {
                        // Treats the response body as a list of DiscountBean.
                        val trans = t as ArrayList<DiscountBean>
                        setDiscounts(trans)
                    }
                    private fun setDiscounts(value: ArrayList<DiscountBean>) {
                        // Clear followed by addAll swaps the contents while keeping the list the
                        // adapter holds, and notifyDataSetChanged redraws every row.
                        this@DiscountActivity.discounts.clear()
                        this@DiscountActivity.discounts.addAll(value)
                        mAdapter.notifyDataSetChanged()
                    }
                    // Ends the refresh state that setRefreshing or a pull-down started.
                    override fun onFinish() {
                        this@DiscountActivity.crvContent.complete()
                    }
                })
    }
}
