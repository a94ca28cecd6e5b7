/*
 * Builds a home screen with an image banner, a two-column game grid, a notice line, a vertically
 * auto-advancing rank pager and an account area showing login state and balance. On view creation
 * it first binds data cached by the repository, then requests slides, games and notice from the
 * API; each response is bound to the views and its JSON is written to the file cache on a
 * background thread. Rank pages are fetched only when the pager nears its end, and a Handler task
 * advances the pager every three seconds while the fragment is visible. Lifecycle callbacks
 * restart or cancel that task and refresh the login area, which also requests the balance when
 * logged in.
 */
package com.talviren.ssczlib.module.game.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.view.ViewPager
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.trello.rxlifecycle2.android.FragmentEvent
import com.talviren.commonlib.base.BaseFragment
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.toast.ViewUtils
import com.talviren.commonlib.utils.FileCacheUtils
import com.talviren.commonlib.utils.StringUtils
import com.talviren.commonlib.weight.verticalviewpager.VerticalViewPager
import com.talviren.ssczlib.R
import com.talviren.ssczlib.api.ApiService
import com.talviren.ssczlib.callback.LogoutCallback
import com.talviren.ssczlib.model.BalanceResult as BalanceModel
import com.talviren.ssczlib.model.GamesModel
import com.talviren.ssczlib.model.NoticeModel
import com.talviren.ssczlib.model.RankModel
import com.talviren.ssczlib.model.SlidesModel
import com.talviren.ssczlib.module.chongzhi.activity.ChongZhiActivity
import com.talviren.ssczlib.module.game.adapter.GameAdapter
import com.talviren.ssczlib.module.game.adapter.RankPagerAdapter
import com.talviren.ssczlib.module.game.util.BannerImageLoader
import com.talviren.ssczlib.module.game.util.LotteryRepository
import com.talviren.ssczlib.module.game.widget.FixedSpeedScroller
import com.talviren.ssczlib.module.homepage.activity.AppDownloadActivity
import com.talviren.ssczlib.module.homepage.activity.DiscountActivity
import com.talviren.ssczlib.module.tikuan.activity.TiKuanActivity
import com.talviren.ssczlib.module.usercenter.activity.LoginActivity
import com.talviren.ssczlib.network.ApiClient
import com.talviren.ssczlib.network.ResultSubscriber
import com.talviren.ssczlib.session.UserSession
import com.youth.banner.Banner
import kotlin.concurrent.thread

class HomeFragment : BaseFragment() {

    /**
     * Backing list shared with gameAdapter; bindGames replaces its contents in place so the
     * adapter sees the change after notifyDataSetChanged.
     */
    private val games = ArrayList<GamesModel.Game>()
    private lateinit var gameAdapter: GameAdapter
    /**
     * Pages for the rank pager, each holding exactly three entries built by bindRanks; the same
     * list instance is handed to rankAdapter.
     */
    private val ranks = ArrayList<ArrayList<RankModel.Rank>>()
    private lateinit var rankAdapter: RankPagerAdapter
    var rankIndex = 0
    /**
     * Interval in milliseconds between automatic rank-page steps, used by every postDelayed of
     * autoScrollTask.
     */
    private val delayMillis = 3000L
    /**
     * Uses the looper of the thread that constructs the fragment; autoScrollTask is posted and
     * removed only through this handler.
     */
    private val handler = Handler()

    /**
     * The layout is inflated with a null parent, so it is not attached to or measured against the
     * container here.
     */
    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.s_fragment_home, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With nested scrolling off, the enclosing NestedScrollView scrolls the grid along with
        // the rest of the page.
        view.findViewById<RecyclerView>(R.id.gameRecyclerView).isNestedScrollingEnabled = false

