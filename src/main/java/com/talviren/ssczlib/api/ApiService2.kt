package com.talviren.ssczlib.api

import com.talviren.ssczlib.model.ApiResponse
import com.talviren.ssczlib.model.AppInfo
import com.talviren.ssczlib.model.DiscountDetailBean
import com.talviren.ssczlib.model.DiscountModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * App下载和优惠活动 API
 */
interface ApiService2 {

    @POST("/api/lottery/app/info")
    fun appInfo(): Observable<ApiResponse<AppInfo>>

    @POST("/api/lottery/discount/list")
    fun getDiscounts(): Observable<ApiResponse<DiscountModel>>

    @FormUrlEncoded
    @POST("/api/lottery/discount/detail")
    fun getDiscountDetail(@Field("id") id: Int): Observable<ApiResponse<DiscountDetailBean>>
}
