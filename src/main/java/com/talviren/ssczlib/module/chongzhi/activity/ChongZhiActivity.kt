/*
 * Recharge screen: a list of payment-channel options with a header for user id, balance, amount
 * input, channel radio buttons and a grid of preset amounts, plus a Next button in the footer.
 * After the login check, initView builds the header, footer and adapter, then loadData starts
 * three independent requests that each fill their own part of the header. Picking a channel
 * replaces the shared options list and selects its first option. Next validates the typed amount
 * against that option and calls submitRecharge, which may loop once through a bank-selection
 * dialog before opening either the manual or the normal payment screen.
 */
package com.talviren.ssczlib.module.chongzhi.activity

import android.annotation.SuppressLint
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.toast.showShort
import com.talviren.ssczlib.R
import com.talviren.ssczlib.api.PayApi
import com.talviren.ssczlib.model.AmountOptionsResult
import com.talviren.ssczlib.model.BalanceResult
import com.talviren.ssczlib.model.BankListResult
import com.talviren.ssczlib.model.ChannelsResult
import com.talviren.ssczlib.module.chongzhi.adapter.CZJinEAdapter
import com.talviren.ssczlib.module.chongzhi.adapter.CZTongDaoAdapter
import com.talviren.ssczlib.module.chongzhi.dialog.SelectBankDialog
import com.talviren.ssczlib.module.usercenter.activity.LoginActivity
import com.talviren.ssczlib.network.ApiClient
import com.talviren.ssczlib.network.ResultSubscriber
import com.talviren.ssczlib.session.UserSession

class ChongZhiActivity : CZBaseActivity() {

    lateinit var headerView: View
    /**
     * The channel-option adapter is built over this same list, so showChannelOptions replaces its
     * contents in place instead of creating a new adapter.
     */
    private val options = ArrayList<ChannelsResult.ChannelBean.OptionBean>()
    lateinit var selectedChannel: ChannelsResult.ChannelBean
    /**
     * Null until channels load or a row is tapped; while null, Next does nothing. submitRecharge
     * reads its type when the reply arrives to choose the next screen.
     */
    var selectedOption: ChannelsResult.ChannelBean.OptionBean? = null
    lateinit var tongDaoAdapter: CZTongDaoAdapter
    lateinit var amountEdit: EditText
    lateinit var balanceText : TextView

    override fun getLayoutId() = R.layout.s_activity_chong_zhi

    override fun initView() {
        // Runs after the base class network check; a user who is not logged in is sent to login
        // and this screen closes before any view is set up or data requested.
        if(!UserSession.isLoggedIn()){
            LoginActivity.start(this)
            finish()
            return
        }
        setTitleText("充值")
        findViewById<RecyclerView>(R.id.rvChongZhi).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvChongZhi).setHasFixedSize(true)
        tongDaoAdapter = CZTongDaoAdapter(options)
        // A tap both highlights the row and makes it the option that Next validates and submits.
        tongDaoAdapter.setOnItemClickListener { adapter, view, position ->
            tongDaoAdapter.setSelectPosition(position)
            selectedOption = adapter.getItem(position) as ChannelsResult.ChannelBean.OptionBean
        }
        // The header must exist before the footer and adapter are attached, and it assigns
        // amountEdit and balanceText, which later callbacks and Next rely on.
        initHeader()

        addFooterButton()
        findViewById<RecyclerView>(R.id.rvChongZhi).adapter = tongDaoAdapter

