/*
 * Shows the home screen of the K3 lottery section: cached home data is rendered first, then a
 * network request replaces it and saves the new response on a background thread for the next
 * start. renderHome splits the lottery list into a general grid, which always starts with a
 * publicity entry, and a grid of K3-type games. It also fills the qipai grid, the banner, the
 * notices and the app download URL. Every header button and banner tap shares one lastClickTime,
 * so a tap on one blocks taps on the others. Login state and balance are refreshed on resume and
 * unhide, and by CountdownManager listeners that are registered between onStart and onStop.
 */
package com.talviren.ttzclib.module.gamek3.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.google.gson.Gson
import com.trello.rxlifecycle2.android.FragmentEvent
import com.talviren.commonlib.base.AppConfig
import com.talviren.commonlib.base.BaseFragment
import com.talviren.commonlib.ext.throttledClick
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.utils.FileCacheUtils
import com.talviren.commonlib.utils.StringUtils
import com.talviren.commonlib.utils.ToastUtils
import com.talviren.commonlib.weight.dialog.WidgetDialogs
import com.talviren.ttzclib.R
import com.talviren.ttzclib.entity.gamek3.K3HomeResponce
import com.talviren.ttzclib.http.ApiClient
import com.talviren.ttzclib.http.HttpObserver
import com.talviren.ttzclib.module.account.AccountManager
import com.talviren.ttzclib.module.extension.ExtensionActivity
import com.talviren.ttzclib.module.gamek3.activity.GameK3Activity
import com.talviren.ttzclib.module.gamek3.adapter.LotteryAdapter
import com.talviren.ttzclib.module.gamek3.api.GameK3Service
import com.talviren.ttzclib.module.gamek3.countdown.BannerImageLoader
import com.talviren.ttzclib.module.gamek3.countdown.CountdownManager
import com.talviren.ttzclib.module.gamek3.countdown.GameK3Config
import com.talviren.ttzclib.module.gamepk.activity.AppDownloadActivity
import com.talviren.ttzclib.module.gamepk.activity.DiscountActivity
import com.talviren.ttzclib.module.gamepk.activity.DiscountDetailActivity
import com.talviren.ttzclib.module.gamepk.activity.QipaiWebActivity
import com.talviren.ttzclib.module.gamepk.api.GamePkService
import com.talviren.ttzclib.module.recharge.activity.DrawMoneyActivity
import com.talviren.ttzclib.module.recharge.activity.RechargeActivity
import com.talviren.ttzclib.module.usercenter.activity.LoginActivity
import com.talviren.ttzclib.module.usercenter.activity.UpdateUserThumbActivity
import com.talviren.ttzclib.image.GlideImageLoader
import com.youth.banner.listener.OnBannerListener
import okhttp3.ResponseBody
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.frag_k3_home.*
import kotlin.concurrent.thread

