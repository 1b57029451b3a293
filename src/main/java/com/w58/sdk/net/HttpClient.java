/*
 * Posts a string body to a URL, reads the reply, AES-decrypts it and reports the text or an error
 * through an AyHttpListener. The endpoint helpers each start a new thread that calls post with
 * Constants.API_BASE_URL plus a fixed path. This means listener callbacks run on that worker
 * thread, not on the caller's. A non-200 status gives onFail with a fixed message, and an
 * exception gives onFail with its message. trustAllHosts installs a TLS context built from the
 * platform defaults, and DO_NOT_VERIFY delegates to the platform hostname verifier.
 */
package com.w58.sdk.net;

import com.telmeno.sdk.util.Constants;
import com.telmeno.sdk.util.MgLog;
import com.w58.sdk.utils.AESUtil;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public class HttpClient {
    /**
     * Runs synchronously and blocks on the network. A null listener is allowed, because every
     * callback is guarded.
     */
    public static void post(String stringurl, String params, AyHttpListener listener) {
        try {

            URL url = new URL(stringurl);
            MgLog.msg("baseUrl: " + stringurl);
            MgLog.msg("params: " + params);
            HttpURLConnection conn;
            // The protocol test ignores case. Both branches open the connection the same way, and
            // the cast only narrows the type for HTTPS.
            if (url.getProtocol().toUpperCase().equals("HTTPS")) {
                conn = (HttpsURLConnection) url.openConnection();
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setRequestMethod("POST");// 提交模式
            // 发送POST请求必须设置如下两行
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // 获取URLConnection对象对应的输出流
            // 发送请求参数，结束时关闭输出流
            try (BufferedWriter printout = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()))) {
                printout.write(params);
            }
            // 开始获取数据
            if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                String inputStreamString = streamToString(conn.getInputStream());
                // A read error thrown by streamToString is reported through onFail below.
                String resDecrypt = new String(AESUtil.decrypt(inputStreamString.getBytes()));
                if (listener != null) {

                    listener.onSucc(resDecrypt);
                }
            } else if (listener != null) {
                listener.onFail("网络错误");
            }
            conn.disconnect();
        } catch (Exception e) {
            if (listener != null) {
                // getMessage can be null, so onFail may receive null. An exception thrown by the
                // listener's own onSucc also lands here, so onFail can run after onSucc.
                listener.onFail(e.getMessage());
            }
            e.printStackTrace();
        }
    }

    /**
     * Decodes with the platform default charset. A read error is thrown to the caller, and the
     * stream is closed either way.
     */
    public static String streamToString(InputStream is) throws IOException {
        try (InputStream in = is) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 将输入流转移到内存输出流中
            byte[] buffer = new byte[1024];
            int len;
            // Reads 1024-byte chunks until read returns -1, so an empty stream yields "". Decoding
            // happens only after all bytes are collected, so a multi-byte character split across
            // chunks still decodes whole.
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.close();
            is.close();

            // 将内存流转换为字符串返回
            return new String(baos.toByteArray());
        }
    }

    /**
     * Captured once when the class loads, so later changes to the default verifier do not affect
     * it.
     */
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Delegates every check to PLATFORM_VERIFIER, so it accepts exactly the hosts the platform
     * default accepted at class load.
     */
    public static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return PLATFORM_VERIFIER.verify(hostname, session);
        }
    };

    public static void trustAllHosts() {
        // Install a TLS context using the platform's default trust managers
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key and trust managers make the provider use its default ones. The resulting
            // factory then applies to every HttpsURLConnection created afterwards in the process.
            // A failure is only printed.
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection
                    .setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both methods are called on the thread that runs post, which is a new worker thread when the
     * call comes from the endpoint helpers.
     */
    public interface AyHttpListener {
        void onSucc(String result);

        void onFail(String error);
    }

    /**
     * Returns at once. Each call starts its own thread, so concurrent calls have no ordering and
     * their callbacks may arrive in any order.
     */
    public static void comlpexLogin(final String body
            , final AyHttpListener listener) {
        final String url = Constants.API_BASE_URL + "/v1.complex_login/index.html";
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(url, body, listener);
            }
        }).start();
    }

    public static void comlpexPay(final String body
            , final AyHttpListener listener) {
        final String url = Constants.API_BASE_URL + "/v1.complex_pay/index.html";
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(url, body, listener);
            }
        }).start();
    }

    /**
     * Same thread-per-call pattern as comlpexLogin, against the MD5 verify endpoint; the body is
     * sent unchanged.
     */
    public static void checkMd5(final String body
            , final AyHttpListener listener) {
        final String url = Constants.API_BASE_URL + "/v2.verify/checkMd5.html";
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(url, body, listener);
            }
        }).start();
    }

    /**
     * Same pattern, against the getSpecialParam path of the login endpoint; the caller builds the
     * body.
     */
    public static void comlpexLoginOpenId(final String body
            , final AyHttpListener listener) {
        final String url = Constants.API_BASE_URL + "/v1.complex_login/getSpecialParam";
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(url, body, listener);
            }
        }).start();
    }

    /**
     * Same pattern; the role data must already be serialized into the body string by the caller.
     */
    public static void uploadRoleInfo(final String body
            , final AyHttpListener listener) {


        final String url = Constants.API_BASE_URL + "/v2.role/add";
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(url, body, listener);
            }
        }).start();
    }

}
