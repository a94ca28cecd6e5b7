/*
 * Hosts the main screen: a bottom RadioGroup whose checked tab picks a fragment shown in
 * frameLayout, opens another screen, or asks for login. Each tab change locks all tabs for
 * delayMillis, and a Handler unlocks them. Tabs that only launch another activity switch the
 * selection back to tab 0 after 100 ms, and that switch runs the listener again. On creation it
 * fetches server messages for a logged-in user and shows them in a paged dialog; it can also check
 * for an app update. Two back presses in quick succession end the process.
 */
package com.talviren.ttzclib.module.gamek3.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import cn.ymex.webkit.Browser

import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.base.AppConfig
import com.talviren.commonlib.base.BaseActivity
import com.talviren.commonlib.base.BaseFragment
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.toast.Logger
import com.talviren.commonlib.toast.SizeUtils
import com.talviren.commonlib.toast.ViewUtils
import com.talviren.commonlib.utils.ToastUtils
import com.talviren.commonlib.weight.update.UpdateDialog
import com.talviren.ttzclib.R
import com.talviren.ttzclib.api.ApiService
import com.talviren.ttzclib.entity.gamek3.MessageRes
import com.talviren.ttzclib.entity.http.HttpRootResult
import com.talviren.ttzclib.http.ApiClient
import com.talviren.ttzclib.http.HttpObserver
import com.talviren.ttzclib.module.account.AccountManager
import com.talviren.ttzclib.module.gamek3.api.GameK3Service
import com.talviren.ttzclib.module.gamek3.countdown.GameK3Config
import com.talviren.ttzclib.module.gamek3.fragment.Home3Fragment
import com.talviren.ttzclib.module.gamek3.fragment.HomeFragment
import com.talviren.ttzclib.module.gamek3.fragment.UserCenterFragment
import com.talviren.ttzclib.module.gamepk.activity.NewWebKeFuActivity
import com.talviren.ttzclib.module.lotteryhistory.LotteryHistoryFragment
import com.talviren.ttzclib.module.usercenter.activity.LoginActivity

import kotlinx.android.synthetic.main.activity_k3_home.*

class HomeActivity : BaseActivity() {
    // The fragment now on screen; showFragment hides it before showing the next one, so only one
    // tab fragment is visible at a time.
    private var currentFragment: BaseFragment? = null
    private var isResumed = false
    // Starts at 0, so the first back press always lands in the toast branch.
    private var lastBackPressTime: Long = 0
    // Assigned only in showMessageDialog. The dialog's click lambdas read it at click time, so it
    // must not be read before that method has run once.
    lateinit var dialog: Dialog
    val delayMillis = 300L
    // Nulled in onDestroy, so later handler?. calls do nothing.
    var handler: Handler? = Handler()

