/*
 * Declares the Retrofit calls for the promotion center: summary data, score and level, referred
 * members, their betting totals, and commissions. The list calls are paged by page and size, and
 * each Observable sends its request when subscribed.
 */
package com.talviren.ttzclib.api

import com.talviren.ttzclib.entity.extension.Commission
import com.talviren.ttzclib.entity.extension.Index
import com.talviren.ttzclib.entity.extension.IndexTop
import com.talviren.ttzclib.entity.extension.MemberBetting
import com.talviren.ttzclib.entity.extension.MemberResp
import com.talviren.ttzclib.entity.http.HttpList
import com.talviren.ttzclib.entity.http.HttpRootResult
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 推广中心
 */
interface ExtensionService {

    @GET("extension/index")
    fun getIndex(): Observable<HttpRootResult<Index>>

    @GET("extension/top")
    fun getIndexTop(): Observable<HttpRootResult<IndexTop>>

    /**
     * level picks which level of referred members to list; the MemberResp also brings back the
     * caller's own balance.
     */
    @GET("extension/members")
    fun getMembers(@Query("level") level: Int, @Query("page") page: Int,
                   @Query("size") size: Int): Observable<HttpRootResult<MemberResp>>

    /**
     * The date range is passed as plain strings, so their format is up to the caller.
     */
    @GET("extension/betting")
    fun getMemberBettingList(@Query("startDate") startDate: String, @Query("endDate") endDate: String,
                             @Query("page") page: Int, @Query("size") size: Int): Observable<HttpRootResult<HttpList<MemberBetting>>>

    @GET("extension/commissions")
    fun getCommissions(@Query("page") page: Int, @Query("size") size: Int): Observable<HttpRootResult<HttpList<Commission>>>
}
