/*
 * Returns the raw ResponseBody, not an HttpRootResult, so callers parse the body themselves.
 */
package com.talviren.ttzclib.module.gamepk.api

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET

/**
 * 棋牌用户信息(离开棋牌后同步)
 */
interface GamePkService {

    @GET("pk/userInfo")
    fun userInfo(): Observable<ResponseBody>
}
