/*
 * Reports on network state: whether an active network is connected, whether a VPN interface is up,
 * and whether the JVM's HTTP proxy properties are set. Each check returns false when its data is
 * unavailable or a lookup fails.
 */
package com.talviren.commonlib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.talviren.commonlib.base.AppConfig;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

/**
 *
 * 网络相关的工具类
 */
public final class NetworkUtils {

    @SuppressLint("MissingPermission")
    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is reported as no network.
        if (null == manager) {
            return null;
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo;
    }

    /**
     * 判断网络是否可用
     *
     * @return 网络可以是2g 3g 4g 或者是wifi
     */

    public static boolean isNetworkConnected() {
        // Uses the context held by AppConfig, so that context must be set before this is called.
        NetworkInfo networkInfo = getNetworkInfo(AppConfig.INSTANCE.getContext());
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Vpn 检测标准之一
     */
    public static boolean isVpnUsed() {
        try {
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if (niList != null) {
                for (NetworkInterface intf : Collections.list(niList)) {
                    // Interfaces that are down or have no addresses are skipped, so an idle tun0
                    // or ppp0 does not count as a VPN.
                    if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }
                    if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())) {
                        Log.v("│ -->", "│ --> isVpnUsed() NetworkInterface Name: " + intf.getName());
                        return true; // The VPN is up
                    }

                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    //代理检测
    public static boolean isProxyUsed(Context context) {
        try {
            String proxyHost = System.getProperty("http.proxyHost");
            String proxyPort = System.getProperty("http.proxyPort");
            // A missing port becomes -1 and counts as no proxy, and a non-numeric port throws
            // NumberFormatException, which also returns false; a non-empty host with port "8080"
            // returns true.
            int port = Integer.parseInt(
                    (proxyPort != null ? proxyPort : "-1"));
            return (!TextUtils.isEmpty(proxyHost) && port != -1);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
