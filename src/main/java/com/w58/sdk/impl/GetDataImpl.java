/*
 * Sends an encrypted request bean to a URL by POST, turns the encrypted reply into plain text, and
 * parses login or pay JSON into result objects. login and pay each call doRequest and then
 * parseIs2Str. doRequest opens a connection, stores it in the shared urlConn field and returns its
 * response stream. parseIs2Str reads that stream, AES-decrypts it and disconnects the connection
 * held in urlConn. Because one instance holds one connection field, a request must be fully read
 * before the next one starts. parseLoginResult and parsePayResult take the decrypted string that
 * login or pay returned.
 */
package com.w58.sdk.impl;

import android.content.Context;

import com.w58.sdk.bean.BaseBean;
import com.w58.sdk.bean.LoginBean;
import com.w58.sdk.bean.PayBean;
import com.w58.sdk.listener.LoginResultParam;
import com.w58.sdk.listener.PayResultParam;
import com.w58.sdk.utils.AESUtil;
import com.w58.sdk.utils.EncryptInterceptor;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDataImpl {

    /**
     * Written by each doRequest call and disconnected in parseIs2Str's finally block, so it always
     * refers to the most recently opened connection.
     */
    HttpURLConnection urlConn = null;

    private static GetDataImpl instance;

    private GetDataImpl() {

    }

    /**
     * The body is the EncryptInterceptor output, turned into a String and written with writeBytes.
     * Any exception is printed and gives null, so callers receive a null stream when connecting,
     * writing or reading fails. HttpURLConnection.getInputStream also throws for error status
     * codes, so those end in null as well.
     */
    private InputStream doRequest(Context context, String requestUrl, BaseBean beanParam) {

        URL url;
        try {
            url = new URL(requestUrl);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setDoOutput(true);
            urlConn.setDoInput(true);
            urlConn.setRequestMethod("POST");
            urlConn.setUseCaches(false);
            urlConn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            urlConn.connect();

            DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());

            byte[] bytesRaw = new EncryptInterceptor().encrypt(context, beanParam);
            dos.writeBytes(new String(bytesRaw, "utf-8"));
            dos.flush();
            dos.close();
            System.out.println(beanParam);
            return urlConn.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static GetDataImpl getInstance() {
        if (instance == null) {
            instance = new GetDataImpl();
        }
        return instance;
    }

    /**
     * Collects all bytes, decodes them with the platform default charset, re-encodes them for
     * AESUtil.decrypt, and decodes the result again. Any exception leaves output null. A null
     * stream from doRequest fails at the first read and takes the NullPointerException branch, so
     * the method returns null.
     */
    private String parseIs2Str(InputStream is) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len = -1;
        String encrypted = null;
        String output = null;
        try {
            while ((len = is.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            encrypted = new String(baos.toByteArray());
            byte[] bytesReadAES = AESUtil.decrypt(encrypted.getBytes());
            output = new String(bytesReadAES);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the stream and disconnects the connection that the latest doRequest stored.
            // This step must run after the read, or the response would be cut off.
            try {
                if (is != null) {
                    is.close();
                }
                baos.close();

                urlConn.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return output;
    }

    public String login(Context context, String url, LoginBean beanParam) {
        InputStream is = doRequest(context, url, beanParam);
        return parseIs2Str(is);
    }

    /**
     * Example: {"code":1,"data":{"username":"a","logintime":"1600"}} gives a result with username
     * "a", logintime 1600, and "" for sign, token and extparam. Any other code, a missing data
     * object or a null username gives null.
     */
    public LoginResultParam parseLoginResult(String str) throws JSONException{
        JSONObject jsonObject = new JSONObject(str);
        // A missing or JSON-null code becomes -1. Non-numeric text becomes 0 through optInt. Both
        // fail the code == 1 test.
        int code = jsonObject.isNull("code") ? -1 : jsonObject.optInt("code");
        String msg = jsonObject.optString("message");
        JSONObject dataJsonObj = jsonObject.optJSONObject("data");
        if (code == 1 && dataJsonObj != null && !dataJsonObj.isNull("username")) {
            LoginResultParam resultParam = new LoginResultParam();
            String username = dataJsonObj.optString("username");
            resultParam.setUsername(username);
            // getString throws JSONException when logintime is absent, and that exception reaches
            // the caller. Text that is not a whole number throws NumberFormatException from
            // Long.parseLong.
            resultParam.setLogintime(Long.parseLong(dataJsonObj.getString("logintime")));
            resultParam.setSign(dataJsonObj.optString("sign"));
            resultParam.setToken(dataJsonObj.optString("token"));
            resultParam.setExtparam(dataJsonObj.optString("extparam"));
            username.indexOf("___");
            return resultParam;
        } else {
            System.out.println("prefix error: " + code + "  " + msg);
            return null;
        }
    }

    public PayResultParam parsePayResult(String str) throws JSONException {
        JSONObject jsonObject = new JSONObject(str);
        int code = jsonObject.isNull("code") ? -1 : jsonObject.optInt("code");
        String msg = jsonObject.optString("message");
        JSONObject dataJsonObj = jsonObject.optJSONObject("data");
        // Unlike login, only code 1 and a data object are required. A missing username or orderid
        // becomes "" through optString.
        if (code == 1 && dataJsonObj != null) {
            PayResultParam resultParam = new PayResultParam();
            String username = dataJsonObj.optString("username");
            String orderId = dataJsonObj.optString("orderid");
            resultParam.setUsername(username);
            resultParam.setOrderId(orderId);
            return resultParam;
        } else {
            System.out.println("prefix error: " + code + "  " + msg);
            return null;
        }
    }

    public String pay(Context context, String url, PayBean beanParam) {
        InputStream is = doRequest(context, url, beanParam);
        return parseIs2Str(is);
    }

}
