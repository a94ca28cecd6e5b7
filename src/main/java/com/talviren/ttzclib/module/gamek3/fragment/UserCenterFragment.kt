/*
 * Account page: onCreateView inflates the layout, and onResume wires each entry to the screen it
 * opens. When a user is logged in, onResume also fills in the name, avatar, balance and version,
 * and adds the entries that work on the data. It registers balanceListener with CountdownManager
 * so balances pushed from there update the text, and onDestroyView removes it. The balance
 * refresh, the update check and the clear-cache delay are bound to FragmentEvent.DESTROY, so their
 * results are dropped once the fragment is destroyed.
 */
package com.talviren.ttzclib.module.gamek3.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import com.trello.rxlifecycle2.android.FragmentEvent
import com.talviren.commonlib.base.AppConfig
import com.talviren.commonlib.base.BaseFragment
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.toast.log
import com.talviren.commonlib.toast.setOnClick
import com.talviren.commonlib.toast.setVisible
import com.talviren.commonlib.toast.showShort
import com.talviren.commonlib.utils.StringUtils
import com.talviren.commonlib.weight.CommonDialog
import com.talviren.commonlib.weight.update.UpdateDialog
import com.talviren.ttzclib.R
import com.talviren.ttzclib.api.ApiService
import com.talviren.ttzclib.entity.UpdateInfo
import com.talviren.ttzclib.entity.account.Balance
import com.talviren.ttzclib.entity.http.HttpRootResult
import com.talviren.ttzclib.http.ApiClient
import com.talviren.ttzclib.http.HttpObserver
import com.talviren.ttzclib.image.GlideImageLoader
import com.talviren.ttzclib.module.account.AccountManager
import com.talviren.ttzclib.module.chessgames.ChangeNetEnvActivity
import com.talviren.ttzclib.module.extension.ExtensionActivity
import com.talviren.ttzclib.module.gamek3.activity.HomeActivity
import com.talviren.ttzclib.module.gamek3.countdown.CountdownManager
import com.talviren.ttzclib.module.recharge.activity.DrawMoneyActivity
import com.talviren.ttzclib.module.recharge.activity.RechargeActivity
import com.talviren.ttzclib.module.usercenter.activity.BettingRecordActivity
import com.talviren.ttzclib.module.usercenter.activity.GameRulesActivity
import com.talviren.ttzclib.module.usercenter.activity.RechargeRecordActivity
import com.talviren.ttzclib.module.usercenter.activity.UpdatePwdActivity
import com.talviren.ttzclib.module.usercenter.activity.UpdateUserThumbActivity
import com.talviren.ttzclib.module.usercenter.activity.UpdateWithdrawalPwdActivity
import com.talviren.ttzclib.module.usercenter.activity.UserMessageActivity
import com.talviren.ttzclib.module.usercenter.activity.WithdrawalRecordActivity
import kotlinx.android.synthetic.main.fragment_usercenter_main.*
import java.util.concurrent.TimeUnit

class UserCenterFragment : BaseFragment() {

    /**
     * Held in one field so the same instance added in onResume can be removed in onDestroyView.
     */
    private val balanceListener = object : CountdownManager.ProgressListener {

        // Called by CountdownManager with the latest balance; uses the same label format as
        // onResume and the refresh handler.
        @SuppressLint("SetTextI18n")
        override fun onProgress(balance: Double) {
            tvBalance.text = "可用余额：${StringUtils.formatPrice(balance)}元"
        }
    }

    /**
     * Passes false so the layout is not attached to the container here, because the fragment
     * manager attaches the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        log("Home4Fragment onCreateView ...")
        return inflater.inflate(R.layout.fragment_usercenter_main, container, false)
    }

    /**
     * Runs on every resume, so each handler below is set again each time the fragment comes back.
     */
    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        log("Home4Fragment onResume ...")
        ivThumb.setOnClick {
            // If the fragment is no longer attached when the click arrives, context is null and
            // the click does nothing.
            UpdateUserThumbActivity.start(context ?: return@setOnClick)
        }
        userMessage.setOnClick {
            UserMessageActivity.start(context ?: return@setOnClick)
        }
        bettingRecord.setOnClick {
            BettingRecordActivity.start(context ?: return@setOnClick)
        }

        // Clears the account, then switches the host to its first tab; the cast assumes the host
        // is a HomeActivity.
        logoutView.setOnClick {
            AccountManager.logout()
            (activity as HomeActivity).selectTab(0)
        }

        updatePwd.setOnClick {
            UpdatePwdActivity.start(context ?: return@setOnClick)
        }

        gameRules.setOnClick {
            GameRulesActivity.start(context ?: return@setOnClick)
        }

        rechargeRecord.setOnClick {
            RechargeRecordActivity.start(context ?: return@setOnClick)
        }

