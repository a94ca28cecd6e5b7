package com.talviren.ssczlib.api

import com.talviren.ssczlib.model.ApiResponse
import com.talviren.ssczlib.model.LoginResult
import com.talviren.ssczlib.model.PicCode
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 用户 API：验证码、登录、注册、修改密码
 */
interface ApiService {

    @get:POST("/api/lottery/user/info")
    val userInfo: Observable<LoginResult>

    @POST("/api/lottery/user/picToken")
    fun getPicCode(): Observable<ApiResponse<PicCode>>

    @FormUrlEncoded
    @POST("/api/lottery/user/login")
    fun login(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("imgCode") imgCode: String,
        @Field("picToken") picToken: String
    ): Observable<ApiResponse<LoginResult>>

    @FormUrlEncoded
    @POST("/api/lottery/user/register")
    fun register(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("password2") password2: String,
        @Field("imgCode") imgCode: String,
        @Field("picToken") picToken: String
    ): Observable<ApiResponse<LoginResult>>

    /**
     * type 1：登录密码
     */
    @FormUrlEncoded
    @POST("/api/lottery/user/password")
    fun changePassword(
        @Field("old") old: String,
        @Field("new") new: String,
        @Field("rep") rep: String,
        @Field("type") type: Int
    ): Observable<ApiResponse<Any>>

    /**
     * type 2：提款密码
     */
    @FormUrlEncoded
    @POST("/api/lottery/user/password")
    fun changeWithdrawalPassword(
        @Field("old") old: String,
        @Field("new") new: String,
        @Field("rep") rep: String,
        @Field("type") type: Int
    ): Observable<ApiResponse<Any>>
}
