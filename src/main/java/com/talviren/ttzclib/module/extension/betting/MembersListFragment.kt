/*
 * Shows the signed-in account's header (avatar, name, two member counts, balance) above two paged
 * member lists, level 1 on the left tab and level 2 on the right. onLazyLoad fills the header from
 * AccountManager and wires the clicks, then setupLists gives each refresh view its own adapter and
 * connects its refresh and load-more callbacks to loadLeftPage or loadRightPage. Each loader
 * requests its level and current page from getMembers, replaces or appends rows in its backing
 * list, advances its page counter and updates the balance text. The left list starts refreshing
 * during setup, while the right list waits until its tab is first chosen, tracked by
 * rightRefreshed.
 */
package com.talviren.ttzclib.module.extension.betting

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.trello.rxlifecycle2.android.FragmentEvent
import com.talviren.commonlib.base.LazyFragment
import com.talviren.commonlib.ext.click
import com.talviren.commonlib.ext.hide
import com.talviren.commonlib.ext.show
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.utils.StringUtils
import com.talviren.commonlib.weight.decoration.DividerDecoration
import com.talviren.commonlib.weight.refreshview.CustomRefreshView
import com.talviren.ttzclib.R
import com.talviren.ttzclib.api.ExtensionService
import com.talviren.ttzclib.entity.extension.MemberResp
import com.talviren.ttzclib.http.ApiClient
import com.talviren.ttzclib.http.HttpObserver
import com.talviren.ttzclib.image.GlideImageLoader
import com.talviren.ttzclib.module.account.AccountManager
import com.talviren.ttzclib.module.extension.adapter.MemberListAdapter
import com.talviren.ttzclib.module.recharge.activity.DrawMoneyActivity
import kotlinx.android.synthetic.main.fragment_members_list.*

class MembersListFragment : LazyFragment() {

    // Backing lists handed to the adapters and mutated in place by the loaders before each
    // notifyDataSetChanged, so they must not be reassigned.
    private val leftMembers = ArrayList<MemberResp.Member>()
    private val rightMembers = ArrayList<MemberResp.Member>()
    // Lazy so the colour lookups happen on first use while attached; context!! throws if first
    // read after the fragment is detached.
    private val noSelectedColor by lazy { ContextCompat.getColor(context!!, R.color.textPrimary) }
    private val selectedColor by lazy { ContextCompat.getColor(context!!, R.color.t_colorPrimary) }
    private val noSelectedColorLine by lazy { ContextCompat.getColor(context!!, R.color.white) }

