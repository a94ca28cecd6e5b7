/*
 * Declares the server calls for Retrofit: each method posts to one path and returns an RxJava
 * Observable of the parsed reply. Methods with Field parameters are FormUrlEncoded and send each
 * argument under its field name. Most replies come wrapped in ApiResponse with the payload in
 * data; the user info call returns LoginResult directly and the bank list returns the raw
 * ResponseBody.
 */
package com.talviren.ssczlib.api

import com.talviren.ssczlib.model.ApiResponse
import com.talviren.ssczlib.model.AppInfo
import com.talviren.ssczlib.model.BalanceResult
import com.talviren.ssczlib.model.CardListResponse
import com.talviren.ssczlib.model.DiscountDetailBean
import com.talviren.ssczlib.model.DiscountModel
import com.talviren.ssczlib.model.GameBean
import com.talviren.ssczlib.model.GamesModel
import com.talviren.ssczlib.model.LoginResult
import com.talviren.ssczlib.model.NoticeModel
import com.talviren.ssczlib.model.PicCode
import com.talviren.ssczlib.model.RankModel
import com.talviren.ssczlib.model.RechargeRecordResult
import com.talviren.ssczlib.model.RecordModel
import com.talviren.ssczlib.model.SlidesModel
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * 接口
 */
interface ApiService {

    // 用户 API：验证码、登录、注册、修改密码

    @get:POST("/api/lottery/user/info")
    val userInfo: Observable<LoginResult>

    /**
     * Returns the token for a new picture code; login and register send it back as picToken
     * together with the typed imgCode.
     */
    @POST("/api/lottery/user/picToken")
    fun getPicCode(): Observable<ApiResponse<PicCode>>

    /**
     * Retrofit requires FormUrlEncoded on any method that uses Field parameters.
     */
    @FormUrlEncoded
    @POST("/api/lottery/user/login")
    fun login(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("imgCode") imgCode: String,
        @Field("picToken") picToken: String
    ): Observable<ApiResponse<LoginResult>>

    /**
     * password2 carries the repeated password as a separate field.
     */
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

    // App下载和优惠活动 API

    @POST("/api/lottery/app/info")
    fun appInfo(): Observable<ApiResponse<AppInfo>>

    /**
     * Each listed item's id is what getDiscountDetail takes.
     */
    @POST("/api/lottery/discount/list")
    fun getDiscounts(): Observable<ApiResponse<DiscountModel>>

    /**
     * id is a DiscountItem id from getDiscounts.
     */
    @FormUrlEncoded
    @POST("/api/lottery/discount/detail")
    fun getDiscountDetail(@Field("id") id: Int): Observable<ApiResponse<DiscountDetailBean>>

    // 首页、游戏和记录 API

    @POST("/api/lottery/user/balance")
    fun balance(): Observable<ApiResponse<BalanceResult>>

    /**
     * Home banners; each slide holds only an image URL.
     */
    @POST("/api/lottery/home/slides")
    fun slides(): Observable<ApiResponse<SlidesModel>>

    /**
     * Returns games of every status; GamesModel notes that status 0 ones are not shown.
     */
    @POST("/api/lottery/home/games")
    fun games(): Observable<ApiResponse<GamesModel>>

    /**
     * Notice text plus a domain string.
     */
    @POST("/api/lottery/home/notice")
    fun notice(): Observable<ApiResponse<NoticeModel>>

    /**
     * Winner list; ranks may be null.
     */
    @POST("/api/lottery/home/ranks")
    fun ranks(): Observable<ApiResponse<RankModel>>

    /**
     * game is the code GamePlayFragment reads from its arguments; the reply's menus build its play
     * pages.
     */
    @FormUrlEncoded
    @POST("/api/lottery/game/menus")
    fun menus(@Field("game") game: String): Observable<ApiResponse<GameBean>>

    /**
     * kind：draws 开奖、bets 投注、withdrawals 提款、rebates 返水、messages 消息；game 为空时不限游戏
     */
    @FormUrlEncoded
    @POST("/api/lottery/record/{kind}")
    fun records(@Path("kind") kind: String, @Field("game") game: String, @Field("page") page: Int): Observable<ApiResponse<RecordModel>>

    // 提款 API：提款密码、银行卡、提款、充值记录

    @FormUrlEncoded
    @POST("/api/lottery/user/drawPassword")
    fun setDrawPassword(@Field("pwd") pwd: String, @Field("pwdRep") pwdRep: String): Observable<ApiResponse<Any>>

    /**
     * cardList in the reply may be null.
     */
    @POST("/api/lottery/user/cards")
    fun getCardList(): Observable<ApiResponse<CardListResponse>>

    /**
     * Returns the raw body, not an ApiResponse, so the caller reads and parses it itself.
     */
    @POST("/api/lottery/user/banks")
    fun getBankInfo(): Observable<ResponseBody>

    /**
     * cardNo is sent as text, so leading zeros survive.
     */
    @FormUrlEncoded
    @POST("/api/lottery/user/card/add")
    fun addBankCard(
        @Field("bankCode") bankCode: String,
        @Field("name") name: String,
        @Field("cardNo") cardNo: String,
        @Field("bankName") bankName: String
    ): Observable<ApiResponse<Any>>

    /**
     * money and cardId are sent as text exactly as passed.
     */
    @FormUrlEncoded
    @POST("/api/lottery/user/withdraw")
    fun withdraw(@Field("money") money: String, @Field("cardId") cardId: String, @Field("pwd") pwd: String): Observable<ApiResponse<Any>>

    /**
     * Paged by page alone, unlike records, which also needs a kind and a game.
     */
    @FormUrlEncoded
    @POST("/api/lottery/record/recharges")
    fun rechargeRecords(@Field("page") page: Int): Observable<ApiResponse<RechargeRecordResult>>
}
