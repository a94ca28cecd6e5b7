/*
 * Runs a manual bank-transfer top-up in two network steps: on start it submits the transfer
 * settings passed in the launching intent to create an order, then fetches the manual channel's
 * payee details and form fields for the returned order number. The payee details are shown with
 * tap-to-copy labels and an optional QR image, while the form fields are inflated as rows whose
 * inputs and values are kept in activity fields. The submit button stays hidden until those
 * details arrive; tapping it checks the stored inputs and sends the filled order, closing the
 * screen on success. Every request is bound to the activity lifecycle, so results stop arriving
 * once it is destroyed.
 */
package com.talviren.ssczlib.module.chongzhi.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.toast.showShort
import com.talviren.ssczlib.R
import com.talviren.ssczlib.api.PayApi
import com.talviren.ssczlib.model.BankListResult as PayTransfer
import com.talviren.ssczlib.model.ManualPayResult
import com.talviren.ssczlib.model.PayOrderResult
import com.talviren.ssczlib.network.ApiClient
import com.talviren.ssczlib.network.ResultSubscriber
import com.talviren.ssczlib.session.UserSession
import com.talviren.ssczlib.image.ImageLoader

class RenGongActivity : CZBaseActivity() {


    override fun getLayoutId(): Int {
        return R.layout.s_activity_ren_gong
    }

    override fun initView() {
        // Hidden so the user cannot submit before bindPayConfig has built the form rows and
        // captured the order fields.
        findViewById<TextView>(R.id.btnNext).visibility = View.GONE
        // The key must match the one used in start(), which stores the settings as a Serializable
        // extra.
        val payConfig = intent.getSerializableExtra("payTransfer") as PayTransfer
        requestOrder(payConfig)
    }

