package com.telmeno.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Keys of the SDK and DES for the passwords kept in the saved-accounts list. A DES key uses the
 * first 8 bytes of the key text.
 */
public class DesUtil {
    /**
     * 接口 AES 密钥
     */
    public static byte[] AES_KEY = "YOUR_AES_KEY_16B".getBytes();
    /**
     * 本地密码 DES 密钥
     */
    public static byte[] keyValue = "YOUR_DES_KEY".getBytes();

    private static final String MODE = "DES/ECB/PKCS5Padding";

    /**
     * Lower-case hex of the bytes, two characters each.
     */
    public static String toHex(byte[] buf) {
        StringBuilder sb = new StringBuilder(buf.length * 2);
        for (byte b : buf) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * DES-encrypts data (UTF-8) and returns it as Base64 text.
     */
    public static String encode(String key, String data) throws Exception {
        Cipher cipher = Cipher.getInstance(MODE);
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /**
     * The inverse of encode: Base64 text back to the plain data.
     */
    public static String decode(String key, String data) throws Exception {
        Cipher cipher = Cipher.getInstance(MODE);
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
