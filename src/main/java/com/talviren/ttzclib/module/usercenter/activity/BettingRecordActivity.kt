/*
 * Lists a user's betting records for one day and one ticket type, twenty per page, along with
 * betting and winning totals. Every reload goes through crvContent's OnLoadListener. The day
 * picker, the throttled search button and the ticket-type popup only update ticketTypeId or
 * mCurrentSelectorDay and set isRefreshing. onRefresh or onLoadMore then calls loadBettingRecords,
 * which reads those fields and page. Ticket types are fetched once on create, and the popup and
 * its adapter exist only after that fetch succeeds. Both requests are disposed when the activity
 * reaches DESTROY.
 */
package com.talviren.ttzclib.module.usercenter.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.base.BaseActivity
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.toast.AppMetaUtils
import com.talviren.commonlib.toast.setOnClick
import com.talviren.commonlib.utils.DateUtils
import com.talviren.commonlib.weight.datepicker.DatePickerDialog
import com.talviren.commonlib.weight.recycler.ItemClickHelper
import com.talviren.commonlib.weight.recycler.OnItemClickListener
import com.talviren.commonlib.weight.refreshview.CustomRefreshView
import com.talviren.ttzclib.R
import com.talviren.ttzclib.api.BettingService
import com.talviren.ttzclib.entity.usercenter.BettingRecordResp
import com.talviren.ttzclib.entity.usercenter.TicketType
import com.talviren.ttzclib.http.ApiClient
import com.talviren.ttzclib.http.HttpObserver
import com.talviren.ttzclib.module.usercenter.adapter.BettingRecordAdapter
import com.talviren.ttzclib.module.usercenter.adapter.TicketTypeAdapter
import kotlinx.android.synthetic.main.activity_betting_record.*
import java.util.concurrent.TimeUnit

class BettingRecordActivity : BaseActivity() {