    private fun requestOrder(payConfig: PayTransfer){
        // Forwards the form values from the launching settings together with the logged-in phone
        // number.
        ApiClient.instance.create(PayApi::class.java).submitPay(payConfig.url, payConfig.form.url, payConfig.form.money, payConfig.form.channel, payConfig.form.subChannel, payConfig.form.flag, payConfig.form.bank, payConfig.form.bankType, payConfig.form.sign, payConfig.form.type, UserSession.instance.phone, 1)
            .compose(RxSchedulers.SchedulerProvider.applySchedulers())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : ResultSubscriber<PayOrderResult>(){
                override fun onData(value: PayOrderResult) {
                    // The order number from this first response is the only input to the second
                    // request, so the two calls always run in this order.
                    fetchPayConfig(value.orderSn)
                }
            })
    }

    /**
     * 获取人工渠道信息
     */
    fun fetchPayConfig(orderSn: String) {
        ApiClient.instance.create(PayApi::class.java).manualPay(orderSn)
            .compose(RxSchedulers.SchedulerProvider.applySchedulers())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : ResultSubscriber<ManualPayResult>(){
                override fun onData(value: ManualPayResult) {
                   //渲染数据
                    bindPayConfig(value)
                }
            })
    }

    /**
     * Each input stays null unless formConfig contains its key; submitForm skips the check for any
     * that are null.
     */
    private var nicknameInput: EditText ?= null
    private var realNameInput: EditText ?= null
    private var moneyInput: EditText ?= null
    private var timeInput: EditText ?= null

    /**
     * Copied from formConfig values by key; if a key is absent the empty string is what fillOrder
     * receives.
     */
    private var orderSn = ""
    private var channel = ""
    private var showNum = ""

    /**
     * Filled from the inputs only when the user taps submit.
     */
    private var money = ""
    private var realName = ""
    private var time = ""
    private var nickname = ""

    private fun bindPayConfig(result: ManualPayResult){
        val payConfig = result.payConfig
        setTitleText(payConfig.name)
        findViewById<TextView>(R.id.btnNext).visibility = View.VISIBLE
        findViewById<TextView>(R.id.btnNext).text = "提交充值"
        // The listener captures this result, so submitForm later reads payConfig.type from the
        // same response.
        findViewById<TextView>(R.id.btnNext).setOnClickListener {
            submitForm(result)
        }
        findViewById<TextView>(R.id.tvFZBankName).setOnClickListener {
            copyToClipboard(result.payConfig.bankName)
        }
        findViewById<TextView>(R.id.tvFZBankBranch).setOnClickListener {
            copyToClipboard(result.payConfig.bankBranch)
        }
        findViewById<TextView>(R.id.tvFZBankAccount).setOnClickListener {
            copyToClipboard(result.payConfig.bankAccount)
        }
        findViewById<TextView>(R.id.tvFZBankCard).setOnClickListener {
            copyToClipboard(result.payConfig.bankCard)
        }
       // An empty prefix shows the bare name; bindField hides the row when the value is missing.
       bindField(findViewById<TextView>(R.id.tvName),findViewById<LinearLayout>(R.id.llName),payConfig.name,"")
       bindField(findViewById<TextView>(R.id.tvBankName),findViewById<LinearLayout>(R.id.llBankName),payConfig.bankName,"银行：")
       bindField(findViewById<TextView>(R.id.tvBankBranch),findViewById<LinearLayout>(R.id.llBankBranch),payConfig.bankBranch,"支行：")
       bindField(findViewById<TextView>(R.id.tvBankAccount),findViewById<LinearLayout>(R.id.llBankAccount),payConfig.bankAccount,"收款人：")
       bindField(findViewById<TextView>(R.id.tvBankCard),findViewById<LinearLayout>(R.id.llBankCard),payConfig.bankCard,"账号：")
       // No layout is passed, so the remark view is never hidden; an empty remark only leaves its
       // text unchanged.
       bindField(findViewById<TextView>(R.id.tvRemark), null,payConfig.remark,"")

        // Without a QR code the image is neither loaded nor made tappable.
        if(!TextUtils.isEmpty(payConfig.qrCode)){
            ImageLoader.loadBannerImage(this, payConfig.qrCode, findViewById<ImageView>(R.id.ivQrCode))
            findViewById<ImageView>(R.id.ivQrCode).setOnClickListener {
                ShowBigImgActivity.start(this,result.payConfig.qrCode)
            }
        }
        val form = result.formConfig
        if(form != null && form.isNotEmpty()){
            for(item in form){
                // Keys are matched exactly, so a different spelling leaves the field empty.
                when(item.key){
                    "orderSn" -> orderSn = item.value
                    "channel" -> channel = item.value
                    "showNum" -> showNum = item.value
                }
                // The order number gets its own layout that shows label and value in one text and
                // has no input; continue skips the generic row below.
                if(item.key == "orderSn"){
                    val layout = layoutInflater.inflate(R.layout.s_cz_rengong_order,null)
                    // Rows are appended in formConfig order, below whatever the container already
                    // holds.
                    findViewById<LinearLayout>(R.id.llCunKuanXinXi).addView(layout)
                    layout.findViewById<TextView>(R.id.tvOrderSn).text = "${item.label}${item.value}"
                    if(item.hidden == "hidden"){
                        layout.visibility = View.GONE
                    }
                    continue
                }
                val layout = layoutInflater.inflate(R.layout.s_cz_rengong_item,null)
                findViewById<LinearLayout>(R.id.llCunKuanXinXi).addView(layout)
                // Only these four keys keep a reference to their input; rows for other keys are
                // shown but never read at submit.
                when(item.key){
                    "money" -> moneyInput = layout.findViewById<EditText>(R.id.tvValue)
                    "realname" -> realNameInput = layout.findViewById<EditText>(R.id.tvValue)
                    "nickname" -> nicknameInput = layout.findViewById<EditText>(R.id.tvValue)
                    "time" -> timeInput = layout.findViewById<EditText>(R.id.tvValue)
                }
                // The value pre-fills the input, so a hidden row still passes its check if the
                // server sent a value, e.g. a hidden money row holding "100" submits 100.
                layout.findViewById<TextView>(R.id.tvItemName).text = item.label
                layout.findViewById<TextView>(R.id.tvValue).text = item.value
                if(item.hidden == "hidden"){
                    layout.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 提交订单
     */
    private fun submitForm(result: ManualPayResult) {
        //充值金额
        if(moneyInput != null){
            // Money, real name and time are checked whenever their input exists, even when the row
            // is hidden.
            money = (moneyInput as EditText).text.toString()
            if(TextUtils.isEmpty(money)){
                showShort("请输入充值金额")
                return
            }
        }
        //真实姓名
        if(realNameInput != null){
            realName = (realNameInput as EditText).text.toString()
            if(TextUtils.isEmpty(realName)){
                showShort("请输入真实姓名")
                return
            }
        }
        //充值时间
        if (timeInput != null) {
            time = (timeInput as EditText).text.toString()
            if(TextUtils.isEmpty(time)){
                showShort("请输入充值时间")
                return
            }
        }

        //支付宝昵称
        if(nicknameInput != null && nicknameInput!!.isShown){
            // Unlike the inputs above, the nickname is read only while its row is visible;
            // otherwise nickname keeps its earlier value.
            nickname = (nicknameInput as EditText).text.toString()
            if(TextUtils.isEmpty(nickname)){
                showShort("请输入支付宝昵称")
                return
            }
        }

        // orderSn, channel and showNum come from formConfig, the other values from the inputs, and
        // any missing input leaves its field as an empty string.
        ApiClient.instance.create(PayApi::class.java).fillOrder(orderSn,money,channel,showNum, realName,time, result.payConfig.type, nickname)
            .compose(RxSchedulers.SchedulerProvider.applySchedulers())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : ResultSubscriber<Any>(this, needRequestLogin = false){
                override fun onData(value: Any) {
                    showShort("订单提交成功")
                    // The screen closes only after the server reports success.
                    finish()
                }
            })
    }

    /**
     * Shows the prefixed text, e.g. "X" with "银行：" becomes "银行：X", or hides the row when the value
     * is null, empty or the literal text "null".
     */
    private fun bindField(view: TextView?,layout: LinearLayout?,text: String?, start: String){
        if(text == null || TextUtils.isEmpty(text) || "null" == text || text == ""){
            layout?.visibility = View.GONE
        }else {
            layout?.visibility = View.VISIBLE
            // The view is force-unwrapped here, so callers must pass a non-null view whenever text
            // may be present.
            view!!.text = "$start${text}"
        }
    }
    /**
     * 复制到剪贴板
     */
    private fun copyToClipboard(text: String) {
        val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("Label", text)
        clipboardManager.setPrimaryClip(clipData)
        // The toast repeats the copied text so the user can confirm what went to the clipboard.
        showShort("成功复制：${text}")
    }

    companion object Launcher {

        /**
         * Callers must use this entry point, since initView casts the "payTransfer" extra without
         * a fallback.
         */
        fun start(context: Context, payConfig: PayTransfer){
            val intent = Intent(context, RenGongActivity::class.java)
            intent.putExtra("payTransfer",payConfig)
            context.startActivity(intent)
        }
    }

}
