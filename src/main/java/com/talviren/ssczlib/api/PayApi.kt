package com.talviren.ssczlib.api

import io.reactivex.Observable
import com.talviren.ssczlib.model.AmountOptionsResult
import com.talviren.ssczlib.model.ApiResponse
import com.talviren.ssczlib.model.BalanceResult
import com.talviren.ssczlib.model.BankListResult
import com.talviren.ssczlib.model.ChannelsResult
import com.talviren.ssczlib.model.ManualPayResult
import com.talviren.ssczlib.model.PayOrderResult
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * 支付/充值 API
 */
interface PayApi {

    /**
     * 获取充值金额选项
     */
    @POST("/api/lottery/pay/amount")
    fun getPayAmount(): Observable<ApiResponse<AmountOptionsResult>>

    /**
     * 获取支付通道列表
     */
    @POST("/api/lottery/pay/channels")
    fun getPayChannels(): Observable<ApiResponse<ChannelsResult>>

    /**
     * 银行转账
     */
    @FormUrlEncoded
    @POST("/api/lottery/pay/transfer")
    fun transferPay(
        @Field("money") money: String,
        @Field("showNum") showNum: Int,
        @Field("channel") channel: Int,
        @Field("bank") bank: String
    ): Observable<ApiResponse<BankListResult>>

    /**
     * 提交支付，返回原始响应体
     */
    @FormUrlEncoded
    @POST
    fun submitPayRaw(
        @Url url: String,
        @Field("url") payUrl: String,
        @Field("money") money: String,
        @Field("channel") channel: Int,
        @Field("showNum") showNum: Int,
        @Field("time") time: Int,
        @Field("bank") bank: String,
        @Field("userId") userId: Int,
        @Field("sign") sign: String,
        @Field("type") type: String,
        @Field("username") username: String,
        @Field("isApp") isApp: Int
    ): Observable<ResponseBody>

    /**
     * 线下汇款
     */
    @FormUrlEncoded
    @POST("/api/lottery/pay/manual")
    fun manualPay(
        @Field("orderSn") orderSn: String
    ): Observable<ApiResponse<ManualPayResult>>

    /**
     * 获取账户余额
     */
    @POST("/api/lottery/user/balance")
    fun getUserBalance(): Observable<ApiResponse<BalanceResult>>

    /**
     * 提交支付表单
     */
    @FormUrlEncoded
    @POST
    fun submitPay(
        @Url url: String,
        @Field("url") payUrl: String,
        @Field("money") money: String,
        @Field("channel") channel: Int,
        @Field("showNum") showNum: Int,
        @Field("time") time: Int,
        @Field("bank") bank: String,
        @Field("userId") userId: Int,
        @Field("sign") sign: String,
        @Field("type") type: String,
        @Field("username") username: String,
        @Field("isApp") isApp: Int
    ): Observable<ApiResponse<PayOrderResult>>

    /**
     * 提交线下汇款表单
     */
    @FormUrlEncoded
    @POST("/api/lottery/pay/fill")
    fun fillOrder(
        @Field("orderSn") orderSn: String,
        @Field("money") money: String,
        @Field("channel") channel: String,
        @Field("showNum") showNum: String,
        @Field("realname") realname: String,
        @Field("time") time: String,
        @Field("type") type: String,
        @Field("nickname") nickname: String
    ): Observable<ApiResponse<Any>>
}
