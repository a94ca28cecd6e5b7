/*
 * Hashes text with MD5 after appending a fixed salt and returns the digest as 32 lowercase hex
 * characters, or an empty string if MD5 or UTF-8 is unavailable.
 */
package com.talviren.commonlib.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    /**
     * 给字符串进行MD5加密
     * @param text 明文
     * @return 密文
     */

    public static String md5(String text) {
        final String salt = "hi,md5";
        String pwd = text + salt;
        StringBuilder builder;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");// 参数为加密方式
            byte[] bytes = md5.digest(pwd.getBytes("UTF-8"));//数组的大小为16
            builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // 与运算, 与255进行与运算, 只取低8位,即1个字节
                int num = b & 0xFF;
                // Pads one-digit values so each byte takes two characters: 0x0A gives "0a", while
                // 0xFF gives "ff".
                if (num < 0x10) {
                    builder.append("0");
                }
                builder.append(Integer.toHexString(num));
            }
        } catch (NoSuchAlgorithmException e) {
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        }
        return builder.toString();
    }

}
