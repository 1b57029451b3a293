/*
 * Declares the calls a game makes into the SDK: application setup, forwarding of its activity
 * lifecycle events, back-key and exit handling, login and logout, payment, real-name verification
 * lookup and role data upload. Results of the asynchronous operations come back through the
 * listener interfaces. Examples are OnLoginCallback, which receives a LoginResultParam, and
 * OnPayCallback, which receives a code and message. The one-argument login overload takes no
 * callback, so its outcome is not delivered through any listener in this interface.
 */
package com.w58.sdk.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.w58.sdk.bean.RoleInfo;
import com.w58.sdk.listener.OnExitCallback;
import com.w58.sdk.listener.OnLoginCallback;
import com.w58.sdk.listener.OnLogoutCallback;
import com.w58.sdk.listener.OnPayCallback;
import com.w58.sdk.listener.OnUploadCallback;
import com.w58.sdk.listener.OnVerifiedInfoCallback;
import com.w58.sdk.listener.PayParam;

import org.json.JSONObject;

/**
 * <pre>
 * 描述：W58SDK与外部gameApps对接接口
 * </pre>
 */
public interface W58SDKImpl {

    /**
     * sdk初始化
     */
    void initApplication(Context application);

    /**
     * Takes both the hosting activity and the base context it is being attached with, so an
     * implementation can act before the activity's own setup.
     */
    void attachBaseContext(Activity activity, Context base);

    /**
     * 游戏activity生命周期方法中调用
     */
    void onCreate(Context base);

    /**
     * 游戏activity生命周期方法中调用
     */
    void onDestroy(Context base);

    /**
     * 游戏activity生命周期方法中调用
     */
    void onStart(Context base);

    /**
     * 游戏activity生命周期方法中调用
     */
    void onPause(Context base);

    /**
     * 游戏activity生命周期方法中调用
     */
    void onResume(Context base);

    /**
     * 游戏activity生命周期方法中调用
     */
    void onStop(Context base);

    /**
     * 游戏activity生命周期方法中调用
     */
    void onRestart(Context base);

    /**
     * 游戏activity生命周期方法中调用
     *
     * @param newConfig 当前手机配置
     */
    void onConfigurationChanged(Context base, Configuration newConfig);

    /**
     * 游戏activity生命周期方法中调用
     */
    void onRequestPermissionsResult(Activity base, int requestCode, String[] permissions, int[] grantResults);

    /**
     * 游戏activity生命周期方法中调用
     */
    void onActivityResult(Context base, int requestCode, int resultCode, Intent data);

    /**
     * Forwards the intent the activity received, with the same context argument as the other
     * lifecycle calls.
     */
    void onNewIntent(Context base, Intent intent);

    /**
     * 按下返回键时调用
     */
    void onBackPressed(Context base);

    /**
     * 退出游戏
     */
    void exit(final Context base, final OnExitCallback onExitCallback);

    /**
     * @param showDialog 是否弹登陆框
     */
    void login(Context base, boolean showDialog);

    /**
     * 获取登陆信息
     *
     * @param showDialog 是否弹登陆框
     */
    void login(Context context, boolean showDialog, OnLoginCallback listener);


    /**
     * 给游戏用户设置退出时的回调
     */
    void setUserLogoutCallback(OnLogoutCallback onLogoutCallback);

    /**
     * 退出
     */
    void logout(Context context);

    /**
     * 支付
     */
    void pay(Context context, PayParam param, OnPayCallback listener);

    /**
     *获取实名认证信息
     */
    void getVerifiedInfo(Context context, OnVerifiedInfoCallback callback);

    /**
     * 上传游戏角色信息
     */
    void updateGameRoleData(Context context, RoleInfo info, OnUploadCallback callback);

    /**
     * Returns a JSONObject; this interface places no rules on its content or on when it is set.
     */
    JSONObject getExtJson();
}
