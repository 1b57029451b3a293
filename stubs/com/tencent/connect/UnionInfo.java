// Stand-in for the Tencent QQ Connect SDK's com.tencent.connect.UnionInfo, not the vendor's code.
// getUnionId answers on the main looper with {"unionid": "UID_" + 32 hex digits derived from the
// token's openid} (stable for the same openid), or onError when the token holds no valid session.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;

public class UnionInfo {

    private final QQToken qqToken;

    public UnionInfo(Context context, QQToken qqToken) {
        this.qqToken = qqToken;
    }

    public void getUnionId(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (qqToken == null || !qqToken.isSessionValid()) {
                    listener.onError(new UiError(100030, "token 无效", null));
                    return;
                }
                try {
                    JSONObject json = new JSONObject();
                    json.put("client_id", qqToken.getAppId());
                    json.put("openid", qqToken.getOpenId());
                    json.put("unionid", "UID_" + md5Upper("unionid|" + qqToken.getOpenId()));
                    listener.onComplete(json);
                } catch (JSONException e) {
                    listener.onError(new UiError(-4, e.getMessage(), null));
                }
            }
        });
    }

    private static String md5Upper(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02X", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
