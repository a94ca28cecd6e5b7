/*
 * OkHttp interceptor that rebuilds each outgoing request and, only while AccountManager reports a
 * login, stamps it with the uid and session-key headers before passing it on.
 */
package com.talviren.ttzclib.http

import com.talviren.ttzclib.module.account.AccountManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 登录后每个请求带上用户id和会话key
 */
class HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        if (AccountManager.isLoggedIn()) {
            builder.header("uid", AccountManager.getUid())
            builder.header("session-key", AccountManager.getSessionKey())
        }
        return chain.proceed(builder.build())
    }
}
