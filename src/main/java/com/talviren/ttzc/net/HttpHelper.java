/*
 * A static helper that runs asynchronous GET requests with OkHttp and keeps a shared loading
 * dialog open while they run. It delivers either the response body as a string or an error message
 * to a ResponseCallback on the main thread. Each request builds a client from a lazily created
 * base client, adding a disk cache and an interceptor that marks responses cacheable for 30 days.
 * When there is no network, the request may be answered from that cache.
 */
package com.talviren.ttzc.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talviren.commonlib.utils.NetworkUtils;
import com.talviren.commonlib.weight.CommonDialog;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class HttpHelper {

    /**
     * Bound to the main looper so that callbacks and dialog changes run on the UI thread, not on
     * OkHttp's worker threads.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static OkHttpClient okHttpClient;
    /**
     * Only one dialog is tracked. A newer request replaces an older one's dialog, and whichever
     * request completes first dismisses the dialog that is current at that moment.
     */
    static CommonDialog dialog;

    static void hideLoading() {
        dismissDialog();
    }

    private static void showLoading(Context context) {
        // A dialog still showing for an earlier request is closed first, so none is left behind.
        dismissDialog();
        dialog = new CommonDialog(context, true);
        dialog.show();
    }

    private static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * The base client is created once, on first use, under a lock; later calls return the same
     * instance.
     */
    public static OkHttpClient getClient(Context context) {
        if (okHttpClient == null) {
            synchronized (HttpHelper.class) {
                if (okHttpClient == null) {
                    okHttpClient = new OkHttpClient();
                }
            }
        }
        return okHttpClient;
    }

    /**
     * newBuilder shares the base client's connection pool and dispatcher. Each call creates a
     * Cache in the app cache directory whose maximum size is 86400 bytes.
     */
    public static OkHttpClient buildClient(Context context) {
        return getClient(context)
                .newBuilder()
                .addNetworkInterceptor(new CacheInterceptor())
                .cache(new Cache(context.getCacheDir(), 86400L))
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    public static <T> Call get(Context context, String url, final ResponseCallback<T> callback) {
        return request(context, url, callback);
    }

    public static <T> Call request(Context context, String url, final ResponseCallback<T> callback) {
        showLoading(context);
        Request request;
        if (NetworkUtils.isNetworkConnected()) {
            // When online, FORCE_NETWORK bypasses the cache; offline, the default cache control
            // lets a stored response, fresh for 30 days via CacheInterceptor, be served.
            request = new Request.Builder().url(url).cacheControl(CacheControl.FORCE_NETWORK).build();
        } else {
            request = new Request.Builder().url(url).build();
        }

        Call call = buildClient(context).newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("失败了。。。。。。。。。。。。");
                postFailure(e.getMessage(), callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    System.out.println("成功了。。。。。。。。。。。。");
                    // The body is read as a string on OkHttp's background thread, before the
                    // result is posted to the main thread.
                    final String result = response.body().string();

                    System.out.println(".........as..........."+result);

                    // The unchecked cast means T is a String at runtime whatever the caller
                    // declared; callers in this code use Object and call toString.
                    postSuccess((T) result, callback);
                } else {
                    // Any non-2xx status becomes a failure with a fixed message, and the body is
                    // not read.
                    postFailure("服务器错误或者没联网", callback);
                }
            }
        });


        return call;
    }


    private static <T> void postSuccess(final T t, final ResponseCallback<T> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    try {
                        hideLoading();
                        // The dialog is hidden before the callback runs. A JSONException from
                        // onSuccess is caught and printed here, so onFailure is not called for it.
                        callback.onSuccess(t);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private static <T> void postFailure(final String error, final ResponseCallback<T> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    public static class CacheInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);

            //保存30天
            return response.newBuilder()
                    .removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                    .header("Cache-Control", "max-age=" + 30 * 24 * 60 * 60)
                    .build();

        }
    }
}
