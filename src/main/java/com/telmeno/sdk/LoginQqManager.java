/*
 * Holds a single Tencent QQ SDK client used for login and logout. initLogin must run first. It
 * creates the client only when the "qqAppId" asset value is non-empty, and login and logout do
 * nothing while the client is null.
 */
package com.telmeno.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.telmeno.sdk.mvp.presenter.LoginUserNameFragmentPresenter;
import com.tencent.tauth.Tencent;
import com.w58.sdk.utils.FileUtil;

public class LoginQqManager {
    private static LoginQqManager loginQqManager;
    private Tencent mTencent;

    private LoginQqManager() {
    }

    public static LoginQqManager getInstance() {
        if (loginQqManager == null) {
            synchronized (LoginQqManager.class) {
                if (loginQqManager == null) {
                    loginQqManager = new LoginQqManager();
                }
            }
        }
        return loginQqManager;
    }

    public Tencent getTencent() {
        return mTencent;
    }

    public void initLogin(Context context) {
        // The permission flag is set before the client is created.
        Tencent.setIsPermissionGranted(true);
        String qqAppId = FileUtil.assetFileName(context, "qqAppId");
        if (!TextUtils.isEmpty(qqAppId)) {
            mTencent = Tencent.createInstance(qqAppId, context.getApplicationContext());
        }
    }

    public void login(Activity activity, LoginUserNameFragmentPresenter.LoginListener loginListener) {
        if (mTencent == null) {
            return;
        }
        // Both branches start a login with scope "all". A valid session is ended first, so every
        // call runs a fresh login that reports to the listener.
        if (!mTencent.isSessionValid()) {
            mTencent.login(activity, "all", loginListener);
        } else {
            // 已有会话时先注销，再重新登录
            mTencent.logout(activity);
            mTencent.login(activity, "all", loginListener);
        }
    }

    public void logout(Context context) {
        if (mTencent == null) {
            return;
        }
        // Logs out only when there is a live session, so calling this repeatedly does nothing
        // further.
        if (mTencent.isSessionValid()) {
            mTencent.logout(context);
        }
    }

}
