package com.talviren.ttzc.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talviren.ttzc.image.NetworkUtils;

import d.aa;
import d.ac;
import d.d_2;
import d.e_2;
import d.f_2;
import d.u;
import d.x;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * Static helper for HTTP requests with a loading dialog. Results are delivered on the main thread.
 */
public class HttpHelper {

    /**
     * Bound to the main looper so postSuccess and postFailure run callbacks on the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static x okHttpClient;
    static LoadingDialog dialog;

    static void hideLoading() {
        dismissDialog();
    }

    private static void showLoading(Context context) {
        dialog = new LoadingDialog(context, true);
        dialog.show();
    }

    private static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Lazily creates one client shared by the process. The context is not used.
     */
    public static x getClient(Context context) {
        if (okHttpClient == null) {
            synchronized (HttpHelper.class) {
                if (okHttpClient == null) {
                    okHttpClient = new x();
                }
            }
        }
        return okHttpClient;
    }

    /**
     * Built anew on each call of request(), starting from getClient's shared client and with
     * CacheInterceptor.
     */
    public static x buildClient(Context context) {
        return getClient(context)
                .z()
                .b(new CacheInterceptor())
                .a(new d.c_2(context.getCacheDir(), 86400L))
                .a(20, TimeUnit.SECONDS)
                .b(20, TimeUnit.SECONDS)
                .a();
    }

    public static <T> e_2 request(Context context, String url, final ResponseCallback<T> callback) {
        // The dialog shown here is hidden in postSuccess or postFailure.
        showLoading(context);
        aa request;
        // The request is built differently depending on whether the network is available.
        if (NetworkUtils.isNetworkAvailable(context)) {
            request = new aa.a_2().a(url).a(d_2.a).a();
        } else {
            request = new aa.a_2().a(url).a();
        }

        e_2 call = buildClient(context).a(request);
        call.a(new f_2() {
            @Override
            public void a(e_2 call, IOException e) {
                System.out.println("失败了。。。。。。。。。。。。");
                postFailure(e.getMessage(), callback);
            }

            @Override
            public void a(e_2 call, ac response) {
                if (response.d()) {
                    System.out.println("成功了。。。。。。。。。。。。");
                    final String result = response.h().d();

                    System.out.println(".........as..........."+result);

                    // The body is always a String, whatever T is. Callers here use
                    // ResponseCallback<Object> and call toString().
                    postSuccess((T) result, callback);
                } else {
                    // Non-success responses reach onFailure with a fixed message instead of the
                    // body.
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
                        // The dialog is hidden before onSuccess, so it closes even when the
                        // callback throws. That JSONException is only printed.
                        hideLoading();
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

    public static class CacheInterceptor implements u {

        /**
         * Sets max-age to 30 * 24 * 60 * 60 = 2,592,000 seconds.
         */
        @Override
        public ac a(u.a_2 chain) throws IOException {
            aa request = chain.a();
            ac response = chain.a(request);

            //保存30天
            return response.i()
                    .b("Pragma")
                    .b("Cache-Control")
                    .a("Cache-Control", "max-age=" + 30 * 24 * 60 * 60)
                    .a();

        }
    }
}
