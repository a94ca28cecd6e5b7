/*
 * Withdrawal screen that lists the user's bank cards, with an amount field in a header and a next
 * button in a footer, and opens a password dialog for the chosen card and amount. Each onResume
 * fetches bank info as raw JSON, refills the shared bankItems list from the first entry of the
 * bankItems array, and then loads the card list. The add-card dialog's onCompleted callback also
 * reloads the cards. While UserSession.isVerified is false, the user is sent to SheZhiMiMaActivity
 * with request code 200, both when the screen opens and when submitting, and a success dialog is
 * shown when that screen returns 200.
 */
package com.talviren.ssczlib.module.tikuan.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.toast.showShort
import com.talviren.ssczlib.R
import com.talviren.ssczlib.api.ApiService
import com.talviren.ssczlib.model.BankCard
import com.talviren.ssczlib.model.CardListResponse
import com.talviren.ssczlib.module.chongzhi.activity.CZBaseActivity
import com.talviren.ssczlib.module.tikuan.adapter.TiKuanCardListAdapter
import com.talviren.ssczlib.module.tikuan.dialog.AddBankCardDialog
import com.talviren.ssczlib.module.tikuan.dialog.InputPwdDialog
import com.talviren.ssczlib.module.tikuan.dialog.MessageDialog
import com.talviren.ssczlib.module.usercenter.activity.LoginActivity
import com.talviren.ssczlib.network.ApiClient
import com.talviren.ssczlib.network.ResultSubscriber
import com.talviren.ssczlib.session.UserSession
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import org.json.JSONObject

class TiKuanActivity : CZBaseActivity(), AddBankCardDialog.AddWayListener {
    companion object {

        /**
         * Held in the companion, so every instance shares it. Each key of the first bank entry
         * becomes a BankCard(value, key), and the add-card button refuses to open while the list
         * is empty.
         */
        val bankItems: MutableList<BankCard> = mutableListOf()
        var bankInfo: JSONObject? = null
    }


    override fun getLayoutId(): Int = R.layout.s_activity_ti_kuan

    var cardAdapter: TiKuanCardListAdapter? = null
    val cards = mutableListOf<CardListResponse.Card>()
    /**
     * Set from the item click position, and it starts at 0, so the first entry in cards is used if
     * nothing was clicked.
     */
    var selectedIndex: Int = 0

    override fun initView() {
        setTitleText("提款")
        if (!UserSession.isVerified) {
            SheZhiMiMaActivity.start(this, 200)
        }
        val rv = findViewById<RecyclerView>(R.id.rvBankCardList)
        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        cardAdapter = TiKuanCardListAdapter(cards, this)
        val headerView = layoutInflater.inflate(R.layout.s_header_tikuan, null)
        // The amount field lives inside the inflated header view, so it is found there and kept in
        // balanceInput for submitWithdraw.
        balanceInput = headerView.findViewById(R.id.et_draw_money)
        headerView.findViewById<TextView>(R.id.tv_add_drawmoney_way).setOnClickListener {
            if (bankItems.isEmpty()) {
                showShort("数据加载中，请稍后...")
                return@setOnClickListener
            }
            AddBankCardDialog.newInstance(this)
                    .show(supportFragmentManager, "")
        }

        cardAdapter!!.addHeaderView(headerView)
        val footerView = layoutInflater.inflate(R.layout.s_cz_footer_btn, null)
        footerView.findViewById<TextView>(R.id.btnNext).apply {
            text = "下一步"
            setOnClickListener {
                submitWithdraw()
            }
        }
        cardAdapter!!.addFooterView(footerView)
        // A click only updates the adapter's highlight and selectedIndex; nothing is sent until
        // the footer button is pressed.
        cardAdapter!!.setOnItemClickListener { _, view, position ->
            cardAdapter!!.setSelectedPosition(position)
            selectedIndex = position
        }

        findViewById<RecyclerView>(R.id.rvBankCardList).adapter = cardAdapter

    }

