/*
 * Declares the Retrofit endpoints for withdrawal, the withdrawal password, recharge and phone
 * binding, each returning an RxJava Observable of HttpRootResult. Fixed paths resolve against the
 * Retrofit base URL. requestPayUrl and submitRecharge instead take their whole target from a @Url
 * argument, so the caller supplies the channel's own address. Every POST is form-encoded and sends
 * each @Field value under the key in its annotation.
 */
package com.talviren.ttzclib.module.recharge.api

import com.talviren.ttzclib.entity.http.HttpRootResult
import com.talviren.ttzclib.entity.rechargebeans.DrawMoneyOfBankList
import com.talviren.ttzclib.entity.rechargebeans.PayUrlBean
import com.talviren.ttzclib.entity.rechargebeans.RechargeWayBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * 充值与提款；下单和转账提交到通道自己的地址(payurl)
 */
interface RechargeApi {

    @GET("withdraw/bankInfo")
    fun getBankInfo(): Observable<HttpRootResult<DrawMoneyOfBankList>>

    @FormUrlEncoded
    @POST("withdraw/apply")
    fun withdraw(@Field("amount") amount: String, @Field("password") password: String, @Field("id") id: String,
                 @Field("bankId") bankId: String): Observable<HttpRootResult<Any>>

    /**
     * The first parameter is sent under the key "password", whatever the Kotlin parameter is
     * called.
     */
    @FormUrlEncoded
    @POST("withdraw/password")
    fun setDrawPassword(@Field("password") password1: String,
                        @Field("password2") password2: String): Observable<HttpRootResult<Any>>

    @GET("recharge/ways")
    fun getRechargeWays(): Observable<HttpRootResult<RechargeWayBean>>

    @FormUrlEncoded
    @POST
    fun requestPayUrl(@Url payurl: String, @Field("payType") payType: Int,
                      @Field("money") money: String): Observable<HttpRootResult<PayUrlBean>>

    @FormUrlEncoded
    @POST
    fun submitRecharge(@Url payUrl: String, @Field("money") money: String, @Field("channelId") channelId: Int,
                       @Field("payType") payType: Int, @Field("title") title: String, @Field("realName") realName: String,
                       @Field("time") time: String): Observable<HttpRootResult<Any>>

    /**
     * The keys sent are the annotation values, so zijin goes out as "username", id as "bankName",
     * kaihu_id as "bankId", urname as "account" and zhihang as "branch".
     */
    @FormUrlEncoded
    @POST("withdraw/addCard")
    fun toAddDraw(@Field("username") zijin: String, @Field("bankName") id: String, @Field("bankId") kaihu_id: String,
                  @Field("account") urname: String, @Field("branch") zhihang: String): Observable<HttpRootResult<Any>>

    @FormUrlEncoded
    @POST("user/bindPhone")
    fun toTelNum(@Field("phone") phone: String): Observable<HttpRootResult<Any>>
}
