/*
 * String helpers: Base64 encoding, an MD5 hex digest, a compact count formatter, and AES/CBC
 * encryption. The encryption key is the MD5 hex of gaid+device+gaid, the IV is the 16-character
 * password, and the output is Base64 from encodeBase64.
 */
package com.daltavel.instasave.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    /**
     * 将二进制转换成Base64字符串
     *
     * @param bstr 二进制的字节数组
     * @return 字符串
     */
    public static String encodeBase64(byte[] bstr) {
        // Base64.DEFAULT inserts line breaks, including one at the end, which is why encryptAes
        // trims its result.
        return new String(Base64.encodeToString(bstr, Base64.DEFAULT));
    }

    public static String encryptAes(String content, String password, String device, String gaid) {
        try {
            if (password == null) {
                System.out.print("Key为空null");
                return null;
            }
            // 判断Key是否为16位
            if (password.length() != 16) {
                System.out.print("Key长度不是16位");
                return null;
            }

            String url = gaid + device + gaid;
            String mdKey = md5(url);

            // The MD5 hex is 32 ASCII characters, so raw is 32 bytes and the cipher runs as
            // AES-256.
            byte[] raw = mdKey.getBytes("UTF-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            // The length check counts characters, but the IV must be 16 bytes; that holds when the
            // password is ASCII.
            byte[] iv = password.getBytes();
            IvParameterSpec ivSpec = new IvParameterSpec(iv);

            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
            byte[] encrypted = cipher.doFinal(content.getBytes());


            String s = encodeBase64(encrypted);

            return s.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    public static String formatCount(long count) {
        // Integer division truncates, so 2,500,000 gives 2 and prints "2m". Anything under a
        // million, negatives included, goes to DecimalFormat: 999999 prints "999,999" with the
        // locale's grouping separator.
        long cuttingcount = count / 1000000;
        if (cuttingcount > 0) {
            return String.format("%sm", cuttingcount);
        } else {
            DecimalFormat df = new DecimalFormat("#,###,###");
            return df.format(count);
        }
    }

    public static String md5(String originalText) {
        if (originalText == null || originalText.trim().length() == 0) {
            return "";
        }

        try {
            byte[] hashBytes = MessageDigest.getInstance("MD5").digest(
                    originalText.getBytes());
            String hashText = "";
            for (byte hashByte : hashBytes) {
                // Masking with 255 maps the signed byte to 0..255. A value of 10 gives "a", which
                // is padded to "0a", so every byte adds exactly two hex digits.
                int b = hashByte & 255;
                String txt = Integer.toHexString(b);
                if (txt.length() == 1) {
                    txt = new StringBuilder("0").append(txt).toString();
                }
                hashText = new StringBuilder(String.valueOf(hashText))
                        .append(txt).toString();
            }
            return hashText;
        } catch (NoSuchAlgorithmException e) {
        }

        return "";
    }
}
