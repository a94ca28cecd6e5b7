package com.talviren.ssczlib.api

import com.talviren.ssczlib.model.ApiResponse
import com.talviren.ssczlib.model.CardListResponse
import com.talviren.ssczlib.model.RechargeRecordResult
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 提款 API：提款密码、银行卡、提款、充值记录
 */
interface ApiService4 {

    @FormUrlEncoded
    @POST("/api/lottery/user/drawPassword")
    fun setDrawPassword(@Field("pwd") pwd: String, @Field("pwdRep") pwdRep: String): Observable<ApiResponse<Any>>

    @POST("/api/lottery/user/cards")
    fun getCardList(): Observable<ApiResponse<CardListResponse>>

    @POST("/api/lottery/user/banks")
    fun getBankInfo(): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("/api/lottery/user/card/add")
    fun addBankCard(
        @Field("bankCode") bankCode: String,
        @Field("name") name: String,
        @Field("cardNo") cardNo: String,
        @Field("bankName") bankName: String
    ): Observable<ApiResponse<Any>>

    @FormUrlEncoded
    @POST("/api/lottery/user/withdraw")
    fun withdraw(@Field("money") money: String, @Field("cardId") cardId: String, @Field("pwd") pwd: String): Observable<ApiResponse<Any>>

    @FormUrlEncoded
    @POST("/api/lottery/record/recharges")
    fun rechargeRecords(@Field("page") page: Int): Observable<ApiResponse<RechargeRecordResult>>
}