class HomeFragment : BaseFragment() {
    lateinit var rootActivity: Activity
    lateinit var gameAdapter: LotteryAdapter
    lateinit var k3Adapter: LotteryAdapter
    lateinit var qipaiAdapter: LotteryAdapter
    /**
     * Shared click timestamp, updated on every tap, blocked or not. With a 5000 ms interval, a tap
     * at 0 passes and a tap at 1000 is blocked. A tap at 5500 is also blocked, because 5500 - 1000
     * is not greater than 5000.
     */
    var lastClickTime: Long = 0
    private val clickIntervalMs = 5000L
    /**
     * Set to true only at the end of onViewCreated, once the adapters and views exist.
     * onHiddenChanged does nothing until then.
     */
    private var loaded = false
    /**
     * True between onResume and onPause. loadHome drops any response that arrives while this is
     * false.
     */
    var isPageVisible = false
    /**
     * Becomes true once a rendered response had a non-empty lottery list. Unhiding the fragment
     * reloads the data only while this is still false.
     */
    var hasLottery = false
    var isHiddenByUser = false
    private val gameList = ArrayList<K3HomeResponce.LotteryBean>()
    private val k3List = ArrayList<K3HomeResponce.LotteryBean>()
    private val qipaiList = ArrayList<K3HomeResponce.LotteryBean>()
    private val bannerViews = ArrayList<ImageView>()
    /**
     * Holds the android field of the last rendered response. It stays empty until a cached or
     * fetched response has been rendered.
     */
    private var downloadUrl = ""
    private val LOGIN_ACTION = "request_login"
    /**
     * Request code for QipaiWebActivity. onActivityResult reacts only to this code.
     */
    private val loginRequestCode = 10000

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast throws if the fragment has no activity, so the fragment must be attached before
        // its view is created.
        rootActivity = activity as Activity
        return inflater.inflate(R.layout.frag_k3_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvtitle.text = AppConfig.getAppTitle()
        bindClickListeners()
        recyclerViewGame1.layoutManager = GridLayoutManager(rootActivity, 2)
        gameAdapter = LotteryAdapter(rootActivity, gameList, true)
        recyclerViewGame1.adapter = gameAdapter
        gameAdapter.setOnItemClickListener(object : LotteryAdapter.LotteryItemClickListener {
            override fun onItemClick(item: K3HomeResponce.LotteryBean, position: Int) {
                context?.let { ctx ->
                    if (position == 0) {
                        if (AccountManager.isLoggedIn()) {
                            ctx.startActivity(Intent(ctx, ExtensionActivity::class.java))
                        } else {
                            LoginActivity.start(ctx)
                        }
                    } else {
                        GameK3Activity.start(ctx, item.id, item.type, item.title)
                    }
                }
            }
        })
        // Nested scrolling is off, so the grids scroll together with mNestedScrollView and do not
        // scroll on their own.
        recyclerViewGame1.isNestedScrollingEnabled = false

        recyclerViewGameK3.layoutManager = GridLayoutManager(rootActivity, 2)
        k3Adapter = LotteryAdapter(rootActivity, k3List)
        recyclerViewGameK3.adapter = k3Adapter
        k3Adapter.setOnItemClickListener(object : LotteryAdapter.LotteryItemClickListener {
            override fun onItemClick(item: K3HomeResponce.LotteryBean, position: Int) {
                context?.let { ctx ->
                    GameK3Activity.start(ctx, item.id, item.type, item.title)
                }
            }
        })
        recyclerViewGameK3.isNestedScrollingEnabled = false
        recyclerViewGameQP.isNestedScrollingEnabled = false

        recyclerViewGameQP.layoutManager = GridLayoutManager(rootActivity, 2)
        qipaiAdapter = LotteryAdapter(rootActivity, qipaiList)
        recyclerViewGameQP.adapter = qipaiAdapter
        qipaiAdapter.setOnItemClickListener(object : LotteryAdapter.LotteryItemClickListener {
            override fun onItemClick(item: K3HomeResponce.LotteryBean, position: Int) {
                // Every qipai item opens the same screen, whichever item was tapped. Starting it
                // for a result makes onActivityResult run when it closes.
                startActivityForResult(
                    Intent(rootActivity, QipaiWebActivity::class.java),
                    loginRequestCode
                )
            }
        })

        // The file cache comes first and the bundled home_cache.json is the fallback. A parse
        // error is swallowed, so the grids stay empty and the network load below still runs.
        var cacheContent = FileCacheUtils.readCache(activity, GameK3Config.cacheKey())
        if (TextUtils.isEmpty(cacheContent)) {
            context?.let {
                cacheContent = GameK3Config.readLocalFile("home_cache.json", it)
            }
        }
        if (!TextUtils.isEmpty(cacheContent)) {
            try {
                val k3HomeResponce =
                    Gson().fromJson<K3HomeResponce>(cacheContent, K3HomeResponce::class.java)
                if (k3HomeResponce != null) {
                    renderHome(k3HomeResponce)
                }
            } catch (ex: Exception) {
            }
        }

        // Set before loadHome, so an unhide that happens while the request is pending can already
        // refresh the login state.
        loaded = true
        loadHome()
        rootView.removeView(rootView.findViewById(R.id.mBlinkWebView))
    }

