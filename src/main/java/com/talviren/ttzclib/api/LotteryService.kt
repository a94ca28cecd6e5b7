/*
 * Declares the Retrofit call for draw history: history returns one page of LotteryDraw entries,
 * wrapped in HttpList inside HttpRootResult, with size setting the page length.
 */
package com.talviren.ttzclib.api

import com.talviren.ttzclib.entity.gamek3.LotteryDraw
import com.talviren.ttzclib.entity.http.HttpList
import com.talviren.ttzclib.entity.http.HttpRootResult
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 开奖历史，page从1开始
 */
interface LotteryService {

    @GET("lottery/history")
    fun history(@Query("page") page: Int, @Query("size") size: Int): Observable<HttpRootResult<HttpList<LotteryDraw>>>
}