    private val api: ExtensionService = ApiClient.instance.createService(ExtensionService::class.java)
    private lateinit var mLeftListAdapter: MemberListAdapter
    private lateinit var mRightListAdapter: MemberListAdapter
    // Next page each list will request, starting at 1; reset to 1 on refresh and incremented after
    // every response that delivers data.
    private var leftPage = 1
    private var rightPage = 1
    // Set once the right tab has started its first refresh, so later switches back to that tab do
    // not reload it.
    private var rightRefreshed = false

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, state: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_members_list, parent, false)
    }

    // Uses the synthetic view references from fragment_members_list, so it must run after
    // onCreateView has inflated that layout.
    override fun onLazyLoad() {
        GlideImageLoader.loadAvatar(context!!, AccountManager.getThumb(), ivThumb)
        tvUserName.text = AccountManager.getUsername()
        tvMem1.text = AccountManager.getLevel1Members()
        tvMem2.text = AccountManager.getLevel2Members()
        tabListLeft.click { selectTab(R.id.tabListLeft) }
        tabListRight.click { selectTab(R.id.tabListRight) }
        drawMoney.click {
            DrawMoneyActivity.start(context)
        }
        setupLists()
    }

    private fun setupLists() {
        // The third argument is 1 for the left adapter and 2 for the right, the same value each
        // loader passes as the first getMembers argument.
        mLeftListAdapter = MemberListAdapter(context!!, leftMembers, 1)
        mRightListAdapter = MemberListAdapter(context!!, rightMembers, 2)
        crvContentLeft.setAdapter(mLeftListAdapter)
        crvContentRight.setAdapter(mRightListAdapter)

        crvContentLeft.setEmptyView("暂无一级会员")
        crvContentRight.setEmptyView("暂无二级会员")

        crvContentLeft.recyclerView.run {
            overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            isVerticalScrollBarEnabled = false
            addItemDecoration(DividerDecoration(context))
        }
        crvContentRight.recyclerView.run {
            overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            isVerticalScrollBarEnabled = false
            addItemDecoration(DividerDecoration(context))
        }
        //左边部分
        crvContentLeft.setOnLoadListener(object : CustomRefreshView.OnLoadListener {
            override fun onRefresh() {
                loadLeftPage(true)
            }

            override fun onLoadMore() {
                loadLeftPage(false)
            }

        })
        //右边部分
        crvContentRight.setOnLoadListener(object : CustomRefreshView.OnLoadListener {
            override fun onRefresh() {
                loadRightPage(true)
            }

            override fun onLoadMore() {
                loadRightPage(false)
            }

        })
        // Only the left list is put into its refreshing state here; the right list gets this from
        // selectTab.
        crvContentLeft.setRefreshing(true)
    }


    // A refresh resets the page before the request, while load-more reuses leftPage, which already
    // points past the last page received: after two full pages of 20, leftPage is 3. Old rows are
    // cleared only when the response arrives, so they stay visible during loading.
    private fun loadLeftPage(isRefresh: Boolean) {
        if (isRefresh) leftPage = 1
        api
                .getMembers(1, leftPage, 20)
                .compose(RxSchedulers.SchedulerProvider.applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onData(data: Any?) {
                        // The observer is typed Any?, so this cast requires the response data to
                        // be a MemberResp and throws ClassCastException otherwise.
                        onMemberResult(data as MemberResp)
                    }

                    override fun onFinish() {
                        crvContentLeft.complete()
                    }

                    @SuppressLint("SetTextI18n")
                    fun onMemberResult(value: MemberResp) {
                        // Stores the coin balance from the response in AccountManager as well as
                        // showing it.
                        AccountManager.setBalance(value.user.coin)
                        tvBalance.text = "￥${StringUtils.formatPrice(value.user.coin)}"
                        // The page advances only when data arrives, so a request that delivers no
                        // data leaves the next request on the same page.
                        leftPage++
                        if (isRefresh) {
                            leftMembers.clear()
                        }
                        leftMembers.addAll(value.list)
                        // a page shorter than the page size means there is nothing more to load
                        if (value.list.size < 20) {
                            crvContentLeft.setNoMoreData()
                        }
                        mLeftListAdapter.notifyDataSetChanged()
                    }
                })
    }

    private fun loadRightPage(isRefresh: Boolean) {
        if (isRefresh) rightPage = 1
        api
                .getMembers(2, rightPage, 20)
                .compose(RxSchedulers.SchedulerProvider.applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onData(data: Any?) {
                        onMemberResult(data as MemberResp)
                    }

                    override fun onFinish() {
                        crvContentRight.complete()
                    }

                    @SuppressLint("SetTextI18n")
                    fun onMemberResult(value: MemberResp) {
                        // Writes the same tvBalance as the left loader, so whichever response
                        // arrives last sets the text; this loader does not store the balance in
                        // AccountManager.
                        tvBalance.text = "￥${StringUtils.formatPrice(value.user.coin)}"
                        rightPage++

                        if (isRefresh) {
                            rightMembers.clear()
                        }
                        rightMembers.addAll(value.list)
                        // Same 20-row threshold as the left list: a short page marks the end.
                        if (value.list.size < 20) {
                            crvContentRight.setNoMoreData()
                        }
                        mRightListAdapter.notifyDataSetChanged()
                    }
                })
    }

    // Shows the chosen list and gives its label, count and underline selectedColor, while the
    // other tab's text gets noSelectedColor and its underline noSelectedColorLine; any other id
    // changes nothing.
    private fun selectTab(id: Int) {
        if (id == R.id.tabListLeft) {
            crvContentLeft.show()
            crvContentRight.hide(true)
            tvMem1Top.setTextColor(selectedColor)
            tvMem1.setTextColor(selectedColor)
            mem1Line.setBackgroundColor(selectedColor)

            tvMem2Top.setTextColor(noSelectedColor)
            tvMem2.setTextColor(noSelectedColor)
            mem2Line.setBackgroundColor(noSelectedColorLine)
        } else if (id == R.id.tabListRight) {
            crvContentLeft.hide(true)
            crvContentRight.show()
            tvMem1Top.setTextColor(noSelectedColor)
            tvMem1.setTextColor(noSelectedColor)
            mem1Line.setBackgroundColor(noSelectedColorLine)

            tvMem2Top.setTextColor(selectedColor)
            tvMem2.setTextColor(selectedColor)
            mem2Line.setBackgroundColor(selectedColor)
            // the second-level list is loaded the first time its tab is opened
            if (!rightRefreshed) {
                crvContentRight.setRefreshing(true)
                rightRefreshed = true
            }
        }
    }

}
