/*
 * Lists the user's messages in pages of 20, with pull-to-refresh and load-more, and shows a tapped
 * message's full text in a dialog. The container's listener routes both gestures into fetchData.
 * fetchData asks for page 1 on refresh or the stored next page otherwise. When data arrives it
 * replaces or appends dataList. dataList is shared with the adapter by reference, so each change
 * is followed by notifyDataSetChanged. setupViews marks the container as refreshing only after the
 * listener is registered.
 */
package com.talviren.ttzclib.module.usercenter.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.base.BaseActivity
import com.talviren.commonlib.weight.dialog.WidgetDialogs
import com.talviren.commonlib.weight.recycler.ItemClickHelper
import com.talviren.commonlib.weight.recycler.OnItemClickListener
import com.talviren.commonlib.weight.refreshview.CustomRefreshView
import com.talviren.ttzclib.R
import com.talviren.ttzclib.api.BettingService
import com.talviren.ttzclib.entity.http.HttpList
import com.talviren.ttzclib.entity.usercenter.UserCenterMegResp
import com.talviren.ttzclib.http.ApiClient
import com.talviren.ttzclib.http.HttpObserver
import com.talviren.ttzclib.module.usercenter.adapter.UserMessageAdapter
import kotlinx.android.synthetic.main.activity_user_message.*

class UserMessageActivity : BaseActivity() {

    // Messages in display order. A refresh clears this list only once the new page has arrived, so
    // the old items stay visible while the request runs.
    private val dataList = ArrayList<UserCenterMegResp>()
    // The next page to request starts at 1. It is set only when a page arrives: to 2 after a
    // refresh, one further after a load-more.
    private var page = 1
    private lateinit var adapter: UserMessageAdapter

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, UserMessageActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_message)
        setupViews()
    }

    private fun setupViews() {
        adapter = UserMessageAdapter(this, dataList)
        msgContainer.setAdapter(adapter)
        msgContainer.setEmptyView("暂无消息")
        msgContainer.setOnLoadListener(object : CustomRefreshView.OnLoadListener {
            override fun onRefresh() {
                fetchData(true)
            }

            override fun onLoadMore() {
                fetchData(false)
            }
        })
        // Called after setOnLoadListener, so any refresh callback caused by this state change
        // already reaches fetchData.
        msgContainer.setRefreshing(true)

        ItemClickHelper.attach(msgContainer.recyclerView).setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(parent: RecyclerView, child: View, position: Int) {
                // A click whose position has no matching item, for example -1 or an index past the
                // last message, does nothing.
                if (position < 0 || position >= dataList.size) {
                    return
                }

                // The dialog has no title and shows only the message content.
                val item = dataList.get(position)
                WidgetDialogs.TextDialogBuilder(this@UserMessageActivity)
                        .withoutTitle()
                        .setMessage(item.content)
                        .build().show()
            }
        })
    }

    private fun fetchData(refresh: Boolean) {
        // Captured before the request, so the response handler works from the page actually asked
        // for. For example, after two loads page is 3. A load-more then requests 3 and sets page
        // to 4, while a refresh requests 1 and sets page to 2.
        val requested = if (refresh) 1 else page
        ApiClient.instance.createService(BettingService::class.java).messageList(requested, 20)
                .compose(RxSchedulers.SchedulerProvider.applySchedulers())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : HttpObserver<HttpList<UserCenterMegResp>>() {
                    override fun onData(value: HttpList<UserCenterMegResp>) {
                        // The page advances only when data is received, so without a response the
                        // next load-more requests the same page again, and after a failed refresh
                        // it still follows the items shown.
                        page = requested + 1
                        if (refresh) {
                            dataList.clear()
                        }
                        // Appending after a refresh's clear leaves exactly the first page of up to
                        // 20 items.
                        dataList.addAll(value.list)
                        // A short page means there is nothing more to load
                        if (value.list.size < 20) {
                            msgContainer.setNoMoreData()
                        }
                        // Called after both the clear and the append, so the adapter sees the
                        // final list only once per response.
                        adapter.notifyDataSetChanged()
                    }

                    // The container is completed here, apart from onData, so it finishes in
                    // whatever end-of-request case HttpObserver calls onFinish, whether or not a
                    // page was added.
                    override fun onFinish() {
                        msgContainer.complete()
                    }

                })
    }


}
