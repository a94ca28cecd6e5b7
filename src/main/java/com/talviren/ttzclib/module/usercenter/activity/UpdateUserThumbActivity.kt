/*
 * Shows a grid of avatar images and sets the one the user picks as their avatar. On create it
 * wires an adapter over dataList into the container, with refresh and load-more turned off. It
 * then requests the avatar list once and appends it. Tapping a cell opens a confirm dialog;
 * confirming passes that cell's URL to requestAvatarChange. On success, that method closes the
 * screen and stores the URL through AccountManager.
 */
package com.talviren.ttzclib.module.usercenter.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.base.BaseActivity
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.weight.dialog.WidgetDialogs
import com.talviren.commonlib.weight.recycler.ItemClickHelper
import com.talviren.commonlib.weight.recycler.SpaceItemDecoration
import com.talviren.ttzclib.R
import com.talviren.ttzclib.api.UserApi
import com.talviren.ttzclib.http.ApiClient
import com.talviren.ttzclib.http.HttpObserver
import com.talviren.ttzclib.module.account.AccountManager
import com.talviren.ttzclib.module.usercenter.adapter.UserThumbAdapter
import kotlinx.android.synthetic.main.activity_update_user_thumb.*

class UpdateUserThumbActivity : BaseActivity() {


    // Holds avatar URLs and is shared with the adapter by reference. Only the list response fills
    // it, so the grid stays empty until that response arrives.
    private val dataList = ArrayList<String>()
    private lateinit var adapter: UserThumbAdapter

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, UpdateUserThumbActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_user_thumb)

        adapter = UserThumbAdapter(this, dataList)
        crvContent.setAdapter(adapter)
        crvContent.setEmptyView("暂无消息")
        crvContent.setRefreshEnable(false)
        crvContent.setLoadMoreEnable(false)
        // Four cells per row; the decoration adds spacing of 15 drawn in white between them.
        crvContent.recyclerView.layoutManager = GridLayoutManager(this, 4)
        crvContent.recyclerView.addItemDecoration(SpaceItemDecoration(this@UpdateUserThumbActivity, 15, Color.parseColor("#ffffff")))

        // The position indexes dataList directly, so a click maps to the URL the adapter shows in
        // that cell.
        ItemClickHelper.attach(crvContent.recyclerView).setOnItemClickListener { _, _, position ->
            WidgetDialogs.TextDialogBuilder(this)
                    .setMessage("确认设置该头像？")
                    .setOnResult { dialog, cancel ->
                        dialog.dismiss()
                        // The dialog is dismissed on both outcomes; when cancel is true the user
                        // declined and no request is sent.
                        if (!cancel) {
                            requestAvatarChange(dataList[position])
                        }
                    }
                    .build().show()
        }

        // Fetched once with no paging. The result is appended rather than replacing the list,
        // which works because dataList starts empty.
        ApiClient.instance.createService(UserApi::class.java).avatarList()
                .compose(RxSchedulers.SchedulerProvider.applySchedulers())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : HttpObserver<ArrayList<String>>() {
                    override fun onData(value: ArrayList<String>) {
                        dataList.addAll(value)
                        adapter.notifyDataSetChanged()
                    }
                })
    }

    // Sends the chosen URL. The response body is not used; only reaching onData counts as success.
    private fun requestAvatarChange(avatarUrl: String) {
        ApiClient.instance.createService(UserApi::class.java).setAvatar(avatarUrl)
                .compose(RxSchedulers.SchedulerProvider.applySchedulers())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : HttpObserver<ArrayList<Void>>(this) {
                    override fun onData(value: ArrayList<Void>) {
                        // The screen closes first and the URL is stored afterwards, so the locally
                        // kept thumb changes only after the server has answered with data.
                        this@UpdateUserThumbActivity.onBackPressed()
                        AccountManager.setThumb(avatarUrl)
                    }
                })
    }

}
