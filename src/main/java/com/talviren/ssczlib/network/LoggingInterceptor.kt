/*
 * Wraps every call in a box-drawn log block, and for logged-in users with a request body appends
 * the user name as sid in either JSON or form form. When there is no network it forces a cached
 * response instead. The response body is read fully for logging and then rebuilt so later
 * converters can still read it.
 */
package com.talviren.ssczlib.network

import android.net.ConnectivityManager
import com.talviren.commonlib.base.AppConfig
import com.talviren.commonlib.toast.Logger
import com.talviren.commonlib.utils.StringUtils
import com.talviren.ssczlib.session.UserSession
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import org.json.JSONObject
import java.net.URLEncoder

/**
 * 日志拦截器
 */
class LoggingInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        Logger.logInfo(this, "\t┌" + "\u2500".repeat(120), false)
        val newRequest: Request
        if (isNetworkAvailable()) {
            // Only requests with a body are rewritten, and the rebuilt request is always sent as
            // POST.
            if (UserSession.instance.isLoggedIn() && chain.request().body() != null) {
                // 已登录时在请求体中附加 sid（JSON 或表单格式）；无请求体的请求(如GET)原样发出
                val oldBody = chain.request().body()?.let { bodyToString(it) } ?: ""
                if (!StringUtils.isEmpty(oldBody) && oldBody.startsWith("{")) {
                    // Drops the closing brace and appends the field: {"a":1} with user bob becomes
                    // {"a":1,"sid":"bob"}, and {} becomes {"sid":"bob"}; JSONObject.quote escapes
                    // quotes in the name.
                    val s = oldBody.take(oldBody.length - 1) + (if (oldBody == "{}") "" else ",") + "\"sid\":" + JSONObject.quote(UserSession.instance.getUserName()) + "}"
                    newRequest = chain.request().newBuilder()
                        .post(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), s))
                        .build()
                } else {
                    // Any body not starting with "{" is treated as a form: "a=1" becomes
                    // "a=1&sid=bob", and an empty body becomes "sid=bob", with the name
                    // URL-encoded.
                    val newBody = "$oldBody${if (StringUtils.isEmpty(oldBody)) "" else "&"}sid=${URLEncoder.encode(UserSession.instance.getUserName(), "UTF-8")}"
                    newRequest = chain.request().newBuilder()
                        .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), newBody))
                        .build()
                }
            } else {
                newRequest = chain.request()
            }
        } else {
            Logger.logInfo(this, "\t│ Loaded From LocalCache - Network error", false)
            // FORCE_CACHE serves only from the cache; with no cached entry OkHttp answers with a
            // 504 response instead of reaching the network.
            newRequest = chain.request().newBuilder()
                .cacheControl(CacheControl.FORCE_CACHE)
                .build()
        }
        Logger.logInfo(
            this,
            "\t│ Request{method= ${newRequest.method()}, url=${newRequest.url()}}",
            false
        )
        Logger.logInfo(this, "\t│ Body: ${newRequest.body()?.let { bodyToString(it) }}", false)

        // Nanoseconds divided by 1e6 give ms, e.g. 250,000,000 ns logs as 250.0ms.
        val t1 = System.nanoTime()
        val response = chain.proceed(newRequest)
        val t2 = System.nanoTime()

        Logger.logInfo(
            this,
            "\t│ Received response for in ${(t2 - t1).toDouble() / 1e6}ms",
            false
        )
        // string() consumes the whole body into memory, so a new body with the same content type
        // is returned in its place.
        val responseBody = response.body()!!
        val contentType = responseBody.contentType()
        val content = responseBody.string()
        if (content.isNotEmpty()) {
            Logger.logInfo(this, "\t│ ${content.replace("\n", "")}", false)
        }
        Logger.logInfo(this, "\t└" + "\u2500".repeat(120), false)
        return response
            .newBuilder()
            .body(ResponseBody.create(contentType, content))
            .build()
    }

    /**
     * Serializes the body into an Okio buffer and reads it as UTF-8; it runs both for the sid
     * rewrite and for logging.
     */
    private fun bodyToString(body: RequestBody): String {
        val buffer = Buffer()
        body.writeTo(buffer)
        return buffer.readUtf8()
    }

    private fun isNetworkAvailable(): Boolean {
        val context = AppConfig.context
        val connectivity = context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = connectivity.activeNetworkInfo
        // Reports false when there is no active network or it is not connected.
        return info != null && info.isConnected
    }

    /**
     * Builds the 120-character border lines; the inner repeat is the standard repeat(times) loop,
     * appending the receiver string on each turn.
     */
    fun String.repeat(count: Int): String {
        return buildString {
            repeat(count) { append(this@repeat) }
        }
    }
}