    private fun loadHome() {
        // ioToMain delivers onData on the main thread. bindUntilEvent ends the subscription when
        // the fragment is destroyed.
        ApiClient.createService(GameK3Service::class.java)
            .home()
            .compose(RxSchedulers.ioToMain())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : HttpObserver<K3HomeResponce>(rootActivity, true) {
                override fun onData(value: K3HomeResponce) {
                    // When a response is dropped here, hasLottery stays false, so the next unhide
                    // requests the data again.
                    if (isDetached || !isPageVisible || isHiddenByUser) {
                        return
                    }
                    renderHome(value)
                    if (value.lottery != null && !value.lottery.isEmpty()) {
                        hasLottery = true
                    }
                    // The cache is written off the main thread. onViewCreated reads this JSON back
                    // the next time the view is created.
                    thread {
                        FileCacheUtils.saveCache(
                            activity,
                            GameK3Config.cacheKey(),
                            Gson().toJson(value)
                        )
                    }
                }
            })

    }

    @SuppressLint("SetTextI18n")
    fun renderHome(value: K3HomeResponce) {
        downloadUrl = value.android
        context?.let {
            GameK3Config.saveKefu(it, value.kf)
        }

        // The banner is rebuilt only when there is at least one slide. Otherwise the previous
        // images keep playing.
        if (value.slide.size > 0) {
            renderSlides(value.slide)
        }

        if (value.content != null) {
            tvNotice.text = value.content.content
        }

        // The lists are rebuilt only for a non-empty lottery list. An empty or missing list keeps
        // what is already shown. gameList is cleared and reseeded with the publicity entry at
        // index 0.
        if (value.lottery != null && value.lottery.size > 0) {
            gameList.clear()
            val bean = publicityToLottery(value.publicity)
            gameList.add(bean)
            k3List.clear()
            // Each type is compared as a string with the filter. For example, with types [filter,
            // other, filter], k3List receives two items and gameList receives the publicity entry
            // plus one item.
            value.lottery.forEach { it ->
                if (it.type.toString() == GameK3Config.gameTypeFilter()) {
                    k3List.add(it)
                } else {
                    gameList.add(it)
                }
            }
            gameAdapter.notifyDataSetChanged()
            k3Adapter.notifyDataSetChanged()
        }

        // An empty or missing game list hides the qipai grid and its header. qipaiList keeps its
        // old items, which show again when a later response brings a game list.
        if (value.game == null || value.game.isEmpty()) {
            recyclerViewGameQP.visibility = View.GONE
            ll_qipai.visibility = View.GONE
        } else {
            recyclerViewGameQP.visibility = View.VISIBLE
            ll_qipai.visibility = View.VISIBLE
            qipaiList.clear()
            qipaiList.addAll(value.game)
            qipaiAdapter.notifyDataSetChanged()
        }

        if (value.msg != null) {
            // The title is followed by a full-width colon, which separates it from the content in
            // tvWebSite.
            tvgonggao.text = value.msg.title + "："
            tvWebSite.text = value.msg.content
        }
    }

    /**
     * Only thumb, info and title are copied. The position 0 click handler does not read id or
     * type, so those fields stay at their defaults.
     */
    private fun publicityToLottery(publicity: K3HomeResponce.PublicityBean): K3HomeResponce.LotteryBean {
        val bean = K3HomeResponce.LotteryBean()
        bean.thumb = publicity.thumb
        bean.info = publicity.info
        bean.title = publicity.title
        return bean
    }

    /**
     * Each handler pairs throttledClick with the shared lastClickTime check, so taps are limited
     * both per view and across all of these views.
     */
    fun bindClickListeners() {
        tvCharge.throttledClick {
            val now = System.currentTimeMillis()
            if (now - lastClickTime > GameK3Config.clickIntervalMs()) {
                if (AccountManager.isLoggedIn()) {

                    startActivity(Intent(rootActivity, RechargeActivity::class.java))
                } else {
                    // When no user is logged in, a toast appears first and then the login screen
                    // opens with GameK3Config.requestCode().
                    val msg = resources.getString(R.string.not_login)
                    ToastUtils.showShort(msg)
                    LoginActivity.startForResult(rootActivity, GameK3Config.requestCode())
                }
            }
            lastClickTime = now
        }
        tvTikuan.throttledClick {
            val now = System.currentTimeMillis()
            if (now - lastClickTime > GameK3Config.clickIntervalMs()) {
                if (AccountManager.isLoggedIn()) {
                    startActivity(Intent(rootActivity, DrawMoneyActivity::class.java))
                } else {
                    val msg = resources.getString(R.string.not_login)
                    ToastUtils.showShort(msg)
                    LoginActivity.startForResult(rootActivity, GameK3Config.requestCode())
                }
            }
            lastClickTime = now
        }
        tvYouhui.throttledClick {
            val now = System.currentTimeMillis()
            if (now - lastClickTime > GameK3Config.clickIntervalMs()) {

                // Discounts open without a login check, unlike recharge, withdrawal and promotion.
                startActivity(Intent(rootActivity, DiscountActivity::class.java))
            }
            lastClickTime = now
        }
        tvTuiguang.throttledClick {
            val now = System.currentTimeMillis()
            if (now - lastClickTime > GameK3Config.clickIntervalMs()) {
                if (!AccountManager.isLoggedIn()) {
                    val msg = resources.getString(R.string.not_login)
                    ToastUtils.showShort(msg)
                    LoginActivity.startForResult(rootActivity, GameK3Config.requestCode())
                } else {
                    startActivity(Intent(rootActivity, ExtensionActivity::class.java))
                }
            }
            lastClickTime = now
        }
        tvAPP.throttledClick {
            val now = System.currentTimeMillis()
            if (now - lastClickTime > GameK3Config.clickIntervalMs()) {
                // context!! throws if the fragment is detached when the tap arrives. downloadUrl
                // may still be empty if no data has been rendered yet.
                AppDownloadActivity.start(context!!, downloadUrl)
            }
            lastClickTime = now
        }
        tvNotice.throttledClick {
            val now = System.currentTimeMillis()
            if (now - lastClickTime > GameK3Config.clickIntervalMs()) {
                // The dialog shows the notice text currently displayed, which comes from the cache
                // or the latest response.
                WidgetDialogs.TextDialogBuilder(rootActivity).setMessage(tvNotice.text.toString()).build().show()
            }
            lastClickTime = now
        }

        tvLoginStatus.throttledClick {
            val now = System.currentTimeMillis()
            if (now - lastClickTime > GameK3Config.clickIntervalMs()) {
                if (AccountManager.isLoggedIn()) {
                    // The logout happens first, so refreshLoginState sees the logged-out state and
                    // hides the personal area straight away.
                    AccountManager.logout()
                    refreshLoginState()
                    ToastUtils.showShort("退出登录成功！")
                } else {
                    LoginActivity.startForResult(rootActivity, GameK3Config.requestCode())
                }
            }
            lastClickTime = now
        }

        ivAvatar.throttledClick {
            val now = System.currentTimeMillis()
            if (now - lastClickTime > GameK3Config.clickIntervalMs()) {
                // 跳转到修改头像Activity
                context?.let {
                    UpdateUserThumbActivity.start(it)
                }
            }
            lastClickTime = now
        }

        tvtitle.throttledClick {
            val now = System.currentTimeMillis()
            if (now - lastClickTime > GameK3Config.clickIntervalMs()) {
                // fling(0) stops any scroll still in motion, then the view scrolls smoothly back
                // to the top.
                mNestedScrollView.fling(0)
                mNestedScrollView.smoothScrollTo(0, 0)
            }
            lastClickTime = now
        }
    }

    /**
     * Returns an empty string until a response has been rendered.
     */
    fun getDownloadUrl(): String {
        return downloadUrl
    }

    //处理轮播图片
    private fun renderSlides(slides: List<K3HomeResponce.SlideBean>) {
        // Thumbs are collected in slide order, so a banner position maps straight back to
        // slides[position] when a slide is clicked.
        val images = ArrayList<String>()
        slides.forEach { slide ->
            images.add(slide.thumb)
        }

        // banner is a synthetic view reference, so it is checked against null in case a response
        // is rendered after the view is gone.
        if (images.size > 0 && banner != null) {
            banner.setImages(images)
                .setImageLoader(BannerImageLoader())
                .setDelayTime(5000)
                .setOnBannerListener(object : OnBannerListener {
                    override fun OnBannerClick(position: Int) {
                        val now = System.currentTimeMillis()
                        if (now - lastClickTime > GameK3Config.clickIntervalMs()) {
                            context?.let { ctx ->
                                val intent =
                                    Intent(ctx, DiscountDetailActivity::class.java)
                                // The slide's content field is passed under the "url" key to
                                // DiscountDetailActivity.
                                intent.putExtra("url", slides[position].content)
                                ctx.startActivity(intent)
                            }
                        }
                        lastClickTime = now
                    }
                })
                .start()
        }
    }

    /**
     * The account state is read fresh on every call. onResume, onHiddenChanged and the logout
     * handler all call this method.
     */
    fun refreshLoginState() {
        if (AccountManager.isLoggedIn()) {
            tvLoginStatus.text = "退出"
            llPersonal.visibility = View.VISIBLE
            tvUserName.text = AccountManager.getUsername()
            tvBalance.text = StringUtils.formatPrice(AccountManager.getBalance())

            CountdownManager.addEmptyCountdown()

            // 加载用户头像
            context?.let {
                GlideImageLoader.loadAvatar(
                    it,
                    AccountManager.getThumb(),
                    ivAvatar
                )
            }
        } else {
            tvLoginStatus.text = "登录注册"
            llPersonal.visibility = View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
        // These listeners are removed in onStop, so balance updates reach this fragment only while
        // it is started. Adding and removing must stay paired, or the CountdownManager lists would
        // keep this fragment alive.
        CountdownManager.progressListeners.add(balanceChangeListener)
        CountdownManager.completeListeners.add(autoRefreshListener)
    }

    override fun onResume() {
        super.onResume()
        isPageVisible = true
        focusNotice()

        GameK3Config.log("=====HomeFragment===onResume======= visible $isPageVisible")

        // Resuming from another screen, such as login or recharge, updates the header to the
        // current account state.
        refreshLoginState()
    }

    override fun onPause() {
        super.onPause()
        isPageVisible = false
        GameK3Config.log("=====HomeFragment==onPause====== visible $isPageVisible")
    }

    override fun onStop() {
        super.onStop()
        CountdownManager.progressListeners.remove(balanceChangeListener)
        CountdownManager.completeListeners.remove(autoRefreshListener)
    }

    /**
     * Showing or hiding the fragment with a transaction does not call onResume, so the same
     * refresh is repeated here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isHiddenByUser = hidden
        GameK3Config.log("==========HomeFragment $hidden  visible ${isPageVisible}")
        if (!hidden && loaded) {
            focusNotice()
            refreshLoginState()
            if (!hasLottery) {
                loadHome()
            }
        }
    }

    private fun focusNotice() {
        // The view is made focusable before focus is requested, because requestFocus fails on a
        // view that cannot take focus.
        tvNotice.setFocusable(true)
        tvNotice.setFocusableInTouchMode(true)
        tvNotice.requestFocus()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code and data are ignored. Any return from QipaiWebActivity triggers a
        // userInfo request, and its response body is discarded.
        if (loginRequestCode == requestCode) {
            GameK3Config.log("===执行登出====onActivityResult == $requestCode")
            ApiClient.createService(GamePkService::class.java)
                .userInfo()
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(IgnoreResponseConsumer, IgnoreErrorConsumer)
        }
    }

    /**
     * Shows the balance from each progress event, but only while a user is logged in and the
     * fragment is attached.
     */
    private val balanceChangeListener = object :
        CountdownManager.ProgressListener {
        override fun onProgress(balance: Double) {
            if (AccountManager.isLoggedIn() && !isDetached) {
                tvBalance.text = StringUtils.formatPrice(balance)
                GameK3Config.log("=====balanceChangeListener=======")
            }
        }
    }
    private val autoRefreshListener = object :
        CountdownManager.CompleteListener {
        // When fresh data has arrived after a countdown, the header shows the current balance.
        override fun onComplete() {
            // Reads the balance again from AccountManager instead of taking it from the event.
            if (AccountManager.isLoggedIn() && !isDetached) {
                tvBalance.text = StringUtils.formatPrice(AccountManager.getBalance())
            }
        }
    }

    /**
     * Without this consumer pair, an error from the userInfo call would reach RxJava's global
     * error handler as OnErrorNotImplementedException. Here it is dropped silently.
     */
    object IgnoreResponseConsumer : Consumer<ResponseBody> {
        override fun accept(t: ResponseBody) {
        }
    }
    object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }
    }

}
