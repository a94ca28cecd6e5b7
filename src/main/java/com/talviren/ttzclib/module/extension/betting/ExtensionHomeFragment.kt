/*
 * Builds the promotion home page. It fills the header from AccountManager, sets a highlighted
 * commission hint, then fires two independent requests. getIndex fills the balance, earnings and
 * monthly member counts, and binds the copy, QR-code and share buttons to its URLs. getIndexTop
 * fills the score, level, next-level hint and total member counts, and stores those totals in
 * AccountManager. The two responses can arrive in any order, since each writes only its own views;
 * the helper methods turn a URL into a clipboard entry, a QR-code dialog or a share chooser.
 */
package com.talviren.ttzclib.module.extension.betting

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.trello.rxlifecycle2.android.FragmentEvent
import com.talviren.commonlib.base.LazyFragment
import com.talviren.commonlib.ext.click
import com.talviren.commonlib.toast.SizeUtils
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.utils.StringUtils
import com.talviren.commonlib.weight.dialog.WidgetDialogs
import com.talviren.ttzclib.R
import com.talviren.ttzclib.api.ExtensionService
import com.talviren.ttzclib.entity.extension.Index
import com.talviren.ttzclib.entity.extension.IndexTop
import com.talviren.ttzclib.http.ApiClient
import com.talviren.ttzclib.http.HttpObserver
import com.talviren.ttzclib.image.GlideImageLoader
import com.talviren.ttzclib.module.account.AccountManager
import com.talviren.ttzclib.module.recharge.activity.DrawMoneyActivity