    // 定义一个Runnable，用来在延迟后重新启用点击事件
    val enableClicksRunnable = Runnable {
        setTabsClickable(true)
    }

    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_k3_home)
        // Every child is cast to RadioButton and recoloured. Only the checked child's index
        // decides the action.
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            for (i in 0 until radioGroup.childCount) {
                val radioButton = radioGroup.getChildAt(i) as RadioButton
                if (radioButton.isChecked) {
                    // Repeated taps are ignored until enableClicksRunnable runs 300 ms later.
                    setTabsClickable(false)
                    handler?.postDelayed(enableClicksRunnable, delayMillis)
                    // 最后一个标签需要登录
                    if (i == radioGroup.childCount - 1) {
                        if (AccountManager.isLoggedIn()) {
                            showFragment(i)
                        } else {
                            // Checking tab 0 again after 100 ms fires this listener once more,
                            // which shows fragment 0 so the last tab doesn't stay selected.
                            LoginActivity.start(this@HomeActivity)
                            radioGroup.postDelayed({
                                selectTab(0)
                            }, 100)
                        }
                    } else if (i == 2) {
                        // 第三个标签打开客服页面
                        NewWebKeFuActivity.start(this@HomeActivity)
                        // With four tabs, indices 0 and 1 show fragments, index 2 starts
                        // NewWebKeFuActivity, and index 3 needs login. With exactly three tabs,
                        // index 2 is also the last tab, so the login branch above wins.
                        radioGroup.postDelayed({
                            selectTab(0)
                        }, 100)
                    } else {
                        showFragment(i)
                    }
                    radioButton.setTextColor(resources.getColor(R.color.t_colorPrimary))
                } else {
                    radioButton.setTextColor(resources.getColor(R.color.textPrimary))
                }
            }
        }
        // Runs before the first tab is chosen; the fetch is asynchronous and its dialog appears
        // when the response arrives.
        if (AccountManager.isLoggedIn()) {
            fetchMessages()
        }
        // The listener is already attached, so checking tab 0 here goes through it and shows
        // fragment 0.
        selectTab(0)
        if (AppConfig.isUpdateEnabled()) {
            checkForUpdate()
        }
        Browser.init(this)
    }

    private fun checkForUpdate() {
        // The subscription is disposed on DESTROY, and the empty error handler drops any failure.
        val service = ApiClient.createService(ApiService::class.java)
        service.getUpdateInfo()
            .compose(RxSchedulers.applySchedulers())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe({ result ->
                val updateInfo = result.data ?: return@subscribe
                // For example, a server versionCode of 12 against an installed 11 shows the
                // dialog, while 11 against 11 does nothing.
                val versionCode =
                    packageManager.getPackageInfo(packageName, 0).versionCode
                if (updateInfo.versionCode > versionCode) {
                    if (updateInfo.android_download.isNotEmpty()) {
                        Logger.log(
                            this@HomeActivity,
                            updateInfo.android_download
                        )
                        // The second argument is true when is_must is not above the installed
                        // code: is_must 5 with installed 5 gives true, and with installed 4 gives
                        // false.
                        val dialog = UpdateDialog(
                            this@HomeActivity,
                            updateInfo.is_must <= versionCode
                        )
                        dialog.setDownloadUrl(updateInfo.android_download)
                        dialog.setVersionName(updateInfo.versionName)
                        dialog.show()
                    }
                }
            }, { })
    }


    // Used to lock and unlock the tab bar around every tab change.
    fun setTabsClickable(clickable: Boolean) {
        for (i in 0 until radioGroup.childCount) {
            val radioButton = radioGroup.getChildAt(i) as RadioButton
            radioButton.isClickable = clickable
        }
    }

    override fun onBackPressed() {
        val currentTimeMillis = System.currentTimeMillis()
        // For example, with the previous press at 10000 ms, a press at 11000 ms (1000 ms later)
        // exits, while one at 12000 ms shows the toast again and resets the timer.
        if (currentTimeMillis - lastBackPressTime > 1500) {
            ToastUtils.showShort("再按一次退出！")
            lastBackPressTime = currentTimeMillis
        } else {
            android.os.Process.killProcess(android.os.Process.myPid())
            System.exit(0)
            System.gc()
        }
    }

    // A relaunch, such as through start(), returns the user to the first tab.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        selectTab(0)
    }

    // The index must be a valid child position. Checking an already-checked button leaves its
    // state unchanged, so no listener call follows.
    fun selectTab(index: Int) {
        (radioGroup.getChildAt(index) as RadioButton).isChecked = true
    }

    fun showFragment(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        // Fragments are tagged with their tab index, so each tab's fragment is created once and
        // later hidden or shown rather than replaced, which keeps its state.
        var fragment = supportFragmentManager.findFragmentByTag(index.toString())
        if (fragment == null) {
            fragment = when (index) {
                0 -> HomeFragment()
                1 -> LotteryHistoryFragment()
                2 -> Home3Fragment()
                else -> UserCenterFragment()
            }
            // Only newly created fragments are added; found ones are already in frameLayout.
            transaction.add(R.id.frameLayout, fragment, index.toString())
        }
        if (currentFragment != null) {
            currentFragment?.let { transaction.hide(it) }
        }
        transaction.show(fragment)
        // Every fragment built above must extend BaseFragment, or this cast throws.
        this.currentFragment = fragment as BaseFragment
        // Allowing state loss lets a tab switch commit even after the activity's state has been
        // saved, instead of throwing.
        transaction.commitAllowingStateLoss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Messages are fetched again only when the result comes from the request code in
        // GameK3Config, reports RESULT_OK, and the user is logged in.
        if (GameK3Config.requestCode() == requestCode && resultCode == RESULT_OK && AccountManager.isLoggedIn()) {
            fetchMessages()
        }
    }

    fun fetchMessages() {
        ApiClient.createService(GameK3Service::class.java).getMessages()
            .compose(RxSchedulers.applySchedulers())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : HttpObserver<ArrayList<MessageRes>>() {
                /**
                 * 展示消息
                 */
                override fun onData(data: ArrayList<MessageRes>) {
                    if (data.isNotEmpty()) {
                        // Messages with null or empty content are dropped; if none remain, no
                        // dialog opens.
                        val messages = data.filter {
                            !TextUtils.isEmpty(it.content)
                        }
                        if (messages.isNotEmpty()) {
                            showMessageDialog(messages)
                        }
                    }
                }

                // Only a 200 code reaches onData, and a null data field then throws at the
                // non-null assertion.
                override fun onNext(result: HttpRootResult<ArrayList<MessageRes>>) {
                    if (result.code == 200) {
                        onData(result.data!!)
                    }
                }
            })
    }

    // The list is copied so the pager reads its own stable list. pagesPos follows the selected
    // page and drives the confirm button. For example, with three messages the counter shows 1/3,
    // then 2/3; reaching 3/3 changes the confirm label, and the next confirm closes the dialog.
    fun showMessageDialog(msgs: List<MessageRes>) {
        val messageList = ArrayList<MessageRes>()
        messageList.addAll(msgs)
        var pagesPos = 0
        val layoutInflater =
            getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView = layoutInflater.inflate(R.layout.dialog_msg, null)
        val viewPager = contentView.findViewById<ViewPager>(R.id.viewPager)
        val btnConfirm = contentView.findViewById<TextView>(R.id.btnConfirm)
        val tvPages = contentView.findViewById<TextView>(R.id.tvPages)
        val tvTitle = contentView.findViewById<TextView>(R.id.tvTitle)
        val ivClose = contentView.findViewById<ImageView>(R.id.ivClose)
        val adapter = object : PagerAdapter() {
            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                // instantiateItem returns the page view itself as its key, so the key is compared
                // to the view by equality.
                return view == `object`
            }

            override fun getCount(): Int {
                return messageList.size
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val textView = TextView(this@HomeActivity)
                val layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                val msg = messageList[position]
                textView.text = msg.content
                textView.layoutParams = layoutParams
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                textView.setPadding(
                    SizeUtils.dp2px(20),
                    SizeUtils.dp2px(10),
                    SizeUtils.dp2px(20),
                    SizeUtils.dp2px(10)
                )
                container.addView(textView)
                // Lets a long message scroll inside its page.
                textView.movementMethod = ScrollingMovementMethod.getInstance()
                return textView
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                // Removes the page view that ViewPager no longer keeps.
                container.removeView(`object` as View)
            }
        }
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                pagesPos = position
                tvPages.text = "${position + 1}/${messageList.size}"
                // The label is changed once the last page is selected; the check on pagesPos below
                // decides between advancing and closing.
                if (position == messageList.size - 1) {
                    btnConfirm.text = "确定"
                }
            }
        })
        ViewUtils.onClick(btnConfirm) {
            if (pagesPos < messageList.size - 1) {
                viewPager.currentItem = viewPager.currentItem + 1
            } else {
                dialog.dismiss()
            }
        }
        ViewUtils.onClick(ivClose) {
            dialog.dismiss()
        }
        // Created after the click handlers; they read the field only when clicked.
        dialog = Dialog(this@HomeActivity, R.style.CustomDialog)
        dialog.setContentView(contentView)
        // onPageSelected is not called for the starting page, so the counter and a one-message
        // label are set here directly.
        tvPages.text = "1/" + messageList.size
        if (messageList.size == 1) {
            btnConfirm.text = "确定"
        }
        viewPager.currentItem = 0
        // Skips showing a dialog on an activity that is already finishing.
        if (!dialog.isShowing && !isFinishing) {
            dialog.show()
        }
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending enableClicksRunnable so it can't touch the views after destroy.
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, HomeActivity::class.java)
            // NEW_TASK lets callers without an activity start it, and CLEAR_TASK removes the rest
            // of the task so this screen becomes its root.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }
    }
}