        // Both adapters are lateinit and created only inside this block, so the bind methods
        // called later depend on the fragment having an activity at this point.
        activity?.let { act ->
            act.findViewById<RecyclerView>(R.id.gameRecyclerView).layoutManager = GridLayoutManager(act, 2)
            gameAdapter = GameAdapter(act, games)
            act.findViewById<RecyclerView>(R.id.gameRecyclerView).adapter = gameAdapter

            rankAdapter = RankPagerAdapter(childFragmentManager, ranks)
            act.findViewById<VerticalViewPager>(R.id.rankVerticalViewPager).adapter = rankAdapter
            // Swap the rank pager's scroller for one with a custom scroll duration
            try {
                // If the field lookup or assignment throws, the exception is swallowed and the
                // pager keeps its default scroller and timing.
                val scrollerField = ViewPager::class.java.getDeclaredField("mScroller")
                scrollerField.isAccessible = true
                val scroller = FixedSpeedScroller(act, AccelerateInterpolator())
                scrollerField[act.findViewById<VerticalViewPager>(R.id.rankVerticalViewPager)] = scroller
                // Each page change driven through this scroller takes 800 ms.
                scroller.setDuration(800)
            } catch (e: Exception) {
            }
        }

        // Cached data is bound before any network request starts so the screen fills at once;
        // responses then overwrite it.
        loadCachedData()
        setupClickListeners()
    }

    /**
     * Charge and withdraw open their screens only when logged in and otherwise start login;
     * discount and app download open without a check.
     */
    private fun setupClickListeners() {
        view!!.findViewById<TextView>(R.id.tvtitle).let {
            ViewUtils.onClick(it) {
                val nsv = view!!.findViewById<NestedScrollView>(R.id.mNestedScrollView)

                // Tapping the title scrolls the page back to the top.
                nsv.fling(0)
                nsv.smoothScrollTo(0, 0)
            }
        }

        view!!.findViewById<TextView>(R.id.tvCharge).let {
            ViewUtils.onClick(it) {
                if (UserSession.isLoggedIn()){
                    startActivity(Intent(activity!!, ChongZhiActivity::class.java))
                } else {
                    LoginActivity.start(activity!!)
                }
            }

        }
        view!!.findViewById<TextView>(R.id.tvDrawMoney).let {
            ViewUtils.onClick(it) {
                if (UserSession.isLoggedIn()){
                    startActivity(Intent(activity!!, TiKuanActivity::class.java))
                } else {
                    LoginActivity.start(activity!!)
                }
            }

        }
        view!!.findViewById<TextView>(R.id.tvYouhui).let { ViewUtils.onClick(it) { DiscountActivity.start(activity!!) } }
        view!!.findViewById<TextView>(R.id.tvAPP).let { ViewUtils.onClick(it) { AppDownloadActivity.start(activity!!) } }
        view!!.findViewById<TextView>(R.id.tvLoginStatus).let {
            ViewUtils.onClick(it) {
                if (UserSession.isLoggedIn()) {
                    // While logged in, a click logs out; the callback then refreshes this screen.
                    UserSession.addLogoutCallback(object : LogoutCallback {
                        override fun onLogout() {
                            refreshLoginState()
                        }
                    })
                    UserSession.logout()

                } else {
                    // Login is started here with 1000 as a second argument, unlike the charge and
                    // withdraw paths, which use the one-argument start.
                    LoginActivity.start(activity!!, 1000)
                }
            }
        }

        // The balance view opens the charge screen without the login check used by tvCharge.
        view!!.findViewById<TextView>(R.id.tvBalance).let {
            ViewUtils.onClick(it) {
                startActivity(Intent(activity!!, ChongZhiActivity::class.java))
            }

        }

    }

    private fun loadCachedData() {
        activity?.let {
            bindSlides(LotteryRepository.loadSlides(it))
            bindGames(LotteryRepository.loadGames(it))
            bindNotice(LotteryRepository.loadNotice(it))
            bindRanks(LotteryRepository.loadRanks(it))
        }
        // subscribeData covers slides, games and notice only; ranks are requested later from
        // scrollRankPager.
        subscribeData()
    }


    private fun subscribeData() {
        ApiClient.instance
            .create(ApiService::class.java)
            .slides()
            .compose(RxSchedulers.transformer())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : ResultSubscriber<SlidesModel>() {
                // The response is bound at once, then serialized and saved on a new thread so the
                // file write does not run on the delivering thread.
                override fun onData(value: SlidesModel) {
                    bindSlides(value)
                    thread {
                        FileCacheUtils.saveCache(context, "home_slide", Gson().toJson(value))
                    }
                }
            })


        ApiClient.instance
            .create(ApiService::class.java)
            .games()
            .compose(RxSchedulers.transformer())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : ResultSubscriber<GamesModel>() {
                override fun onData(value: GamesModel) {

                    // Games with status 0 are dropped before both caching and binding, so the
                    // cache holds only the filtered list; statuses [1, 0, 2] keep the first and
                    // third game.
                    val filterGames = value.games.filter { i -> i.status != 0 }

                    thread {
                        FileCacheUtils.saveCache(context, "home_game", Gson().toJson(filterGames))
                    }
                    // If every game was filtered out, bindGames leaves the current grid unchanged.
                    bindGames(filterGames)
                }
            })

        ApiClient.instance
            .create(ApiService::class.java)
            .notice()
            .compose(RxSchedulers.transformer())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : ResultSubscriber<NoticeModel>() {
                override fun onData(value: NoticeModel) {
                    bindNotice(value)
                    thread {
                        FileCacheUtils.saveCache(context, "home_notice", Gson().toJson(value))

                    }
                }


            })
    }

    /**
     * Called when the pager is within three pages of its end; the result is appended to the pages
     * and cached under home_rank.
     */
    private fun subscribeRanks() {
        ApiClient.instance
            .create(ApiService::class.java)
            .ranks()
            .compose(RxSchedulers.transformer())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : ResultSubscriber<RankModel>() {
                override fun onData(value: RankModel) {
                    bindRanks(value)
                    thread {
                        FileCacheUtils.saveCache(context, "home_rank", Gson().toJson(value))
                    }
                }

            })
    }

    private fun bindSlides(value: SlidesModel) {

        // Only image URLs reach the banner; its click listener does nothing and slides rotate
        // every 5000 ms.
        val images = value.slides.map { it.imageUrl }
        view!!.findViewById<Banner>(R.id.banner).apply {
            setImages(images)
                .setImageLoader(BannerImageLoader())
                .setDelayTime(5000)
                .setOnBannerListener { }
                .start()
        }

    }

    private fun bindGames(list: List<GamesModel.Game>) {
        // An empty list is ignored, so an empty cache or a fully filtered response does not blank
        // the grid.
        if (list.isNotEmpty()) {
            games.clear()
            games.addAll(list)
            gameAdapter.notifyDataSetChanged()
        }
    }

    private fun bindNotice(value: NoticeModel) {
        view!!.findViewById<TextView>(R.id.tvDomain).text = value.domain
        view!!.findViewById<TextView>(R.id.tvNotice).text = value.notice
        // Focus is requested again on the notice after each text change.
        focusNotice()
    }

    private fun bindRanks(value: RankModel) {
        // A null or empty list leaves ranks and the timer untouched.
        value.ranks?.let {
            if (it.isNotEmpty()) {
                // Integer division drops any remainder: 8 entries give 2 pages, and the last 2
                // entries are not shown.
                val pageCount = it.size / 3
                for (i in 0 until pageCount) {
                    val data = ArrayList<RankModel.Rank>()
                    data.add(it[i * 3])
                    data.add(it[i * 3 + 1])
                    data.add(it[i * 3 + 2])
                    // Pages are appended, not replaced, so each call extends the pager after the
                    // pages already there.
                    ranks.add(data)
                    rankAdapter.notifyDataSetChanged()
                }
                // Removing before posting keeps a single pending autoScrollTask even when ranks
                // are bound repeatedly.
                handler.removeCallbacks(autoScrollTask)
                handler.postDelayed(autoScrollTask, delayMillis)
            }
        }
    }

    private fun scrollRankPager() {

        // More ranks are requested once the current page reaches ranks.size minus 3: with 6 pages
        // that is from page 3 on, and on every step while that still holds.
        if (view!!.findViewById<VerticalViewPager>(R.id.rankVerticalViewPager).currentItem >= ranks.size-3) {
            subscribeRanks()
        }
        // The prefix increment writes currentItem + 1 to the pager and the result is assigned
        // again, so each call moves one page forward.
        view!!.findViewById<VerticalViewPager>(R.id.rankVerticalViewPager).currentItem = ++view!!.findViewById<VerticalViewPager>(R.id.rankVerticalViewPager).currentItem

    }

    private fun focusNotice() {
        view!!.findViewById<TextView>(R.id.tvNotice).isFocusable = true
        view!!.findViewById<TextView>(R.id.tvNotice).isFocusableInTouchMode = true
        view!!.findViewById<TextView>(R.id.tvNotice).requestFocus()
    }

    /**
     * Each run re-posts itself after delayMillis, forming a repeating chain that stops only when
     * removed from handler; rankIndex wraps to 0 once it reaches the page count.
     */
    private val autoScrollTask = object : Runnable {
        override fun run() {
            rankIndex++
            if (rankIndex >= ranks.size) {
                rankIndex = 0
            }
            scrollRankPager()

            handler.postDelayed(this, delayMillis)
        }
    }


    /**
     * Each resume refreshes notice focus and the login area, then restarts the rank timer;
     * removing first prevents a second chain.
     */
    override fun onResume() {
        super.onResume()
        focusNotice()
        refreshLoginState()
        handler.removeCallbacks(autoScrollTask)
        handler.postDelayed(autoScrollTask, delayMillis)
    }

    override fun onStop() {
        super.onStop()
        // The rank timer is cancelled whenever the fragment stops.
        handler.removeCallbacks(autoScrollTask)
    }

    /**
     * Show and hide transactions do not call onResume or onStop, so the timer and login state are
     * handled here as well.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The timer is cancelled on both transitions and re-posted only when shown, so a hidden
        // fragment never advances the pager.
        handler.removeCallbacks(autoScrollTask)
        if (!hidden) {
            handler.postDelayed(autoScrollTask, delayMillis)
            // Back from the account tab the user may have logged out there.
            refreshLoginState()
        }
    }


    private fun subscribeBalance() {
        ApiClient.instance
            .create(ApiService::class.java)
            .balance()
            .compose(RxSchedulers.transformer())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : ResultSubscriber<BalanceModel>() {
                override fun onData(value: BalanceModel) {

                    // The fresh balance is stored in UserSession, which refreshLoginState shows
                    // first while this request is pending.
                    UserSession.setBalance(value.balanceResult.balance)
                    view!!.findViewById<TextView>(R.id.tvBalance).text = StringUtils.formatPrice(value.balanceResult.balance)

                }

            })
    }

    /**
     * When logged in, it shows the logout text, the personal row with the email and the stored
     * balance, then requests the current balance; when logged out, it shows the login text and
     * hides the personal row.
     */
    private fun refreshLoginState() {
        if (UserSession.isLoggedIn()) {
            view!!.findViewById<TextView>(R.id.tvLoginStatus).text = context?.getString(R.string.s_log_out)
            view!!.findViewById<LinearLayout>(R.id.llPersonal).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tvUserName).text = UserSession.userEmail
            view!!.findViewById<TextView>(R.id.tvBalance).text = StringUtils.formatPrice(UserSession.balance)

            subscribeBalance()

        } else {
            view!!.findViewById<TextView>(R.id.tvLoginStatus).text = "登录注册"
            view!!.findViewById<LinearLayout>(R.id.llPersonal).visibility = View.GONE

        }
    }

}
