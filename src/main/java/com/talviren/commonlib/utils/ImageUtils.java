/*
 * Builds intents for picking an image or taking a photo, names photo files under external storage,
 * and recovers the image path once the picker or camera returns. createCaptureIntent and
 * createImageFilePath prepare a capture target. retrieveImagePath then reads the result from the
 * returned intent or, when there is none, from that same file.
 */
package com.talviren.commonlib.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;

/**
 * 选择图片/拍照工具类
 *
 */
public class ImageUtils {
    public static Intent createPickImageIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // A null title gives the chooser no heading.
        return Intent.createChooser(intent, null);
    }

    /**
     * 获取调用系统相机的Intent
     *
     * @param file    需要保存的文件
     */
    public static Intent createCaptureIntent(Context context, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Before Android N the camera gets a plain file URI; from N on, the file is registered in
        // MediaStore and shared through a FileProvider.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, toUri(file));
        } else {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.ImageColumns.DATA, file.getPath());
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The FileProvider authority is the package name plus ".provider", so getUriForFile
            // needs a provider declared with exactly that authority.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
        }
        return intent;
    }

    private static Uri toUri(File file) {
        return Uri.fromFile(file);
    }

    public static String getUploadDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/UploadImage";
    }

    public static String createImageFilePath() {
        // Names the file by the current time in milliseconds; this method does not create the
        // directory.
        return getUploadDir() + "/" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * 判断调用了系统相机后, 是否创建了相机项目文件或者选择图片成功
     *
     * @param intent 选择照片完成后返回的intent
     * @param file   拍照完成后生成的文件
     */
    public static String retrieveImagePath(Context context, File file, Intent intent) {
        String ret = null;
        try {
            // A non-null intent is taken as a gallery pick and resolved through UriUtils; a null
            // one as a camera result, which counts only if the file exists.
            if (null != intent) {//选择图片返回
                try {
                    Uri uri = intent.getData();
                    if (uri != null) {
                        ret = UriUtils.getPath(context, uri);
                    }
                    Log.w("ImageUtil", String.format("retrievePath failed from dataIntent:%s, extras:%s", intent, intent.getExtras()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {//拍照返回
                if (file != null && file.exists()) {
                    return file.getPath();
                }
            }
            return ret;
        } finally {
            Log.d("ImageUtil", "retrievePath(" + intent + ") ret: " + ret);
        }
    }
}
