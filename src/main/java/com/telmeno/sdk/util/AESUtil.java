/*
 * Encrypts and decrypts byte arrays with AES through javax.crypto, optionally wrapping the
 * ciphertext in Base64. Key, IV, mode, key size and the Base64 switch live in static fields. The
 * setters change these fields for every later call. The one-argument methods read all of them,
 * while the longer overloads take key, IV and the Base64 switch as arguments but still use the
 * shared MODE. The RNG variants use the key only as a seed for a KeyGenerator, so their output
 * does not match that of the plain methods. When MODE contains NoPadding, input is zero-filled to
 * a block multiple on encrypt and cut at the first zero on decrypt.
 */
package com.telmeno.sdk.util;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * MODE is appended to "AES/" to form the Cipher transformation, and the NoPadding test is a plain
 * substring check on it. KEY is used directly as the key by decrypt and encrypt, so it must be 16,
 * 24 or 32 bytes. IV is null by default, so init runs without a parameter spec; ECB rejects a spec
 * at init. KEYSIZE is read only by the RNG variants.
 */
public final class AESUtil {
    // 算法

    private final static String ALGORITHM = "AES";
    // 算法/模式/补码方式
    private static String MODE = "ECB/PKCS5Padding";
    // 默认密钥设置

    public static byte[] KEY = "YOUR_AES_KEY_16B".getBytes();
    // 默认算法参数设置
    private static byte[] IV;
    // 默认密钥长度设置
    private static int KEYSIZE = 128;
    // 是否需要base64转码
    private static boolean base64Enable = true;

