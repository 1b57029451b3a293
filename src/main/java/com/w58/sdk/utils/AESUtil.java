/*
 * Encrypts and decrypts byte arrays with AES through javax.crypto. Key, IV, key size, mode/padding
 * string and a Base64 flag sit in static fields: the short overloads read them, and the setters
 * change them for every later call. Each full overload builds a Cipher for "AES/" plus the mode,
 * starts it with or without an IvParameterSpec, and applies Base64 (NO_WRAP) when asked. The RNG
 * variants first turn the given key into a new key through a KeyGenerator seeded with it, and
 * encryptRNG also URL-encodes its output. When the mode contains "NoPadding", plaintext is
 * zero-filled to a block multiple and decrypted output is cut at its first zero byte.
 */
package com.w58.sdk.utils;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AESUtil {
    // 加密算法
    private static final String ALGORITHM = "AES";
    // 密钥
    public static byte[] KEY = "YOUR_AES_KEY_16B".getBytes();
    // IV向量
    private static byte[] IV = null;
    // 加密长度
    private static int KEYSIZE = 128;
    // 模式
    private static String MODE = "ECB/PKCS5Padding";
    // 是否启用base64加密
    private static boolean base64Enable = true;

    // 处理NoPadding模式的尾部\0,截取到第一个\0之前
    private static byte[] cutPadding(byte[] encode) {
        // Decodes with the platform default charset only to find the first "\0", then uses that
        // index as the count of bytes to keep, so "ab\0\0" gives index 2 and returns the two bytes
        // "ab".
        String endString = new String(encode);
        int zeroIndex = endString.indexOf("\0");
        if (zeroIndex != -1) {
            byte[] endByte = new byte[zeroIndex];
            System.arraycopy(encode, 0, endByte, 0, zeroIndex);
            return endByte;
        }
        // With no zero byte the same array is returned, not a copy.
        return encode;
    }

    /**
     * 解密
     *
     * @param data
     * @return
     * @throws Exception
     */
    public static byte[] decrypt(byte[] data) throws Exception {
        // Uses the static KEY, IV and base64Enable, so the result depends on the latest setKey,
        // setIV and setBase64Enable calls.
        return decrypt(data, KEY, IV, base64Enable);
    }

    /**
     * 解密byte
     *
     * @param data
     * @param key
     * @param iv     //向量IV,为null时不使用
     * @param base64 //是否启用base64进行解密
     * @return
     * @throws Exception
     */
    public static byte[] decrypt(byte[] data, byte[] key, byte[] iv,
                                 boolean base64) throws Exception {
        Key k = new SecretKeySpec(key, ALGORITHM);
        // MODE must hold only the mode and padding, such as "ECB/PKCS5Padding", because the "AES/"
        // prefix is added here; an unsupported combination makes getInstance throw.
        Cipher cipher = Cipher.getInstance(ALGORITHM + "/" + MODE);
        // A null IV starts the cipher with the key alone.
        if (iv == null) {
            cipher.init(Cipher.DECRYPT_MODE, k);
        } else {
            cipher.init(Cipher.DECRYPT_MODE, k, new IvParameterSpec(iv));
        }
        // With base64 set, the input is read as Base64 text and decoded before decryption; a wrong
        // key or a length that is not a block multiple surfaces as an exception from doFinal.
        byte[] bt = cipher.doFinal(base64 ? Base64.decode(data, Base64.NO_WRAP)
                : data);
        // 处理NoPadding模式的尾部添加\0问题
        if (MODE.contains("NoPadding")) {
            // Cuts at the first zero byte, so plaintext that itself holds a zero byte comes back
            // shortened.
            bt = cutPadding(bt);
        }
        return bt;
    }

    /**
     * 解密RNG
     *
     * @param data
     * @return
     * @throws Exception
     */
    public static byte[] decryptRNG(byte[] data) throws Exception {
        // Uses the same static settings as decrypt, plus KEYSIZE for the derived key.
        return decryptRNG(data, KEYSIZE, KEY, IV, base64Enable);
    }

    /**
     * 解密RNG
     *
     * @param data
     * @param keySize //加密长度
     * @param key
     * @param iv      //向量IV,为null时不使用
     * @param base64  //是否启用base64进行解密
     * @return
     * @throws Exception
     */
    public static byte[] decryptRNG(byte[] data, int keySize, byte[] key,
                                    byte[] iv, boolean base64) throws Exception {
        // The cipher key is produced by a KeyGenerator fed with a SecureRandom built from the key
        // bytes, so the supplied key is used only as a seed here, never as the AES key itself.
        KeyGenerator keyGenerator = KeyGenerator.getInstance(ALGORITHM);
        SecureRandom random = new SecureRandom(key);
        keyGenerator.init(keySize, random);
        key = keyGenerator.generateKey().getEncoded();
        Key k = new SecretKeySpec(key, ALGORITHM);
        Cipher cipher = Cipher.getInstance(ALGORITHM + "/" + MODE);
        if (iv == null) {
            cipher.init(Cipher.DECRYPT_MODE, k);
        } else {
            cipher.init(Cipher.DECRYPT_MODE, k, new IvParameterSpec(iv));
        }
        byte[] bt = cipher.doFinal(base64 ? Base64.decode(data, Base64.NO_WRAP)
                : data);
        // 处理NoPadding模式的尾部添加\0问题
        if (MODE.contains("NoPadding")) {
            bt = cutPadding(bt);
        }
        return bt;
    }

    /**
     * 加密
     *
     * @param data
     * @return
     * @throws Exception
     */
    public static byte[] encrypt(byte[] data) throws Exception {
        // Reads the same static KEY, IV and base64Enable as decrypt.
        return encrypt(data, KEY, IV, base64Enable);
    }

    /**
     * @param data
     * @param key
     * @param iv     //向量IV,为null时不使用
     * @param base64 //是否启用base64加密
     * @return
     * @throws Exception
     */
    public static byte[] encrypt(byte[] data, byte[] key, byte[] iv,
                                 boolean base64) throws Exception {
        Key k = new SecretKeySpec(key, ALGORITHM);
        Cipher cipher = Cipher.getInstance(ALGORITHM + "/" + MODE);

        if (iv == null) {
            cipher.init(Cipher.ENCRYPT_MODE, k);
        } else {
            cipher.init(Cipher.ENCRYPT_MODE, k, new IvParameterSpec(iv));
        }

        // 处理NoPadding模式的尾部添加\0问题
        if (MODE.contains("NoPadding")) {
            // NoPadding accepts only whole blocks, so the plaintext is first zero-filled to a
            // block multiple.
            data = fixNoPadding(cipher, data);
        }

        byte[] bt = cipher.doFinal(data);
        // Base64 is applied after encryption, the reverse of decrypt, which decodes before
        // decrypting.
        if (base64) {
            bt = Base64.encode(bt, Base64.NO_WRAP);
        }
        return bt;
    }

    /**
     * 加密
     *
     * @param data
     * @return
     * @throws Exception
     */
    public static byte[] encryptRNG(byte[] data) throws Exception {
        return encryptRNG(data, KEYSIZE, KEY, IV, base64Enable);
    }

    /**
     * 加密
     *
     * @param data
     * @param keySize //加密长度
     * @param key
     * @param iv      //向量IV,为null时不使用
     * @param base64  //是否启用base64加密
     * @return
     * @throws Exception
     */
    public static byte[] encryptRNG(byte[] data, int keySize, byte[] key,
                                    byte[] iv, boolean base64) throws Exception {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(ALGORITHM);
        SecureRandom random = new SecureRandom(key);
        keyGenerator.init(keySize, random);
        key = keyGenerator.generateKey().getEncoded();
        Key k = new SecretKeySpec(key, ALGORITHM);
        Cipher cipher = Cipher.getInstance(ALGORITHM + "/" + MODE);
        if (iv == null) {
            cipher.init(Cipher.ENCRYPT_MODE, k);
        } else {
            cipher.init(Cipher.ENCRYPT_MODE, k, new IvParameterSpec(iv));
        }
        // 处理NoPadding模式的尾部添加\0问题
        if (MODE.contains("NoPadding")) {
            data = fixNoPadding(cipher, data);
        }

        byte[] bt = cipher.doFinal(data);
        if (base64) {
            bt = Base64.encode(bt, Base64.NO_WRAP);
        }
        // Unlike encrypt, the output becomes a String, is URL-encoded as UTF-8 so Base64 "+", "/"
        // and "=" turn into %2B, %2F and %3D, and is returned as bytes.
        String value = new String(bt);
        value = URLEncoder.encode(value, "utf-8");
        return value.getBytes();
    }

    // 处理NoPadding模式的尾部添加\0问题
    private static byte[] fixNoPadding(Cipher cipher, byte[] data) {
        int blocksize = cipher.getBlockSize();
        int plaintextLength = data.length;
        // With block size 16, 20 bytes gives 20 % 16 = 4, so the length becomes 20 + 12 = 32; a
        // 32-byte or empty input keeps its length.
        if (plaintextLength % blocksize != 0) {
            plaintextLength = plaintextLength
                    + (blocksize - (plaintextLength % blocksize));
        }
        // The new array starts as all zeros, so every byte past data.length is the "\0" fill that
        // cutPadding looks for.
        byte[] newData = new byte[plaintextLength];
        System.arraycopy(data, 0, newData, 0, data.length);
        return newData;
    }

    /**
     * 设置是否启用base64
     *
     * @param base64Enable
     */
    public static void setBase64Enable(boolean base64Enable) {
        // Affects only the short overloads; the full overloads take their own flag.
        AESUtil.base64Enable = base64Enable;
    }

    /**
     * 设置向量IV
     *
     * @param iv
     */
    public static void setIV(byte[] iv) {
        // Stores the given reference; null makes later short calls start the cipher without an IV.
        IV = iv;
    }

    /**
     * 设置密钥
     *
     * @param key
     */
    public static void setKey(byte[] key) {
        // Its length must suit AES for encrypt and decrypt, while the RNG variants only use it as
        // a seed.
        KEY = key;
    }

    /**
     * 设置加密长度
     *
     * @param keySize
     */
    public static void setKeySize(int keySize) {
        // Read only by encryptRNG and decryptRNG as the KeyGenerator size.
        KEYSIZE = keySize;
    }

    /**
     * 设置模式
     *
     * @param mode
     */
    public static void setMode(String mode) {
        // Every call checks this for "NoPadding" to turn on zero fill and trimming.
        MODE = mode;
    }

}
