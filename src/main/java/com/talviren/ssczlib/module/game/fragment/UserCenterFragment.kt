/*
 * Builds the account screen: each onResume fills the user name and formatted balance from
 * UserSession and attaches click handlers. These handlers log out or open the recharge,
 * withdrawal, message, record, rules and password screens. Logout clears the session through
 * UserSession and then asks the host activity to check radio 0. Nothing is kept in fields, so
 * every value shown comes from UserSession at resume time.
 */
package com.talviren.ssczlib.module.game.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.talviren.commonlib.base.BaseFragment
import com.talviren.commonlib.toast.ViewUtils
import com.talviren.commonlib.utils.StringUtils
import com.talviren.ssczlib.R
import com.talviren.ssczlib.SsczActivity
import com.talviren.ssczlib.module.chongzhi.activity.ChongZhiActivity
import com.talviren.ssczlib.module.tikuan.activity.TiKuanActivity
import com.talviren.ssczlib.module.usercenter.activity.BettingRecordActivity
import com.talviren.ssczlib.module.usercenter.activity.GameRulesActivity
import com.talviren.ssczlib.module.usercenter.activity.ReappearanceRecordActivity
import com.talviren.ssczlib.module.usercenter.activity.RechargeRecordActivity
import com.talviren.ssczlib.module.usercenter.activity.UpdatePwdActivity
import com.talviren.ssczlib.module.usercenter.activity.UpdateWithdrawalPwdActivity
import com.talviren.ssczlib.module.usercenter.activity.UserMessageActivity
import com.talviren.ssczlib.module.usercenter.activity.WithdrawalRecordActivity
import com.talviren.ssczlib.session.UserSession

class UserCenterFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates with a null parent, so the root's XML layout parameters are not resolved
        // against any container.
        return inflater.inflate(R.layout.s_fragment_usercenter_main, null)
    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        requireView().findViewById<TextView>(R.id.tvUserName).text = UserSession.userEmail
        // The formatted balance is wrapped in a fixed label and unit suffix, which is why
        // SetTextI18n is suppressed above.
        requireView().findViewById<TextView>(R.id.tvBalance).text = "可用余额：" + StringUtils.formatPrice(UserSession.balance) + "元"

        // The cast requires the host to be SsczActivity; any other host throws ClassCastException
        // on logout.
        ViewUtils.setOnClick(requireView().findViewById<TextView>(R.id.logoutView)) {
            UserSession.logout()
            (activity as SsczActivity).checkRadio(0)
        }

        ViewUtils.setOnClick(requireView().findViewById<FrameLayout>(R.id.recharge)) {
            // context?.let ignores the click if the fragment has already been detached when it
            // fires.
            context?.let { ctx ->
                ctx.startActivity(Intent(ctx, ChongZhiActivity::class.java))
            }
        }

        ViewUtils.setOnClick(requireView().findViewById<FrameLayout>(R.id.drawMoney)) {
            context?.let { ctx ->
                ctx.startActivity(Intent(ctx, TiKuanActivity::class.java))
            }
        }

        // From here on, each entry opens its screen through that activity's start(ctx) helper
        // instead of building an Intent here.
        ViewUtils.setOnClick(requireView().findViewById<TextView>(R.id.userMessage)) {
            context?.let { ctx ->
                UserMessageActivity.start(ctx)
            }
        }
        ViewUtils.setOnClick(requireView().findViewById<TextView>(R.id.bettingRecord)) {
            context?.let { ctx ->
                BettingRecordActivity.start(ctx)
            }
        }
        ViewUtils.setOnClick(requireView().findViewById<TextView>(R.id.rechargeRecord)) {
            context?.let { ctx ->
                RechargeRecordActivity.start(ctx)
            }
        }
        ViewUtils.setOnClick(requireView().findViewById<TextView>(R.id.withdrawalRecord)) {
            context?.let { ctx ->
                WithdrawalRecordActivity.start(ctx)
            }
        }
        ViewUtils.setOnClick(requireView().findViewById<TextView>(R.id.reappearanceRecord)) {
            context?.let { ctx ->
                ReappearanceRecordActivity.start(ctx)
            }
        }
        ViewUtils.setOnClick(requireView().findViewById<TextView>(R.id.gameRules)) {
            context?.let { ctx ->
                GameRulesActivity.start(ctx)
            }
        }
        ViewUtils.setOnClick(requireView().findViewById<TextView>(R.id.updatePwd)) {
            context?.let { ctx ->
                UpdatePwdActivity.start(ctx)
            }
        }
        // The label depends on UserSession.isVerified, reading as changing the withdrawal password
        // when true and setting one otherwise; both labels open the same screen.
        requireView().findViewById<TextView>(R.id.updateWithdrawalPwd).text = if (UserSession.isVerified) {
            "提款密码修改"
        } else {
            "设置提款密码"
        }
        ViewUtils.setOnClick(requireView().findViewById<TextView>(R.id.updateWithdrawalPwd)) {
            context?.let { ctx ->
                UpdateWithdrawalPwdActivity.start(ctx)
            }
        }
    }
}
