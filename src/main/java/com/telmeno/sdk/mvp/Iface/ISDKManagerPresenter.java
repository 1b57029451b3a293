/*
 * Results reach the game through listener and callback objects, never through return values.
 * setGameRoleInfo takes the same parameters, in the same order, as
 * IOperationRoleInfoPresenter.operationRole. The float-view calls split into initFloatView,
 * showFloatView, hideFloatView and removeFloatView.
 */
package com.telmeno.sdk.mvp.Iface;

import android.content.Context;

import com.telmeno.sdk.listener.OnExitListener;
import com.telmeno.sdk.listener.OnLoginListener;
import com.telmeno.sdk.listener.OnLogoutListener;
import com.telmeno.sdk.listener.OnPayResultListenter;
import com.w58.sdk.listener.OnUploadCallback;
import com.w58.sdk.listener.OnVerifiedInfoCallback;

/**
 * The SDK's entry points as SDkManager calls them.
 */
public interface ISDKManagerPresenter {

    void init(Context context);

    void showLogin(Context context, OnLoginListener listener);

    void setUserLogoutListener(OnLogoutListener listener);

    /**
     * money is a double. Every other pay detail is a string, and the result arrives through
     * OnPayResultListenter.
     */
    void showPay(Context context, double money, String roleid, String rolename, String rolelevel, String serverid,
                 String productname, String attach, String servername, OnPayResultListenter listener);

    void logout(Context context);

    void exit(Context context, OnExitListener listener);

    void hideFloatView();

    void recycle(Context context);

    void removeFloatView();

    /**
     * The verified info comes back asynchronously through OnVerifiedInfoCallback.
     */
    void queryVerifiedInfo(Context context, OnVerifiedInfoCallback callback);

    void initFloatView(Context context);

    void showFloatView(Context context);

    void setGameRoleInfo(Context context, String serverID, String serverName, String gameRoleName, String gameRoleID,
                         String gameRoleBalance, String vipLevel, String gameRoleLevel, String partyName,
                         String roleCreateTime, boolean createRole, OnUploadCallback callback);
}