    override fun onResume() {
        super.onResume()
        loadBankInfo()
    }

    /**
     * Assigned in initView, and reading it before that throws.
     */
    lateinit var balanceInput: EditText
    private fun submitWithdraw() {
        // Without a password set, pressing next only reopens the password screen again.
        if (!UserSession.isVerified) {
            SheZhiMiMaActivity.start(this, 200)
        } else {
            // Requires a card in cards. The amount is checked only for being non-empty and is
            // passed on as text together with the card id.
            val selectedCard = cards.getOrNull(selectedIndex) ?: return showShort("请先添加银行卡")
            val money = balanceInput.text.toString()
            if (TextUtils.isEmpty(money)) {
                showShort("请输入提款金额")
                return
            }
            InputPwdDialog.newInstance(money, selectedCard.id.toString()).show(supportFragmentManager, "")
        }

    }

    /**
     * Called back from AddBankCardDialog, and it reloads the list so that a newly added card
     * appears.
     */
    override fun onCompleted() {
        loadCardList()
    }

    private fun loadCardList() {
        ApiClient.create(ApiService::class.java)
                .getCardList()
                .compose(RxSchedulers.SchedulerProvider.applySchedulers())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ResultSubscriber<CardListResponse>() {
                    override fun onData(value: CardListResponse) {

                        // A null or empty list leaves cards and the adapter as they were.
                        if (value.cardList != null) {
                            if (value.cardList.isNotEmpty()) {
                                cards.clear()
                                cards.addAll(value.cardList)
                                cardAdapter!!.notifyDataSetChanged()
                            }
                        }
                    }

                })
    }


    private fun loadBankInfo() {
        ApiClient.create(ApiService::class.java)
                .getBankInfo()
                .compose(RxSchedulers.SchedulerProvider.applySchedulers())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : Observer<ResponseBody> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: ResponseBody) {
                        // string() consumes the response body, so the body can be read only once.
                        val result = t.string()
                        val jsonObject = JSONObject(result)
                        // A missing message field falls back to an empty string.
                        val message = try {
                            jsonObject.get("message").toString()
                        } catch (e: Exception) {
                            ""
                        }

                        val code = jsonObject.get("code")
                        // code is read as an Object, so a JSON number 0 matches here but the
                        // string "0" does not.
                        if (code == 0) {
                            val data = jsonObject.get("data").toString()
                            val dataJson = JSONObject(data)
                            val itemsArray = dataJson.getJSONArray("bankItems")
                            // Only the first entry is used; for example {"K1":"Bank A"} yields
                            // BankCard("Bank A", "K1").
                            if (itemsArray.length() > 0) {
                                val bankInfoStr = itemsArray.get(0).toString()
                                bankInfo = JSONObject(bankInfoStr)
                                bankItems.clear()
                                for (key in bankInfo!!.keys()) {
                                    bankItems.add(BankCard(bankInfo!!.getString(key), key))
                                }
                                // Cards load only after bank info succeeds with at least one
                                // entry.
                                loadCardList()
                            }
                        } else if (code == 10 || code == 501) { //跳转到登录界面
                            // Codes 10 and 501 show the server message and open the login screen
                            // without finishing this one.
                            showShort(message)
                            LoginActivity.start(this@TiKuanActivity)
                        } else if (code == 401) {
                            showShort("Token异常")
                        } else {
                            showShort(message)
                        }
                    }

                    override fun onError(e: Throwable) {
                        // A failed request only shows a toast, and bankItems keeps its earlier
                        // contents.
                        showShort("网络请求失败")
                    }

                })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both values must be 200: the request code this screen uses and the result
        // SheZhiMiMaActivity sets after a response.
        if (requestCode == resultCode && resultCode == 200) {
            MessageDialog.newInstance("恭喜您，设置提款密码成功！").show(supportFragmentManager, "")
        }
    }
}