        // The three responses may arrive in any order, and each callback is dropped if the
        // activity is destroyed first.
        loadData()
    }

    private fun addFooterButton() {
        val footerView = layoutInflater.inflate(R.layout.s_cz_footer_btn, null)
        footerView.findViewById<TextView>(R.id.btnNext).apply {
            text = "下一步"
            setOnClickListener {
                onNextClickedInternal()
            }
        }
        tongDaoAdapter.addFooterView(footerView)
    }

    private fun onNextClickedInternal() {
        val selectedOption = selectedOption
        // Copied into a local val so it can be treated as non-null below; with no option chosen
        // yet the tap is ignored.
        selectedOption ?: return
        val input = amountEdit.text.toString()
        val selType = selectedOption.selType
        val subType = selectedOption.subType
        // Bounds are inclusive: with min 10 and max 5000, 5000 passes and 5001 is rejected. An
        // empty or non-numeric amount is rejected with the same message.
        val amount = input.toFloatOrNull()
        if (amount == null || amount > selectedOption.max || amount < selectedOption.min) {
            showShort("该通道充值金额为"
                    + selectedOption.min + "-" + selectedOption.max + "\n" + "请重新选择")
            return
        }
        // The raw input text is sent rather than the parsed number; an empty bank code marks the
        // first submission, and a code is only passed when the bank dialog calls back.
        submitRecharge(input, selType, subType, "")
    }

    /**
     * A non-empty bank list in the reply opens SelectBankDialog, whose choice calls this method
     * again with the same amount and types plus the chosen bank code. Any other reply is handed to
     * RenGongActivity or NormalPayActivity.
     */
    fun submitRecharge(money: String, selType: Int, subType: Int, bank: String) {
        ApiClient.create(PayApi::class.java)
                .transferPay(money, selType, subType, bank)
                .compose(RxSchedulers.SchedulerProvider.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ResultSubscriber<BankListResult>() {
                    override fun onData(t: BankListResult) {
                        if (t.banks != null && !t.banks.isEmpty()) {
                            val list = t.banks
                            SelectBankDialog.showBanks(list, object : SelectBankDialog.OnBankSelectListener {
                                override fun onSelect(selectBank: BankListResult.BankBean) {
                                    submitRecharge(money, selType, subType, selectBank.code)
                                }
                            }).show(supportFragmentManager, "")
                            return
                        }
                        //"rengong":进入人工充值界面
                        if (selectedOption!!.type == "rengong") {
                            RenGongActivity.start(this@ChongZhiActivity, t)
                        } else {
                            NormalPayActivity.start(this@ChongZhiActivity, t)
                        }
                    }

                })
    }

    private fun initHeader() {
        headerView = layoutInflater.inflate(R.layout.s_chongzhi_header, null)
        headerView.findViewById<TextView>(R.id.tvBianHao).text = UserSession.getUserId()
        balanceText = headerView.findViewById<TextView>(R.id.tvYuE).apply {
            text = "0"
        }
        headerView.findViewById<ImageView>(R.id.ivShuaXin).setOnClickListener {
            loadBalance()
        }
        amountEdit =
                headerView.findViewById<EditText>(R.id.etJine).apply {
                    // The amount field shows no cursor until it is first tapped, after which it
                    // stays visible.
                    this.isCursorVisible = false
                    setOnClickListener {
                        isCursorVisible = true
                    }
                }
        tongDaoAdapter.addHeaderView(headerView)
    }

    /**
     * Rebuilds one equal-width radio button per channel: weight 1 with width 0, and all but the
     * first get a 2-pixel left margin. Ids run 1000 plus the index, so three channels get 1000,
     * 1001 and 1002, and check(1000) selects the first. list must be non-empty because list[0] is
     * read; loadChannels ensures that.
     */
    @SuppressLint("ResourceType")
    private fun renderChannelButtons(list: List<ChannelsResult.ChannelBean>, group: RadioGroup) {

        group.removeAllViews()
        var i = 0
        list.forEach { channel ->
            (layoutInflater.inflate(R.layout.s_rbtn_pay_way, null) as RadioButton).apply {
                group.addView(this)
                (layoutParams as RadioGroup.LayoutParams).apply {
                    weight = 1f
                    width = 0
                    if (i != 0) {
                        leftMargin = 2
                    }
                }
                text = channel.name
                id = 1000 + i
                setOnClickListener {
                    showChannelOptions(channel)
                }
            }
            i++
        }
        group.check(1000)
        showChannelOptions(list[0])
    }


    /**
     * A null channel or one without options leaves the previous options and selection in place.
     * Otherwise the shared list is swapped, the highlight goes back to row 0 and the first option
     * becomes selected, so each channel switch starts at index 0.
     */
    private fun showChannelOptions(channel: ChannelsResult.ChannelBean?) {
        //为空时不处理
        channel ?: return
        if (channel.options == null || channel.options.isEmpty()) return
        options.clear()
        options.addAll(channel.options)
        tongDaoAdapter.setSelectPosition(0)
        selectedChannel = channel
        selectedOption = channel.options[0]
    }

    private fun loadData() {
        loadBalance()
        loadAmountOptions()
        loadChannels()
    }

    private fun loadChannels() {
        ApiClient.create(PayApi::class.java)
                .getPayChannels()
                .compose(RxSchedulers.SchedulerProvider.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ResultSubscriber<ChannelsResult>() {
                    override fun onData(t: ChannelsResult) {
                        // A null or empty channel list leaves the radio group empty and no option
                        // selected, so Next stays inert.
                        t.channels ?: return
                        if (t.channels.isEmpty()) return
                        val list = t.channels
                        val group = headerView.findViewById<RadioGroup>(R.id.radioGroup)
                        renderChannelButtons(list, group)
                    }
                })
    }

    private fun loadBalance() {
        ApiClient.create(PayApi::class.java)
                .getUserBalance()
                .compose(RxSchedulers.SchedulerProvider.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ResultSubscriber<BalanceResult>(this) {
                    override fun onData(t: BalanceResult) {
                        if (t.balanceResult != null)
                            // Without a balance payload the text keeps its previous value,
                            // initially "0".
                            balanceText.text = t.balanceResult.balance.toString()
                    }
                })
    }

    private fun loadAmountOptions() {
        ApiClient.create(PayApi::class.java)
                .getPayAmount()
                .compose(RxSchedulers.SchedulerProvider.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ResultSubscriber<AmountOptionsResult>() {
                    override fun onData(t: AmountOptionsResult) {
                        if (t.options != null && !t.options.isEmpty()) {
                            // Preset amounts show four per row; tapping one marks it selected and
                            // copies it into the amount field, which is what Next validates.
                            var adapter = CZJinEAdapter(t.options, 100)
                            headerView.findViewById<RecyclerView>(R.id.rvJinE).apply {
                                layoutManager = GridLayoutManager(this@ChongZhiActivity, 4)
                                setAdapter(adapter.apply {
                                    setOnItemClickListener { adapter, view, position ->
                                        var data = adapter.getItem(position) as Int
                                        this.setSelectedAmount(data)
                                        amountEdit.setText(data.toString())
                                    }
                                })
                            }
                            // A default of 0 means nothing is preselected; otherwise the field is
                            // filled and the matching grid cell is highlighted.
                            if (t.defaultAmount != 0) {
                                amountEdit.setText(t.defaultAmount.toString())
                                adapter.setSelectedAmount(t.defaultAmount)
                            }
                        }
                    }
                })
    }
}
