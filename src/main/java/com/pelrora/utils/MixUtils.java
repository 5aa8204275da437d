/*
 * Checks mainland China mobile numbers and decodes server data, either Base64 alone or Base64
 * followed by DES decryption with a caller-given key. Both decoders return null on failure instead
 * of throwing.
 */
package com.pelrora.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 手机号校验与服务器返回数据的解密
 */
public class MixUtils {

    /**
     * 与服务器约定的 DES 密钥（8字节）
     */
    public static String key = "camkey01";

    private static final Pattern CHINA_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 中国大陆手机号
     */
    public static boolean isChinaPhoneLegal(String phone) {
        // Exactly 11 digits, a 1 followed by a digit from 3 to 9; a number starting with 12 fails.
        return phone != null && CHINA_PHONE.matcher(phone).matches();
    }

    /**
     * DES（ECB，PKCS5 填充）解密 Base64 编码的密文，失败时返回 null
     */
    public static String decryptByDES(String key, String data) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // DESKeySpec uses the first 8 bytes of the UTF-8 key and throws when there are fewer,
            // which lands in the catch and returns null.
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            // Base64 is decoded first, then decrypted; padding that does not check out makes
            // doFinal throw, which also gives null.
            byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64 解码，失败时返回 null
     */
    public static String decryptByBase64(String data) {
        if (data == null) {
            return null;
        }
        try {
            return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
