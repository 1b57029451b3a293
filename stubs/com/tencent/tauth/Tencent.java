// Stand-in for the Tencent QQ Connect SDK's com.tencent.tauth.Tencent, not the vendor's code.
//
// There is no QQ app and no QQ authorization page here, so login() completes the sign-in itself:
// it posts on the main looper the answer the authorization page would return. The identity is
// made here: openid = 32 upper-case hex digits derived from the app id and the device's
// ANDROID_ID (the same app on the same device gets the same openid again), a fresh random
// access_token, expires_in = 90 days in seconds.
// What the user does on the authorization page is the static field userResponse:
// COMPLETE (default) -> listener.onComplete(json), CANCEL -> listener.onCancel(),
// ERROR -> listener.onError(UiError). Set it before login() to reach the cancel and error paths.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class Tencent {

    public enum UserResponse { COMPLETE, CANCEL, ERROR }

    public static volatile UserResponse userResponse = UserResponse.COMPLETE;

    private static boolean isPermissionGranted;
    private static Tencent instance;

    private final Context context;
    private final QQToken qqToken;

    private Tencent(String appId, Context context) {
        this.context = context;
        this.qqToken = new QQToken(appId);
    }

    public static void setIsPermissionGranted(boolean granted) {
        isPermissionGranted = granted;
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        if (instance == null || !instance.qqToken.getAppId().equals(appId)) {
            instance = new Tencent(appId, context);
        }
        return instance;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final UserResponse response = userResponse;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response == UserResponse.CANCEL) {
                    listener.onCancel();
                } else if (response == UserResponse.ERROR) {
                    listener.onError(new UiError(-6, "授权失败", null));
                } else {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("ret", 0);
                        json.put("openid", md5Upper(qqToken.getAppId() + "|" + androidId()));
                        json.put("access_token", randomHexUpper(16));
                        json.put("expires_in", "7776000");
                        listener.onComplete(json);
                    } catch (JSONException e) {
                        listener.onError(new UiError(-4, e.getMessage(), null));
                    }
                }
            }
        });
        return 0;
    }

    /** login() delivers its answer itself (no authorization activity exists), so no activity result is QQ's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public boolean isSessionValid() {
        return qqToken.isSessionValid();
    }

    public void logout(Context context) {
        qqToken.setAccessToken(null, "0");
        qqToken.setOpenId(null);
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    private String androidId() {
        return String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    private static String md5Upper(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return toHexUpper(digest);
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomHexUpper(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        return toHexUpper(b);
    }

    private static String toHexUpper(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) {
            sb.append(String.format("%02X", x));
        }
        return sb.toString();
    }
}
