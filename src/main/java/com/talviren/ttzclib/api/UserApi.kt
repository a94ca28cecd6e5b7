/*
 * Declares the Retrofit calls for account actions. Login and register both need a captcha first:
 * getCaptcha returns an image address and an id, and that id goes back in the "id" field with the
 * code typed by the user. Calls with fields are sent form-encoded, while logout posts no fields.
 */
package com.talviren.ttzclib.api

import com.talviren.ttzclib.entity.account.UserInfo
import com.talviren.ttzclib.entity.account.VerificationCodeResp
import com.talviren.ttzclib.entity.http.HttpRootResult
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * 账号：验证码、登录、注册、退出、密码、头像
 */
interface UserApi {

    @GET("user/captcha")
    fun getCaptcha(): Observable<HttpRootResult<VerificationCodeResp>>

    @FormUrlEncoded
    @POST("user/login")
    fun login(@Field("username") username: String, @Field("password") password: String,
              @Field("code") code: String, @Field("id") id: String, @Field("jpushAppKey") jpushAppKey: String?,
              @Field("mSecret") mSecret: String?, @Field("jpushRegId") jpushRegId: String?): Observable<HttpRootResult<UserInfo>>

    /**
     * password2 carries the repeated password, and deviceToken, unlike the push fields, must not
     * be null.
     */
    @FormUrlEncoded
    @POST("user/register")
    fun register(@Field("username") name: String, @Field("password") pwd: String, @Field("password2") pwdRepeat: String,
                 @Field("code") code: String, @Field("id") codeId: String, @Field("jpushAppKey") jPushAppKey: String?,
                 @Field("mSecret") mSecret: String?, @Field("jpushRegId") jPushRegId: String?,
                 @Field("deviceToken") deviceToken: String): Observable<HttpRootResult<UserInfo>>

    @POST("user/logout")
    fun logout(): Observable<HttpRootResult<Any>>

    /**
     * Both password calls send old, new and repeat; the one below changes the separate withdrawal
     * password.
     */
    @FormUrlEncoded
    @POST("user/password")
    fun updatePassword(@Field("old") old: String, @Field("new") new: String,
                       @Field("repeat") repeat: String): Observable<HttpRootResult<Any>>

    @FormUrlEncoded
    @POST("user/coinPassword")
    fun updateWithdrawalPassword(@Field("old") old: String, @Field("new") new: String,
                                 @Field("repeat") repeat: String): Observable<HttpRootResult<Any>>

    @GET("user/avatars")
    fun avatarList(): Observable<HttpRootResult<ArrayList<String>>>

    @FormUrlEncoded
    @POST("user/avatar")
    fun setAvatar(@Field("url") url: String): Observable<HttpRootResult<ArrayList<Void>>>
}