        withdrawalRecord.setOnClick {
            WithdrawalRecordActivity.start(context ?: return@setOnClick)
        }

        extensionCenter.setOnClick {
            ExtensionActivity.start(context ?: return@setOnClick)
        }
        recharge.setOnClick {
            RechargeActivity.start(context ?: return@setOnClick)
        }
        drawMoney.setOnClick {
            DrawMoneyActivity.start(context ?: return@setOnClick)
        }

        updateWithdrawalPwd.setOnClick {
            UpdateWithdrawalPwdActivity.start(context ?: return@setOnClick)
        }

        // A logged-out user gets only the navigation entries above; name, balance, listener,
        // version, cache, refresh and environment entries are left unset.
        if (!AccountManager.isLoggedIn()) {
            return
        }
        tvUserName.text = AccountManager.getUsername()
        context?.let { GlideImageLoader.loadAvatar(it, AccountManager.getThumb(), ivThumb) }
        tvBalance.text = "可用余额：${StringUtils.formatPrice(AccountManager.getBalance())}元"
        // Lets balances pushed by CountdownManager reach tvBalance while this view exists.
        CountdownManager.progressListeners.add(balanceListener)

        // With updates off the entry is hidden; otherwise a click runs checkUpdate.
        if (!AppConfig.isUpdateEnabled()) {
            updateVersion.setVisible(false)
        } else {
            updateVersion.setOnClick { checkUpdate() }
        }

        // Shows the installed versionName with a "V" prefix, e.g. "1.2.0" becomes "V1.2.0"; the !!
        // calls throw if the fragment is detached.
        tvVersion.text = "V" + context!!.packageManager.getPackageInfo(activity!!.packageName, 0).versionName

        // If the fragment is destroyed before the one-second delay ends, the subscription is
        // disposed and the dialog is not dismissed by this code.
        clearCache.setOnClick {
            val commonDialog = CommonDialog(context!!, false)
            commonDialog.show()
            // Shows the dialog for one second, then reports the cache as cleared
            Observable.just("")
                    .delay(1L, TimeUnit.SECONDS)
                    .compose(RxSchedulers.applySchedulers())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(ClearCacheConsumer(commonDialog))
        }

        // Fetches the balance from the server and writes it both to the label and to
        // AccountManager.
        btnRefresh.setOnClick {
            ApiClient.createService(ApiService::class.java)
                    .getBalance()
                    .compose(RxSchedulers.applySchedulers())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(object : HttpObserver<Balance>(context!!) {
                        // Storing the coin value means the next onResume, which reads
                        // AccountManager.getBalance, shows the refreshed amount.
                        override fun onData(value: Balance) {
                            AccountManager.setBalance(value.coin)
                            tvBalance.text = "可用余额：${StringUtils.formatPrice(value.coin)}元"
                        }
                    })
        }

        // Unlike the entries above, this uses context!!, so a click after detaching throws instead
        // of being ignored.
        changeNetEnv.setOnClick {
            ChangeNetEnvActivity.start(context!!)
        }
    }

    /**
     * Only logs; the listener cleanup happens in onDestroyView.
     */
    override fun onDestroy() {
        super.onDestroy()
        log("Home4Fragment onDestroy ...")
    }

    /**
     * Asks the server for update info and compares it with the installed versionCode. A response
     * with null data ends the check silently, and request errors go to IgnoreErrorConsumer.
     */
    private fun checkUpdate() {
        ApiClient.createService(ApiService::class.java)
                .getUpdateInfo()
                .compose(RxSchedulers.applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(Consumer<HttpRootResult<UpdateInfo>> { updateInfoHttpRootResult ->
                    val updateInfo = updateInfoHttpRootResult.data ?: return@Consumer
                    val versionCode = context!!.packageManager.getPackageInfo(activity!!.packageName, 0).versionCode
                    // An update needs a higher server versionCode and a non-empty download URL;
                    // otherwise a toast reports that this is already the latest version. E.g.
                    // installed 5, server 7 with a URL opens the dialog.
                    if (updateInfo.versionCode > versionCode && updateInfo.android_download.isNotEmpty()) {
                        log(updateInfo.android_download)
                        // is_must marks versions that must update: with installed 5, is_must 6
                        // gives false (dialog cannot be cancelled), while is_must 5 gives true.
                        val cancelable = updateInfo.is_must <= versionCode
                        val updateDialog = UpdateDialog(activity, cancelable)
                        updateDialog.setDownloadUrl(updateInfo.android_download)
                        updateDialog.setVersionName(updateInfo.versionName)
                        updateDialog.show()
                    } else {
                        showShort("已经是最新版本")
                    }
                }, IgnoreErrorConsumer())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops CountdownManager from writing to the views once they are gone; onResume adds the
        // listener again when a new view is shown.
        CountdownManager.progressListeners.remove(balanceListener)
    }
}
