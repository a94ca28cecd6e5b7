/*
 * Declares the Retrofit calls for user center records, messages and play rules. Record lists take
 * a day and paging values; betting records come as their own BettingRecordResp, while recharge,
 * withdrawal and message lists arrive in HttpList inside HttpRootResult. Requests run when each
 * Observable is subscribed.
 */
package com.talviren.ttzclib.api

import com.talviren.ttzclib.entity.http.HttpList
import com.talviren.ttzclib.entity.http.HttpRootResult
import com.talviren.ttzclib.entity.usercenter.BettingRecordResp
import com.talviren.ttzclib.entity.usercenter.RechargeRecordResp
import com.talviren.ttzclib.entity.usercenter.TicketType
import com.talviren.ttzclib.entity.usercenter.UserCenterMegResp
import com.talviren.ttzclib.entity.usercenter.WithdrawalRecordResp
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 用户中心的记录、消息和玩法规则；day为"yyyy-MM-dd"，page从1开始
 */
interface BettingService {

    @GET("bet/types")
    fun fetchTicketTypes(): Observable<HttpRootResult<ArrayList<TicketType>>>

    /**
     * type is sent as a string, presumably matching one of the entries that fetchTicketTypes
     * returns; size sets the number of rows per page.
     */
    @GET("bet/records")
    fun fetchBettingRecords(@Query("type") type: String, @Query("day") day: String, @Query("page") page: Int,
                            @Query("size") size: Int): Observable<HttpRootResult<BettingRecordResp>>

    /**
     * The rules for a type come back as one string in data.
     */
    @GET("game/rules")
    fun getRules(@Query("type") type: String): Observable<HttpRootResult<String>>

    /**
     * Unlike betting records, this takes no type filter and is read from HttpList.list.
     */
    @GET("recharge/records")
    fun getRechargeRecords(@Query("day") day: String, @Query("page") page: Int,
                           @Query("size") size: Int): Observable<HttpRootResult<HttpList<RechargeRecordResp>>>

    /**
     * Messages are paged without a day filter.
     */
    @GET("user/messages")
    fun messageList(@Query("page") page: Int, @Query("size") size: Int): Observable<HttpRootResult<HttpList<UserCenterMegResp>>>

    @GET("withdraw/records")
    fun getWithdrawalRecords(@Query("day") day: String, @Query("page") page: Int,
                             @Query("size") size: Int): Observable<HttpRootResult<HttpList<WithdrawalRecordResp>>>
}
