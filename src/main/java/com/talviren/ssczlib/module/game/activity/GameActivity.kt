/*
 * Hosts one game screen: a title bar showing the game name and the user's balance, a refresh
 * button, a dropdown menu, and a GamePlayFragment that is added into R.id.content during onCreate.
 * The balance is fetched through ApiService on every resume and written both to UserSession and to
 * the title as "name(balance)", with the part from "(" onward shrunk to 0.85 size. The
 * refreshOnResume flag links the lifecycle to the menu: onResume reloads the fragment only when
 * the flag is set, and the menu items clear it before opening another screen. The refreshing flag
 * keeps refresh taps from overlapping.
 */
package com.talviren.ssczlib.module.game.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.base.BaseActivity
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.toast.AppMetaUtils
import com.talviren.commonlib.toast.ViewUtils
import com.talviren.commonlib.utils.StringUtils
import com.talviren.commonlib.utils.ToastUtils
import com.talviren.ssczlib.R
import com.talviren.ssczlib.api.ApiService
import com.talviren.ssczlib.model.BalanceResult as BalanceModel
import com.talviren.ssczlib.module.chongzhi.activity.ChongZhiActivity
import com.talviren.ssczlib.module.game.callback.RefreshCallback
import com.talviren.ssczlib.module.game.loader.GameDataLoader
import com.talviren.ssczlib.module.game.fragment.GamePlayFragment
import com.talviren.ssczlib.module.homepage.activity.CustomerServiceActivity
import com.talviren.ssczlib.module.homepage.activity.LotteryHistoryActivity
import com.talviren.ssczlib.module.usercenter.activity.BettingRecordActivity
import com.talviren.ssczlib.module.usercenter.activity.GameRulesActivity
import com.talviren.ssczlib.module.usercenter.activity.LoginActivity
import com.talviren.ssczlib.network.ApiClient
import com.talviren.ssczlib.network.ResultSubscriber
import com.talviren.ssczlib.session.UserSession

class GameActivity : BaseActivity() {
    private lateinit var gameFragment: GamePlayFragment
    /**
     * Starts false, so the first onResume after onCreate does not reload the fragment that was
     * just added. Each onResume then sets it to true. Menu items clear it before navigating, so
     * returning from those screens skips the fragment reload.
     */
    public var refreshOnResume: Boolean = false
    /**
     * Game id taken from the "game" extra or from updateTitle. It is passed to the fragment, the
     * results screen, the records screen and the rules screen.
     */
    public var game: String=""
    public var name: String=""
    private lateinit var popMenuTop: PopupWindow