    /**
     * Decrypts with the shared settings. Content is Base64 text when base64Enable is true and raw
     * ciphertext otherwise. A wrong key or bad PKCS5 padding surfaces as an exception from
     * doFinal.
     */
    public static byte[] decrypt(byte[] content) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(KEY, ALGORITHM);
        Cipher cipher = Cipher.getInstance(ALGORITHM + "/" + MODE);
        // 如果使用了IV向量，应该先将IV转换为向量后，使用init(mode, key, algSpec)进行初始化
        if (IV != null) {
            AlgorithmParameterSpec algSpec = new IvParameterSpec(IV);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, algSpec);
        } else {
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        }
        // Both branches Base64-decode in the same way. Only the NoPadding case adds cutPadding,
        // because without PKCS5 the zero fill added by encryption is still present.
        return MODE.contains("NoPadding") ? cutPadding(cipher.doFinal(base64Enable ? Base64.decode(content, Base64.NO_WRAP)
                : content)) : cipher.doFinal(base64Enable ? Base64.decode(content, Base64.NO_WRAP) : content);
    }

    /**
     * Same steps as decrypt(byte[]) but with a caller-supplied key, IV and Base64 flag; MODE is
     * still the shared static field.
     */
    public static byte[] decrypt(byte[] content, byte[] key, byte[] iv, boolean base64Enable) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(key, ALGORITHM);
        Cipher cipher = Cipher.getInstance(ALGORITHM + "/" + MODE);
        if (iv != null) {
            AlgorithmParameterSpec algSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, algSpec);
        } else {
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        }
        return MODE.contains("NoPadding") ? cutPadding(cipher.doFinal(base64Enable ? Base64.decode(content, Base64.NO_WRAP)
                : content)) : cipher.doFinal(base64Enable ? Base64.decode(content, Base64.NO_WRAP) : content);
    }

    /**
     * 随机数方式解密内容,
     *
     * <pre>
     * 密钥为默认值。 密钥长度默认为128.
     * </pre>
     */
    public static byte[] decryptRNG(byte[] content) throws Exception {
        return decryptRNG(content, KEYSIZE, KEY, IV, base64Enable);
    }

    /**
     * The key bytes seed a SecureRandom that drives KeyGenerator, and the generated key of keySize
     * bits (128, 192 or 256) does the decryption. The input must be Base64 text when enabled,
     * without the URL encoding that encryptRNG adds.
     */
    public static byte[] decryptRNG(byte[] content, int keySize, byte[] key, byte[] iv, boolean base64Enable) throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance(ALGORITHM);
        // key长度设置，默认为128
        kgen.init(keySize, new SecureRandom(key));
        // 密钥
        key = kgen.generateKey().getEncoded();
        SecretKeySpec skeySpec = new SecretKeySpec(key, ALGORITHM);
        Cipher cipher = Cipher.getInstance(ALGORITHM + "/" + MODE);
        // 如果使用了IV向量，应该先将IV转换为向量后，使用init(mode, key, algSpec)进行初始化
        if (iv != null) {
            AlgorithmParameterSpec algSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, algSpec);
        } else {
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        }
        return MODE.contains("NoPadding") ? cutPadding(cipher.doFinal(base64Enable ? Base64.decode(content, Base64.NO_WRAP)
                : content)) : cipher.doFinal(base64Enable ? Base64.decode(content, Base64.NO_WRAP) : content);
    }

    /**
     * 加密内容,
     *
     * <pre>
     * 密钥为默认值。默认填充方式为PKCS5Padding 。
     * </pre>
     */
    public static byte[] encrypt(byte[] content) throws Exception {
        return encrypt(content, KEY, IV, base64Enable);
    }

    /**
     * In NoPadding modes the input is zero-filled first, since such a cipher rejects input that is
     * not a whole number of blocks. The output is Base64 with NO_WRAP, with no line breaks, when
     * enabled.
     */
    public static byte[] encrypt(byte[] content, byte[] key, byte[] iv, boolean base64Enable) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(key, ALGORITHM);
        Cipher cipher = Cipher.getInstance(ALGORITHM + "/" + MODE);
        // 如果使用了IV向量，应该先将IV转换为向量后，使用init(mode, key, algSpec)进行初始化
        if (iv != null) {
            AlgorithmParameterSpec algSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, algSpec);
        } else {
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        }
        byte[] encryptedContent = cipher.doFinal(MODE.contains("NoPadding") ? fixNoPadding(cipher, content) : content);
        return base64Enable ? Base64.encode(encryptedContent, Base64.NO_WRAP) : encryptedContent;
    }

    /**
     * 随机数方式加密内容,
     *
     * <pre>
     * 密钥为默认值。 密钥长度默认为128
     * 默认填充方式为PKCS5Padding 。
     * </pre>
     */
    public static byte[] encryptRNG(byte[] content) throws Exception {
        return encryptRNG(content, KEYSIZE, KEY, IV, base64Enable);
    }

    /**
     * Uses the same key derivation as decryptRNG, so both sides need the same seed, key size and
     * generator behavior for the keys to match.
     */
    public static byte[] encryptRNG(byte[] content, int keySize, byte[] key, byte[] iv, boolean base64Enable) throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance(ALGORITHM);
        // key长度设置，默认为128
        kgen.init(keySize, new SecureRandom(key));
        // 密钥
        key = kgen.generateKey().getEncoded();
        SecretKeySpec skeySpec = new SecretKeySpec(key, ALGORITHM);
        Cipher cipher = Cipher.getInstance(ALGORITHM + "/" + MODE);
        // 如果使用了IV向量，应该先将IV转换为向量后，使用init(mode, key, algSpec)进行初始化
        if (iv != null) {
            AlgorithmParameterSpec algSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, algSpec);
        } else {
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        }
        byte[] encryptedContent = cipher.doFinal(MODE.contains("NoPadding") ? fixNoPadding(cipher, content) : content);
        // Unlike encrypt, this URL-encodes the Base64 text as UTF-8 before returning bytes, so +,
        // / and = come back as %2B, %2F and %3D.
        return URLEncoder.encode(new String(base64Enable ? Base64.encode(encryptedContent, Base64.NO_WRAP) : encryptedContent),
                "utf-8").getBytes();
    }

    // NoPadding 模式下用 0 补齐到块大小的整数倍
    private static byte[] fixNoPadding(Cipher cipher, byte[] content) {
        // Example with a 16-byte block: 20 bytes give a tail of 4 and grow to 32, with bytes 20 to
        // 31 left as zero. 16 bytes stay 16, and 0 bytes stay 0.
        int blockSize = cipher.getBlockSize();
        int contentLength = content.length;
        int tail = contentLength % blockSize;
        if (tail != 0) {
            contentLength += (blockSize - tail);
        }
        byte[] newContent = new byte[contentLength];
        System.arraycopy(content, 0, newContent, 0, content.length);
        return newContent;
    }

    // 去掉解密结果中第一个 \0 及之后的补齐内容
    private static byte[] cutPadding(byte[] content) {
        // The bytes are read as text in the platform charset and cut at the first NUL, so a
        // plaintext that itself holds a zero byte is cut there too.
        String text = new String(content);
        int length = text.indexOf("\0");
        if (length != -1) {
            byte[] resultByte = new byte[length];
            System.arraycopy(content, 0, resultByte, 0, length);
            return resultByte;
        } else {
            return content;
        }
    }

    public static void setKey(byte[] key) {
        // The array is stored as given, so changing its contents later also changes the key used
        // by the default methods.
        AESUtil.KEY = key;
    }

    public static void setIV(byte[] iv) {
        AESUtil.IV = iv;
    }

    public static void setKeySize(int keySize) {
        KEYSIZE = keySize;
    }

    public static void setBase64Enable(boolean base64Enable) {
        AESUtil.base64Enable = base64Enable;
    }

    public static void setMode(String mode) {
        // Expects the mode/padding part only, for example CBC/NoPadding, because it is appended
        // after "AES/".
        MODE = mode;
    }

}
