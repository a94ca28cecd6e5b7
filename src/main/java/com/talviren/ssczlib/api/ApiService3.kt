package com.talviren.ssczlib.api

import com.talviren.ssczlib.model.ApiResponse
import com.talviren.ssczlib.model.BalanceResult
import com.talviren.ssczlib.model.GameBean
import com.talviren.ssczlib.model.GamesModel
import com.talviren.ssczlib.model.NoticeModel
import com.talviren.ssczlib.model.RankModel
import com.talviren.ssczlib.model.RecordModel
import com.talviren.ssczlib.model.SlidesModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * 首页、游戏和记录 API
 */
interface ApiService3 {

    @POST("/api/lottery/user/balance")
    fun balance(): Observable<ApiResponse<BalanceResult>>

    @POST("/api/lottery/home/slides")
    fun slides(): Observable<ApiResponse<SlidesModel>>

    @POST("/api/lottery/home/games")
    fun games(): Observable<ApiResponse<GamesModel>>

    @POST("/api/lottery/home/notice")
    fun notice(): Observable<ApiResponse<NoticeModel>>

    @POST("/api/lottery/home/ranks")
    fun ranks(): Observable<ApiResponse<RankModel>>

    @FormUrlEncoded
    @POST("/api/lottery/game/menus")
    fun menus(@Field("game") game: String): Observable<ApiResponse<GameBean>>

    /**
     * kind：draws 开奖、bets 投注、withdrawals 提款、rebates 返水、messages 消息；game 为空时不限游戏
     */
    @FormUrlEncoded
    @POST("/api/lottery/record/{kind}")
    fun records(@Path("kind") kind: String, @Field("game") game: String, @Field("page") page: Int): Observable<ApiResponse<RecordModel>>
}
