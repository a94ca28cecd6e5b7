/*
 * Declares the Retrofit calls for update info, balance, the line toggle and discounts. Each
 * returns an RxJava Observable, and the request is sent when it is subscribed. getToggle returns a
 * bare ToggleResource, while the other three are wrapped in HttpRootResult.
 */
package com.talviren.ttzclib.api

import com.talviren.ttzclib.entity.UpdateInfo
import com.talviren.ttzclib.entity.account.Balance
import com.talviren.ttzclib.entity.account.DiscountBean
import com.talviren.ttzclib.entity.http.HttpRootResult
import com.talviren.ttzclib.entity.http.ToggleResource
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 版本、余额、线路开关、优惠
 */
interface ApiService {

    @GET("app/update")
    fun getUpdateInfo(): Observable<HttpRootResult<UpdateInfo>>

    @GET("user/balance")
    fun getBalance(): Observable<HttpRootResult<Balance>>

    @GET("app/toggle")
    fun getToggle(@Query("app") appTitle: String): Observable<ToggleResource>

    @GET("discount/list")
    fun getDiscounts(): Observable<HttpRootResult<ArrayList<DiscountBean>>>
}