    companion object {
        /**
         * Puts the three extras under the keys that onCreate reads back. All three are needed,
         * because onCreate hands them to GamePlayFragment.newInstance.
         */
        fun start(context: Context, game: String, name: String,category:String) {
            val intent = Intent(context, GameActivity::class.java)
            intent.putExtra("game", game)
            intent.putExtra("name", name)
            intent.putExtra("category", category)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView( R.layout.s_activity_game)

        game = intent.getStringExtra("game")
        name = intent.getStringExtra("name")
        val category = intent.getStringExtra("category")

        val tvTitle=findViewById<TextView>(R.id.tvTitle)
        tvTitle.text=name

        val btnBack=findViewById<ImageView>(R.id.btnBack)
        ViewUtils.onClick(btnBack) {
            finish()
        }

        val btnMenu=findViewById<ImageView>(R.id.btnMenu)
        ViewUtils.onClick(btnMenu) {
            toggleMenuPopup()
        }

        val ivRefresh=findViewById<ImageView>(R.id.ivRefresh)
        ViewUtils.onClick(ivRefresh) {
            // Taps are ignored while a refresh is running. The flag is cleared in the end
            // listener of the rotate animation, or at once when the reload failed.
            if(!refreshing){
                refreshing=true
                // The callback also triggers a balance fetch. The spin animation only runs when
                // the reload reports success.
                gameFragment.reload(object : RefreshCallback {
                    override fun onRefreshed(success: Boolean) {
                        loadBalance()
                        if(success){
                            startRefreshAnimation()
                        } else {
                            refreshing=false
                        }
                    }
                })
            }
        }

        val fm=this.supportFragmentManager
        val ft=fm.beginTransaction()
        gameFragment= GamePlayFragment.newInstance(name,game,category)
        ft.add( R.id.content, gameFragment)

        // Commits synchronously, so gameFragment is attached before the refresh tap or onResume
        // can call reload on it.
        ft.commitNowAllowingStateLoss()

        // The menu popup is built here on the main thread, so it exists before the menu button
        // can be tapped
        createPopMenu()

    }

    /**
     * Set by a refresh tap and cleared when the spin animation ends or the reload fails. While it
     * is true, further taps do nothing.
     */
    private var refreshing=false
    @SuppressLint("InflateParams")
    private fun createPopMenu(){
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView = inflater.inflate(R.layout.s_game_pop_menu, null)
        // Focusable popup. Together with the transparent background and isOutsideTouchable on the
        // next lines, a touch outside the menu dismisses it.
        popMenuTop = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

        popMenuTop.setBackgroundDrawable(ColorDrawable(AppMetaUtils.getColor(this, R.color.transparent)))
        popMenuTop.isOutsideTouchable = true

        val itemRecharge=contentView.findViewById<View>( R.id.pop_item_recharge)
        ViewUtils.onClick(itemRecharge) {
            // Each item first calls toggleMenuPopup. Since the menu is showing at that point, the
            // call dismisses it before the action runs.
            toggleMenuPopup()
            refreshOnResume=false
            if (UserSession.instance.isLoggedIn()) {
                val intent = Intent(this, ChongZhiActivity::class.java)
                startActivity(intent)
            } else {
                // Request code 1000 is the one onActivityResult checks after login.
                LoginActivity.start(this, 1000)
            }
        }

        val itemResult=contentView.findViewById<View>( R.id.pop_item_result)
        ViewUtils.onClick(itemResult) {
            toggleMenuPopup()
            refreshOnResume=false
            LotteryHistoryActivity.start(this, game)
        }

        val itemRecord=contentView.findViewById<View>( R.id.pop_item_record)
        ViewUtils.onClick(itemRecord) {
            toggleMenuPopup()
            refreshOnResume=false
            if (UserSession.instance.isLoggedIn()) {
                BettingRecordActivity.start(this,game, name)
            } else {
                // Unlike the recharge item, this one shows a not-logged-in toast before opening
                // login.
                ToastUtils.instance.showShort(this.resources.getString(R.string.s_not_login))
                LoginActivity.start(this, 1000)
            }
        }

        val itemHall=contentView.findViewById<View>( R.id.pop_item_hall)
        ViewUtils.onClick(itemHall) {
            toggleMenuPopup()
            // Returns to the previous screen. refreshOnResume is left unchanged because this
            // activity is finishing.
            finish()
        }


        val itemRule=contentView.findViewById<View>( R.id.pop_item_rule)
        ViewUtils.onClick(itemRule) {
            toggleMenuPopup()
            refreshOnResume=false
            GameRulesActivity.start(this,game)
        }

        val itemService=contentView.findViewById<View>( R.id.pop_item_service)
        ViewUtils.onClick(itemService) {
            toggleMenuPopup()
            refreshOnResume=false
            CustomerServiceActivity.start(this)
        }

    }

    private fun toggleMenuPopup(){
        if(popMenuTop.isShowing){
            popMenuTop.dismiss()
        }else{
            val rlTitle=findViewById<RelativeLayout>(R.id.rlTitle)
            // Drops the menu just below the title bar, across the full width set at construction.
            popMenuTop.showAsDropDown(rlTitle)
        }
    }

    /**
     * Returns at once when logged out, so the title keeps the plain name. The callback, if given,
     * is invoked only on success.
     */
    fun loadBalance(callback: RefreshCallback? = null) {
        if (!UserSession.instance.isLoggedIn()) {
            return
        }

        val apiService = ApiClient.instance.create(ApiService::class.java)
        apiService.balance()
                .compose(RxSchedulers.SchedulerProvider.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ResultSubscriber<BalanceModel>() {
                    override fun onData(value: BalanceModel) {
                        val result = value.balanceResult
                        UserSession.instance.setBalance(result.balance)
                        // Example: name "Dice" with balance 12.5 gives "Dice(" + formatPrice(12.5)
                        // + ")". indexOf("(") then marks where the smaller text begins.
                        val titleText: String = "$name(${StringUtils.formatPrice(result.balance)})"

                        val builder = SpannableString(titleText)
                        val start: Int = titleText.indexOf("(")
                        builder.setSpan(RelativeSizeSpan(0.85f),start , titleText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

                        val tvTitle=findViewById<TextView>(R.id.tvTitle)
                        tvTitle.text = builder

                        if(callback!=null){
                            callback.onRefreshed(true)
                        }
                    }

                    override fun onFailure(t: Throwable) {
                        // On failure the cached session balance is shown without formatPrice, and
                        // the callback is not called.
                        val titleText: String = "$name(${UserSession.instance.balance})"

                        val builder = SpannableString(titleText)
                        val start: Int = titleText.indexOf("(")
                        builder.setSpan(RelativeSizeSpan(0.85f),start , titleText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

                        val tvTitle=findViewById<TextView>(R.id.tvTitle)
                        tvTitle.text = builder
                    }
                })
    }

    /**
     * Used when the game changes without restarting the activity. The balance suffix, if one is
     * present, is kept.
     */
    public fun updateTitle(name:String,game:String){
        this.name=name
        this.game=game
        val tvTitle=findViewById<TextView>(R.id.tvTitle)
        val title=tvTitle.text
        if(title.contains("(")){

            // The old name is the text before the first "(". For example, "Dice(12.50)" gives
            // "Dice".
            val oldName: String = title.subSequence(0,tvTitle.text.indexOf("(")).toString()

            // Replace the old name before the balance part with the new one
            val newTitle = Regex.fromLiteral(oldName).replace(title, Regex.escapeReplacement(this.name))
            val spannableString = SpannableString(newTitle)
            val start: Int = spannableString.indexOf("(")
            spannableString.setSpan(RelativeSizeSpan(0.85f), start, spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            tvTitle.text=spannableString
        }else{
            tvTitle.text=name
        }

    }


    private fun startRefreshAnimation() {
        val rotateAnimation = AnimationUtils.loadAnimation(this,R.anim.s_rotate)
        val ivRefresh=findViewById<ImageView>(R.id.ivRefresh)
        ivRefresh.startAnimation(rotateAnimation)

        // The end callback is the only place a successful refresh releases the refreshing guard.
        rotateAnimation.setAnimationListener(object:Animation.AnimationListener{
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                refreshing=false
            }
            override fun onAnimationStart(animation: Animation?) {}

        })
    }

    /**
     * Updates the balance locally with no server call. Example: a balance of 100 and an amount of
     * 30 store 70 and show "name(" + formatPrice(70.0) + ")". The next loadBalance replaces it
     * with the server value.
     */
    fun deductBalance(amount:Int) {
        val newBalance=UserSession.instance.balance-amount
        UserSession.instance.setBalance(newBalance.toDouble())

        val titleText: String = "$name(${StringUtils.formatPrice(newBalance.toDouble())})"

        val builder = SpannableString(titleText)
        val start: Int = titleText.indexOf("(")
        builder.setSpan(RelativeSizeSpan(0.85f),start , titleText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        val tvTitle=findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = builder
    }

    override fun onResume() {
        super.onResume()
        if(refreshOnResume){
            // Reload without a callback, so no spin animation runs and the refreshing flag is not
            // touched.
            gameFragment.reload()
        }
        refreshOnResume=true

        // Runs on every resume, including the first, so the title picks up a balance changed on
        // another screen, such as after a recharge.
        loadBalance()
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1000 is the login request code
        if (requestCode == 1000) {
            // Only the request code and the session state are checked; the result code is ignored.
            // The loader runs only when login actually succeeded.
            if (UserSession.instance.isLoggedIn()) {
                GameDataLoader(this).load()
            }
        }

    }
}
