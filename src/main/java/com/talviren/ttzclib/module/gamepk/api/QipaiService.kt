/*
 * Retrofit calls for the card-game URL and for moving money in and out; both transfers post the
 * amount as a form-encoded string field named amount.
 */
package com.talviren.ttzclib.module.gamepk.api

import com.talviren.ttzclib.entity.http.HttpRootResult
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * 棋牌：游戏地址、转入(recharge)和转出(refund)
 */
interface QipaiService {

    @GET("pk/gameUrl")
    fun getGameUrl(): Observable<HttpRootResult<String>>

    @FormUrlEncoded
    @POST("pk/recharge")
    fun recharge(@Field("amount") amount: String): Observable<HttpRootResult<String>>

    @FormUrlEncoded
    @POST("pk/refund")
    fun refund(@Field("amount") amount: String): Observable<HttpRootResult<String>>
}
