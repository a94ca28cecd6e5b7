/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding and carries the ciphertext as
 * uppercase hex; it also decodes Base64 text. encrypt pads the key, encrypts the UTF-8 bytes and
 * hex-encodes the result, and decrypt reverses each step, so both sides must use the same key
 * string. Checked exceptions from the cipher are rethrown unchanged through sneakyThrow rather
 * than wrapped.
 */
package com.talviren.commonlib.utils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密解密算法执行类
 *
 */
public class CryptoUtils {

    /**
     * Aes加密
     *
     * @param key  加密加密密钥
     * @param data 加密内容
     */
    public static String encrypt(String key, String data) {
        try {
            // Empty input returns an empty string at once, so empty text never reaches the cipher.
            if (StringUtils.isEmpty(data)) {
                return "";
            }
            // A key such as "abc" becomes "abc" followed by 29 "0" characters, 32 in all, which
            // gives a 256-bit key when each character encodes to one byte; keys already 32 or more
            // characters long pass through unchanged.
            key = padKey(key, 32, "0");
            return bytesToHex(aesEncrypt(key.getBytes(), data.getBytes("utf-8")));
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Aes解密算法
     *
     * @param key  解密密钥
     * @param data 加密内容
     */
    public static String decrypt(String key, String data) {
        try {
            if (StringUtils.isEmpty(data)) {
                return "";
            }
            key = padKey(key, 32, "0");
            // The hex text is parsed back to bytes before decryption, and the plain bytes are read
            // as UTF-8 to mirror encrypt.
            byte[] byteData = aesDecrypt(key.getBytes(), hexToBytes(data));
            return new String(byteData, "utf-8");
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 密钥填充字符长度
     *
     * @param str        密钥字符串
     * @param length     密钥长度
     * @param paddingStr 填充字符
     */
    private static String padKey(String str, int length, String paddingStr) {
        // Appends paddingStr one copy at a time until the length reaches length; a null str throws
        // NullPointerException, which the callers rethrow.
        int len = str.length();
        if (len < length) {
            while (len < length) {
                StringBuffer sb = new StringBuffer();
                sb.append(str).append(paddingStr);
                str = sb.toString();
                len = str.length();
            }
        }
        return str;
    }

    /**
     * AES方式加密
     *
     * @param key  密钥
     * @param data 加密内容
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    private static byte[] aesEncrypt(byte[] key, byte[] data) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        SecretKey aesKey = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is a block-sized array of zero bytes, and aesDecrypt builds the same one, so
        // ciphertext from encrypt decrypts with no IV sent along with it.
        IvParameterSpec iv = new IvParameterSpec(new byte[cipher.getBlockSize()]);
        cipher.init(Cipher.ENCRYPT_MODE, aesKey, iv);
        return cipher.doFinal(data);
    }

    /**
     * AES方式解密密
     *
     * @param key       密钥
     * @param dataBytes 加密内容
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    private static byte[] aesDecrypt(byte[] key, byte[] dataBytes) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        SecretKey secKey = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(new byte[cipher.getBlockSize()]);
        cipher.init(Cipher.DECRYPT_MODE, secKey, iv);
        return cipher.doFinal(dataBytes);
    }


    /**
     * 解码服务端下发的Base64数据(如线路列表)
     *
     * @param data Base64文本
     */
    public static String decode(String data) {
        try {
            return new String(android.util.Base64.decode(data, android.util.Base64.DEFAULT), "utf-8");
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 二进制转换成16进制
     */
    public static String bytesToHex(byte[] buf) {
        if (buf == null) {
            return "";
        }
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    private static void appendHex(StringBuffer sb, byte b) {
        String HEXSTR = "0123456789ABCDEF";
        // Shifting a byte sign-extends it, and the 0x0f mask keeps only the high nibble: for b =
        // -1 (0xFF) both digits come out as 'F'.
        sb.append(HEXSTR.charAt((b >> 4) & 0x0f)).append(HEXSTR.charAt(b & 0x0f));
    }

    /**
     * 16进制转换成二进制，奇数长度时忽略最后一个字符
     */
    public static byte[] hexToBytes(String inHex) {
        // Integer division drops an odd trailing character, so "ABC" yields the single byte 0xAB.
        int hexlen = inHex.length() / 2;
        byte[] result = new byte[hexlen];
        int j = 0;
        for (int i = 0; i < result.length; i++) {
            j = i * 2;
            // Each pair is parsed as a value from 0 to 255 and narrowed to a byte, so "FF" becomes
            // -1; a pair that is not hex throws NumberFormatException.
            int high = Integer.valueOf(inHex.substring(j, j + 2), 16);
            result[i] = (byte) high;
        }
        return result;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any Throwable leaves unchecked; the
        // RuntimeException return type lets callers write throw sneakyThrow(e), and the method
        // never returns normally.
        throw (T) thrown;
    }

}