    private lateinit var mTicketAdapter: TicketTypeAdapter
    private lateinit var mAdapter: BettingRecordAdapter
    private lateinit var mPop: PopupWindow
    private val bettingRecords = ArrayList<BettingRecordResp.ListBean>()
    private val mTicketTypeList = ArrayList<TicketType>()
    /**
     * The day filter sent with every request, formatted yyyy-MM-dd; it starts as today and only
     * the date picker changes it.
     */
    private var mCurrentSelectorDay = DateUtils.getCurrentDate("yyyy-MM-dd")
    /**
     * The ticket type id sent with every request; "0" is the all-types value, used both as the
     * intent default and as the first popup entry.
     */
    private var ticketTypeId = ""
    private val bettingService: BettingService = ApiClient.createService(BettingService::class.java)
    /**
     * The 1-based number of the next page to request; a refresh resets it, and only a successful
     * response advances it.
     */
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_betting_record)
        initViews()
    }

    private fun initViews() {
        val textView = findViewById<TextView>(R.id.tvSelectDay)
        textView.text = mCurrentSelectorDay
        findViewById<LinearLayout>(R.id.rootItem).setBackgroundResource(R.color.windowBg)
        findViewById<CustomRefreshView>(R.id.crvContent).setEmptyView("暂无投注记录")
        mAdapter = BettingRecordAdapter(this, bettingRecords)
        crvContent.setAdapter(mAdapter)
        crvContent.setOnLoadListener(object : CustomRefreshView.OnLoadListener {
            override fun onLoadMore() {
                loadBettingRecords(false)
            }

            override fun onRefresh() {
                loadBettingRecords(true)
            }
        })
        // Started through start(), the intent has no extras, so the label and id fall back to the
        // all-types pair that the popup also lists first.
        tvTicketType.text = intent?.extras?.getString("name") ?: "全部彩种"
        ticketTypeId = intent?.extras?.getString("type") ?: "0"
        // This is the first load; it reaches loadBettingRecords(true) through the refresh listener
        // set above.
        crvContent.isRefreshing = true
        bettingService.fetchTicketTypes()
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : HttpObserver<ArrayList<TicketType>>() {
                    override fun onData(value: ArrayList<TicketType>) {
                        // A synthetic all-types entry goes first, so a user can clear the filter
                        // after picking a specific type.
                        mTicketTypeList.add(TicketType("0", "全部彩种"))
                        mTicketTypeList.addAll(value)
                        // mTicketAdapter and mPop are lateinit and are assigned here. By this
                        // point tvTicketType has been laid out, so its width can size the popup.
                        createTicketPopup()
                        mTicketAdapter.notifyDataSetChanged()
                    }
                })
        tvSelectDay.setOnClick {
            val endTime = DateUtils.getCurrentDate("yyyy-MM-dd HH:mm")
            // The picker offers only the window from getDateByOffset(-4) up to the current moment,
            // and it hides hours and minutes.
            val startTime = DateUtils.getDateByOffset(-4, "yyyy-MM-dd HH:mm")
            DatePickerDialog(this, DatePickerDialog.OnDateSelectListener {
                // The picked value may carry a time after a space; only the date before the first
                // space is kept, so "day HH:mm" becomes "day".
                mCurrentSelectorDay = it.split(" ")[0]
                tvSelectDay.text = mCurrentSelectorDay
                crvContent.isRefreshing = true
            }, startTime, endTime)
                    .setShowHour(false)
                    .setShowMinute(false)
                    .show(mCurrentSelectorDay)
        }
        // throttleFirst lets the first tap in each 2-second window through and drops the rest, so
        // rapid taps don't stack reloads.
        RxView.clicks(btnSearch).throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    crvContent.isRefreshing = true
                }
        tvTicketType.setOnClick {
            // mTicketTypeList gets filled in the same callback that calls createTicketPopup. A
            // non-empty list therefore means mPop is initialized, and an earlier tap does nothing
            // instead of hitting an uninitialized lateinit.
            if (mTicketTypeList.isNotEmpty()) {
                displayTicketPopup()
            }
        }
    }

    /**
     * A refresh asks for page 1 and a load-more asks for the current page. The page size is always
     * 20.
     */
    private fun loadBettingRecords(refresh: Boolean) {
        if (refresh)
            page = 1
        bettingService.fetchBettingRecords(ticketTypeId, mCurrentSelectorDay, page, 20)
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : HttpObserver<BettingRecordResp>() {
                    override fun onData(value: BettingRecordResp) {
                        // Example: a refresh requests page 1 and moves page to 2 on success, so
                        // the next load-more requests page 2. A failure leaves page unchanged, so
                        // a retry requests the same page.
                        page++
                        if (refresh)
                            // The list is cleared only once new data arrives, so a failed refresh
                            // keeps the old rows on screen.
                            bettingRecords.clear()
                        bettingRecords.addAll(value.list)
                        // A short page ends paging; 13 rows, for instance, means no more data. A
                        // last page of exactly 20 rows leaves load-more enabled for one more
                        // request.
                        if (value.list.size < 20)
                            crvContent.setNoMoreData()
                        else crvContent.finishLoadMore()
                        mAdapter.notifyDataSetChanged()
                        // When the response has no sum, both totals show "0" and not stale numbers
                        // from the previous filter.
                        if (value.sum != null) {
                            tvCountBetting.text = value.sum.sumtouzhu
                            tvCountGold.text = value.sum.sumzhongjiang
                        } else {
                            tvCountBetting.text = "0"
                            tvCountGold.text = "0"
                        }
                    }

                    override fun onFinish() {
                        // The refresh or load-more indicator is cleared in onFinish and not inside
                        // onData.
                        crvContent.complete()
                    }
                })
    }

    private fun createTicketPopup() {
        val view = RecyclerView(this)
        mTicketAdapter = TicketTypeAdapter(this, mTicketTypeList)
        view.adapter = mTicketAdapter
        view.layoutManager = LinearLayoutManager(this)
        // The popup matches the label's width and takes half the screen height. A background
        // drawable plus outside-touchable lets a tap outside the popup dismiss it.
        mPop = PopupWindow(view, tvTicketType.width,
                AppMetaUtils.getScreenHeight(this) / 2, true)
        val drawable = ContextCompat.getDrawable(this, R.drawable.shape_rec_r3_gray_white)
        mPop.setBackgroundDrawable(drawable)
        mPop.isFocusable = true
        mPop.isOutsideTouchable = true
        ItemClickHelper.attach(view)
                .setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(parent: RecyclerView, childView: View, position: Int) {
                        // Picking an entry stores its id and title, closes the popup, then starts
                        // a page-1 reload with the new type.
                        ticketTypeId = mTicketTypeList[position].id
                        tvTicketType.text = mTicketTypeList[position].title
                        mPop.dismiss()
                        crvContent.isRefreshing = true
                    }
                })
    }

    private fun displayTicketPopup() {
        // A tap while the popup is already open is ignored; otherwise it opens 5 pixels below the
        // label.
        if (!mPop.isShowing)
            mPop.showAsDropDown(tvTicketType, 0, 5)
    }

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, BettingRecordActivity::class.java))
        }

        /**
         * The "type" and "name" extras are the keys that initViews reads for the initial filter
         * and label.
         */
        fun startWithType(context: Context, type: String, name: String) {
            val intent = Intent(context, BettingRecordActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("name", name)
            context.startActivity(intent)
        }
    }
}
