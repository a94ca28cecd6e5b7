/*
 * Stores text in the app's cache directory, in a file named from the MD5 of the key plus the app's
 * version code, with an expiry time on the first line. saveCache writes the expiry and then the
 * text. readCache returns the text only while that expiry has not passed, so after a version code
 * change or an expiry the entry reads as null.
 */
package com.talviren.commonlib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * 文件缓存
 *
 */
public class FileCacheUtils {
    /**
     * 只要版本号不变， 缓存一直有效
     */
    public static void saveCache(Context context, String key, String strInfo) {
        saveCache(context, key, strInfo, 0);
    }

    /**
     * 保存缓存文本,文件名经过md5处理
     *
     * @param timeOut 有效时长(毫秒), 0表示一直有效
     */
    public static void saveCache(Context context, String key, String strInfo, long timeOut) {
        File cacheDir = context.getCacheDir();
        FileWriter fileWriter = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            File file = new File(cacheDir, Md5Utils.md5(key + versionCode));
            fileWriter = new FileWriter(file);
            // timeOut 0 stores 0, meaning no expiry; timeOut 60000 at time T stores T + 60000, and
            // a negative timeOut stores a time already past.
            long expireTime = timeOut != 0 ? (System.currentTimeMillis() + timeOut) : timeOut;
            fileWriter.write(expireTime + "\n");
            fileWriter.write(strInfo);
            fileWriter.flush();
        } catch (Exception e) {
            // Any failure, such as a package lookup or write error, is only printed, so callers
            // get no signal that nothing was cached.
            e.printStackTrace();
        } finally {
            IoUtils.INSTANCE.closeQuietly(fileWriter);
        }
    }



    /**
     * 读取缓存文本
     */
    public static String readCache(Context context, String key) {
        try {
            File cacheDir = context.getCacheDir();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            File file = new File(cacheDir, Md5Utils.md5(key + versionCode));
            if (file.exists()) {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                String timeStr = reader.readLine();
                // A missing or non-numeric first line throws, and the catch turns that into a null
                // result.
                long time = Long.parseLong(timeStr);
                if (System.currentTimeMillis() < time||time==0) {//缓存有效
                    String line;
                    StringBuilder builder = new StringBuilder();
                    while ((line = reader.readLine()) != null) {
                        // Lines are joined without separators, so line breaks in the stored text
                        // are not returned.
                        builder.append(line);
                    }
                    return builder.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
