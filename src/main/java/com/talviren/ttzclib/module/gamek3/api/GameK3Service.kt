/*
 * Retrofit interface for the K3 endpoints. Every call returns an Observable of the HttpRootResult
 * wrapper, and nothing is sent until that Observable is subscribed.
 */
package com.talviren.ttzclib.module.gamek3.api

import com.talviren.ttzclib.entity.account.Balance
import com.talviren.ttzclib.entity.gamek3.K3GameResponce
import com.talviren.ttzclib.entity.gamek3.K3HomeResponce
import com.talviren.ttzclib.entity.gamek3.MessageRes
import com.talviren.ttzclib.entity.http.HttpRootResult
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 大厅、消息、最新数据和彩种玩法
 */
interface GameK3Service {

    @GET("k3/messages")
    fun getMessages(): Observable<HttpRootResult<ArrayList<MessageRes>>>

    @GET("k3/home")
    fun home(): Observable<HttpRootResult<K3HomeResponce>>

    /**
     * 最新数据：当前用户的余额
     */
    @GET("k3/latest")
    fun getLatestData(): Observable<HttpRootResult<Balance>>

    /**
     * The id is sent as the id query parameter, e.g. k3/game?id=5.
     */
    @GET("k3/game")
    fun game(@Query("id") id: Int): Observable<HttpRootResult<K3GameResponce>>
}