class ExtensionHomeFragment : LazyFragment() {

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_extension_message, container, false)
    }

    /**
     * SetTextI18n is suppressed because several views get strings joined in code, such as the ￥
     * balance and the vip label.
     */
    @SuppressLint("SetTextI18n")
    override fun onLazyLoad() {
        //加载UI
        GlideImageLoader.loadAvatar(context, AccountManager.getThumb(), requireView().findViewById(R.id.ivThumb))
        requireView().findViewById<TextView>(R.id.tvUserName).text = AccountManager.getUsername()
        requireView().findViewById<TextView>(R.id.tvUid).text = AccountManager.getUid()

        //申请提现
        requireView().findViewById<TextView>(R.id.drawMoney).click {
            DrawMoneyActivity.start(context)
        }

        //设置提示信息
        val hintSpan = SpannableStringBuilder("*  您所推荐的会员在下注结算后，佣金会自动按照比例加到您的资金账户上。例如：您所推荐的会员下注1000元，您的收益 = 1000元 * 0.20% = 2元；您的二级会员下注1000元，您的收益 = 1000元 * 0.10% = 1元。\n\n" +
                "*  如果想赚取推广佣金，请分享给微信、QQ好友，也可以面对面扫二维码注册。")
        // These spans use fixed character offsets into the text above, with the end excluded. Any
        // edit to the wording shifts every offset, so they must be recounted, and setSpan throws
        // if an end passes the text length.
        hintSpan.setSpan(ForegroundColorSpan(Color.RED), 48, 53, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        hintSpan.setSpan(ForegroundColorSpan(Color.RED), 61, 66, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        hintSpan.setSpan(ForegroundColorSpan(Color.RED), 69, 74, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        hintSpan.setSpan(ForegroundColorSpan(Color.RED), 77, 79, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        hintSpan.setSpan(ForegroundColorSpan(Color.RED), 88, 93, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        hintSpan.setSpan(ForegroundColorSpan(Color.RED), 101, 106, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        hintSpan.setSpan(ForegroundColorSpan(Color.RED), 109, 114, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        hintSpan.setSpan(ForegroundColorSpan(Color.RED), 117, 119, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.tvExtensionHint).text = hintSpan

        //加载数据
        val service = ApiClient.instance.createService(ExtensionService::class.java)

        //加载余额和佣金数据
        service.getIndex()
                .compose(RxSchedulers.applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onData(o: Any?) = handleIndex(o as Index)

                    fun handleIndex(value: Index) {
                        // The balance is written back to AccountManager before it is displayed, so
                        // later reads from AccountManager get this value.
                        AccountManager.setBalance(value.user.coin)
                        requireView().findViewById<TextView>(R.id.tvBalance).text = "￥" + StringUtils.formatPrice(value.user.coin)
                        requireView().findViewById<TextView>(R.id.tvMoney1).text = StringUtils.formatPrice(value.money1)
                        requireView().findViewById<TextView>(R.id.tvMoney2).text = StringUtils.formatPrice(value.money2)
                        requireView().findViewById<TextView>(R.id.tvMothMem1).text = value.mothMem1.toString()
                        requireView().findViewById<TextView>(R.id.tvMothMem2).text = value.mothMem2.toString()
                        // The share buttons get listeners only once this response is handled, and
                        // those listeners capture its URLs. Until then this code leaves the
                        // buttons unbound, and each new response binds them again.
                        requireView().findViewById<TextView>(R.id.copyLink).click {
                            copyToClipboard(value.shareurl)
                        }
                        requireView().findViewById<TextView>(R.id.showQrCode).click {
                            showQrCode(value.qrcode)
                        }
                        requireView().findViewById<TextView>(R.id.sharing).click {
                            shareText(value.shareurl)
                        }
                    }
                })

        //加载积分和等级数据
        service.getIndexTop()
                .compose(RxSchedulers.applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onData(o: Any?) = handleIndexTop(o as IndexTop)

                    fun handleIndexTop(value: IndexTop) {
                        requireView().findViewById<TextView>(R.id.tvScore).text = value.score.toString()
                        requireView().findViewById<TextView>(R.id.tvVip).text = "vip" + value.level
                        requireView().findViewById<TextView>(R.id.tvNextScore).text = buildNextLevelHint(value.level, value.score)
                        // For example, allLevel1 3 and allLevel2 5 give '3人\t(一级)\t\t\t5人\t(二级)',
                        // with tabs doing the spacing.
                        requireView().findViewById<TextView>(R.id.tvMemSum).text = "${value.allLevel1}人\t(一级)\t\t\t${value.allLevel2}人\t(二级)"

                        // The level counts are also stored for the members list.
                        AccountManager.setLevel1Members(value.allLevel1)
                        AccountManager.setLevel2Members(value.allLevel2)
                    }
                })
    }

    /**
     * Each level from 0 to 4 has a fixed target score, and the hint shows the target minus the
     * score; for example, level 2 with score 35 gives 15. Level 5 gets the top-level message, and
     * any other level gets an empty string.
     */
    private fun buildNextLevelHint(level: Int, score: Int) = when (level) {
        0 -> "距离下级还差${10 - score}分"
        1 -> "距离下级还差${30 - score}分"
        2 -> "距离下级还差${50 - score}分"
        3 -> "距离下级还差${80 - score}分"
        4 -> "距离下级还差${120 - score}分"
        5 -> "您已达到最高级"
        else -> ""
    }

    private fun copyToClipboard(str: String) {
        // Uses the hosting activity's clipboard service. The copied text is the share URL from
        // getIndex, stored under a fixed label.
        val cm = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val mClipData = ClipData.newPlainText("Label", str)
        cm.setPrimaryClip(mClipData)
        WidgetDialogs.TextDialogBuilder(context).setMessage("链接复制成功").create().show()
    }

    private fun showQrCode(imgUrl: String) {
        // The ImageView is built in code at 200dp square and passed in as the dialog's whole
        // content.
        val imageView = ImageView(context)
        val imageSize = SizeUtils.dp2px(200)
        val params = ViewGroup.LayoutParams(imageSize, imageSize)
        imageView.layoutParams = params
        GlideImageLoader.loadTransparent(context, imgUrl, imageView)

        val dialog = AlertDialog.Builder(context).setView(imageView).setCancelable(true).create()
        dialog.show()
        // The window size is set after show(), once the dialog has set up its window, so the
        // window matches the 200dp image on both sides.
        val attributes = dialog.window!!.attributes
        attributes.height = imageSize
        attributes.width = imageSize
        dialog.window!!.attributes = attributes
    }

    private fun shareText(text: String) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, text)
        // Wrapping the intent in a chooser lets the user pick the target app each time, under the
        // given title.
        startActivity(Intent.createChooser(shareIntent, "分享到..."))
    }

}
