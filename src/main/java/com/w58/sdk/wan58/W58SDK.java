/*
 * Adapts the host game's lifecycle and account calls onto the SDkManager singleton. onCreate sets
 * up the manager, shows the agreement popup, records the screen orientation in
 * Constants.SCREEN_TYPE and requests a notice that may open NotifyActivity. Login waits until the
 * agreement popup is accepted: until then the latest request is stored in onceLogin and replayed
 * from the accept handler, which also starts OaidManager. Login, pay, exit and logout results are
 * translated from the manager's listeners into the caller's callbacks. Several methods skip their
 * work while sdkmanager is still null, so initApplication or onCreate must run first.
 */
package com.w58.sdk.wan58;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.telmeno.sdk.AppLogManager;
import com.telmeno.sdk.DeviceManager;
import com.telmeno.sdk.OaidManager;
import com.telmeno.sdk.SDkManager;
import com.telmeno.sdk.bean.BaseResponse;
import com.telmeno.sdk.bean.NotifyBean;
import com.telmeno.sdk.constants.Constants;
import com.telmeno.sdk.entity.BaseRequset;
import com.telmeno.sdk.listener.LoginResult;
import com.telmeno.sdk.listener.OnExitListener;
import com.telmeno.sdk.listener.OnLoginListener;
import com.telmeno.sdk.listener.OnLogoutListener;
import com.telmeno.sdk.listener.OnPayResultListenter;
import com.telmeno.sdk.mvp.model.ScreenType;
import com.telmeno.sdk.service.net.serviceapi.DefaultObserver;
import com.telmeno.sdk.service.net.serviceapi.ServiceApi2;
import com.telmeno.sdk.ui.NotifyActivity;
import com.telmeno.sdk.ui.PopupWindowAgreement;
import com.telmeno.sdk.util.MgLog;
import com.w58.sdk.bean.RoleInfo;
import com.w58.sdk.impl.W58SDKImpl;
import com.w58.sdk.listener.LoginResultParam;
import com.w58.sdk.listener.OnExitCallback;
import com.w58.sdk.listener.OnLoginCallback;
import com.w58.sdk.listener.OnLogoutCallback;
import com.w58.sdk.listener.OnPayCallback;
import com.w58.sdk.listener.OnUploadCallback;
import com.w58.sdk.listener.OnVerifiedInfoCallback;
import com.w58.sdk.listener.PayParam;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * Holds per-instance state (the agreement flag, the pending login, the manager reference and the
 * stored listener), so login gating lives in whichever instance the game keeps.
 */
public class W58SDK implements W58SDKImpl {

    /**
     * Stays false until the user taps accept in the agreement popup, and nothing here sets it back
     * to false; both login overloads read it to decide whether to run now or defer.
     */
    private boolean isAgreement=false;

    /**
     * Builds a new popup on each call. Its accept handler sets isAgreement, starts OaidManager
     * with the same context and then runs any deferred login, so the flag is already true when the
     * replayed login checks it.
     */
    private PopupWindowAgreement getPopupWindowAgreement(Context context){
        PopupWindowAgreement popupWindowAgreement=new PopupWindowAgreement(context);
        popupWindowAgreement.setOnAgreementClick(() -> {
            isAgreement=true;
            OaidManager.getInstance().initSdk(context);
            // onceLogin is null when no login was requested before acceptance, and the runnable
            // clears itself after replaying.
            if (onceLogin!=null){
                onceLogin.run();
            }
        });
        return popupWindowAgreement;
    }

    /**
     * Only the latest pre-acceptance login is kept: each deferred call overwrites it, so two early
     * calls replay once, with the second call's arguments.
     */
    private Runnable onceLogin=null;

    /**
     * 初始化，必须在 Application 中调用
     *
     * @param context
     */
    @Override
    public void initApplication(Context context) {
        // The singleton is fetched lazily, so either initApplication or onCreate can be the first
        // entry point.
        if (sdkmanager == null) {
            sdkmanager = SDkManager.getInstance();
        }
        sdkmanager.initApplication(context);
        MgLog.msg("检测到 init 使用 必须在 Application 中初始化");
    }

    @Override
    public void attachBaseContext(Activity activity, Context base) {

        MgLog.msg("检测到 attachBaseContext");

    }

    /**
     * Assigned by initApplication or onCreate and null until one of them runs; the null-guarded
     * methods below then do nothing.
     */
    private SDkManager sdkmanager;

    @Override
    public void onCreate(Context activity) {
        if (sdkmanager == null) {
            sdkmanager = SDkManager.getInstance();
        }
        // 初始化
        sdkmanager.init(activity);

        // 初始化浮窗
        sdkmanager.initFloatView(activity);
        // The cast requires onCreate to receive an Activity, because the popup anchors on its
        // decor view; any other Context throws ClassCastException here, before the orientation and
        // notice steps.
        getPopupWindowAgreement(activity)
                .show(((Activity)activity).getWindow().getDecorView());
        //横竖屏判断
        int orientation = activity.getResources().getConfiguration().orientation; //获取屏幕方向
        // Only portrait and landscape are mapped; an undefined orientation leaves
        // Constants.SCREEN_TYPE at whatever value it already held.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            Constants.SCREEN_TYPE = ScreenType.SCREEN_PORT;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Constants.SCREEN_TYPE = ScreenType.SCREEN_LAND;
        }
        // Fire-and-forget: the request completes asynchronously, after onCreate has returned.
        notifyRequset(activity);
        MgLog.msg("检测到 onCreate 使用");
    }

    /**
     * Set by onStop just before its reflective onPause call. The next onPause on this instance
     * clears it and returns without its own reflective step.
     */
    private boolean callStackByOnStop = false;

    @Override
    public void onStart(Context activity) {

        MgLog.msg("检测到 onStart");

    }

    @Override
    public void onResume(Context activity) {

        MgLog.msg("检测到 onResume");

    }

    @Override
    public void onPause(Context activity) {

        MgLog.msg("检测到 onPause");

        // Non-Activity contexts only get the log line.
        if (activity instanceof Activity) {
            Activity currentActivity = (Activity) activity;
            if (callStackByOnStop) {
                // 如果是由 onStop 调用的 onPause，直接返回
                callStackByOnStop = false;
                return;
            }
            try {
                // The method is looked up on Activity.class, but Method.invoke dispatches through
                // the instance, so any override in the game's Activity subclass runs. All three
                // reflection failures are logged and swallowed.
                Method method = Activity.class.getDeclaredMethod("onResume");
                method.setAccessible(true);
                method.invoke(currentActivity);
            } catch (NoSuchMethodException e) {
                MgLog.msg("onResume 方法未找到: " + e.getMessage());
            } catch (IllegalAccessException e) {
                MgLog.msg("无法访问 onResume 方法: " + e.getMessage());
            } catch (InvocationTargetException e) {
                MgLog.msg("调用 onResume 方法时发生错误: " + e.getMessage());
            }
        }

    }

    @Override
    public void onStop(Context activity) {

        MgLog.msg("检测到 onStop");

        if (activity instanceof Activity) {
            Activity currentActivity = (Activity) activity;
            try {
                // The flag is set before the lookup, so it stays true even if the lookup or the
                // call fails, and the next onPause on this instance still skips its step.
                callStackByOnStop = true;
                Method method = Activity.class.getDeclaredMethod("onPause");
                method.setAccessible(true);
                method.invoke(currentActivity);
            } catch (NoSuchMethodException e) {
                MgLog.msg("onPause 方法未找到: " + e.getMessage());
            } catch (IllegalAccessException e) {
                MgLog.msg("无法访问 onPause 方法: " + e.getMessage());
            } catch (InvocationTargetException e) {
                MgLog.msg("调用 onPause 方法时发生错误: " + e.getMessage());
            }
        }

    }

    @Override
    public void onDestroy(Context activity) {

        MgLog.msg("检测到 onDestroy");

        // recycle is skipped when the manager was never obtained.
        if (sdkmanager != null) {
            sdkmanager.recycle(activity);
        }

    }

    @Override
    public void onConfigurationChanged(Context activity, Configuration newConfig) {

        MgLog.msg("检测到 onConfigurationChanged");

    }

    @Override
    public void onBackPressed(Context activity) {

        MgLog.msg("检测到 onBackPressed");

    }

    @Override
    public void onActivityResult(Context activity, int requestCode, int resultCode, Intent data) {

        MgLog.msg("检测到 onActivityResult");

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

        MgLog.msg("检测到 onRequestPermissionsResult");

    }

    @Override
    public void onRestart(Context activity) {

        MgLog.msg("检测到 onRestart");

    }

    @Override
    public void onNewIntent(Context activity, Intent intent) {

        MgLog.msg("检测到 onNewIntent");

    }

    /**
     * Static, so the last listener passed to the three-argument login is shared across all
     * instances. It is assigned before the agreement check, even when that login is deferred.
     */
    public static OnLoginCallback onLoginCallback;

    @Override
    public void exit(Context context, OnExitCallback onExitCallback) {
        MgLog.msg("检测到  exit 使用");
        // With a null manager neither exit callback fires.
        if (sdkmanager != null) {
            sdkmanager.exit(context, new OnExitListener() {
                @Override
                public void onError() {
                    MgLog.msg("检测到 exit fail 回调");
                    onExitCallback.fail();
                }

                @Override
                public void onSuccess() {
                    MgLog.msg("检测到 exit success 回调");
                    onExitCallback.success();
                }
            });
        }
    }

    @Override
    public void getVerifiedInfo(Context context, OnVerifiedInfoCallback verifiedInfoCallback) {
        if (sdkmanager != null) {
            sdkmanager.getVerifiedInfo(context, verifiedInfoCallback);
        }
    }

    /**
     * Set only when a three-argument login reaches showLogin. The two-argument login reuses it, so
     * it passes null until such a login has happened.
     */
    private OnLoginCallback listener;

    @Override
    public void login(Context context,boolean isShowQuickLogin){
        if (!isAgreement){
            onceLogin=new Runnable(){
                public void run(){
                    // listener here is the field, read when the runnable runs rather than when
                    // login was called.
                    login(context,isShowQuickLogin,listener);
                    onceLogin=null;
                }
            };
            return;
        }
        login(context,isShowQuickLogin,listener);
    }

    @Override
    public void login(final Context context, boolean isShowQuickLogin, final OnLoginCallback listener) {
        onLoginCallback = listener;
        if (!isAgreement){
            onceLogin=new Runnable(){
                public void run(){
                    // The replay re-enters this method with the original arguments. By then
                    // isAgreement is true, so it proceeds to showLogin.
                    login(context,isShowQuickLogin,listener);
                    onceLogin=null;
                }
            };
            return;
        }
        if (sdkmanager != null) {
            this.listener=listener;
            sdkmanager.showLogin(context, new OnLoginListener() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    // Token and username are copied both into the nested data bean and onto the
                    // top-level param, so callers can read them from either place.
                    LoginResultParam loginResultParam = new LoginResultParam();
                    LoginResultParam.LoginResultParamDataBean data = new LoginResultParam.LoginResultParamDataBean();
                    data.setToken(loginResult.token);
                    data.setUsername(loginResult.username);
                    loginResultParam.setData(data);
                    loginResultParam.setToken(loginResult.token);
                    loginResultParam.setUsername(loginResult.username);
                    listener.onLoginSuccess(loginResultParam);
                    // The float view appears only after the caller's success callback has
                    // returned.
                    sdkmanager.showFloatView(context);

                    StringBuffer sb = new StringBuffer();
                    sb.append("检测到 login loginSuccess 回调");
                    sb.append("<br />");
                    sb.append("ret.username =" + loginResultParam.getUsername());
                    sb.append("<br />");

                    sb.append("<br />");
                    // The token is logged only as the text null or a fixed mask, never in clear.
                    // The <br /> pieces are HTML break tags between entries.
                    sb.append("ret.memkey =" + (loginResultParam.getToken() == null ? "null" : "***"));
                    MgLog.msg(sb.toString());
                }

                @Override
                public void onError(int code, String msg) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("检测到 login loginError error code 回调");
                    sb.append("<br />");
                    sb.append("code =" + code + ": errorMsg null code null");
                    sb.append("<br />");
                    sb.append("msg =" + msg);
                    MgLog.msg(sb.toString());


                    listener.onLoginFailure(code, msg);
                }
            });
        }
        // Logged on every non-deferred path, including when sdkmanager is null and no login was
        // shown.
        MgLog.msg("检测到 login 使用 参数 isShowQuickLogin =" + isShowQuickLogin);
    }

    @Override
    public void logout(Context context) {
        MgLog.msg("检测到 logout 使用");
        sdkmanager.logout(context);
    }

    @Override
    public void setUserLogoutCallback(OnLogoutCallback logoutCallback) {
        if (sdkmanager != null) {
            // Only success is forwarded. With a null manager the callback is never registered.
            sdkmanager.setUserLogoutListener(new OnLogoutListener() {
                @Override
                public void onSuccess() {
                    logoutCallback.onSuccess();
                }
            });
        }
    }

    @Override
    public void pay(Context context, PayParam payParam, OnPayCallback listener) {

        StringBuffer sb = new StringBuffer();
        sb.append("检测到 pay 使用 以下参数");
        sb.append("<br />");
        // TextUtils.isEmpty maps both null and empty fields to the text null in this log only; the
        // raw values are what get passed on.
        sb.append("roleid =" + (TextUtils.isEmpty(payParam.roleId) ? "null" : payParam.roleId));
        sb.append("<br />");
        sb.append("rolename =" + (TextUtils.isEmpty(payParam.roleName) ? "null" : payParam.roleName));
        sb.append("<br />");
        sb.append("rolelevel =" + (TextUtils.isEmpty(payParam.roleLevel) ? "null" : payParam.roleLevel));
        sb.append("<br />");
        sb.append("money =" + (TextUtils.isEmpty(payParam.money) ? "null" : payParam.money));
        sb.append("<br />");
        sb.append("serverid =" + (TextUtils.isEmpty(payParam.serverid) ? "null" : payParam.serverid));
        sb.append("<br />");
        sb.append("productName =" + (TextUtils.isEmpty(payParam.productName) ? "null" : payParam.productName));
        sb.append("<br />");
        sb.append("productDesc =" + (TextUtils.isEmpty(payParam.productDesc) ? "null" : payParam.productDesc));
        sb.append("<br />");
        sb.append("attach =" + (TextUtils.isEmpty(payParam.attach) ? "null" : payParam.attach));
        MgLog.msg(sb.toString());
        // money must parse as a double, e.g. "6.00" becomes 6.0. A null value throws
        // NullPointerException and non-numeric text throws NumberFormatException before showPay
        // runs. serverName is passed but not logged above. The singleton is fetched directly here,
        // so this call does not depend on the field being set.
        SDkManager.getInstance().showPay(context, Double.parseDouble(payParam.money), payParam.roleId, payParam.roleName, payParam.roleLevel, payParam.serverid, payParam.serverName
                , payParam.productName, payParam.attach, new OnPayResultListenter() {
                    @Override
                    public void onSuccess(int code, String msg) {
                        listener.paySuccess(code, msg);

                        // Purchases are reported to AppLogManager only on success, after the
                        // caller's callback.
                        AppLogManager.getInstance().pay(payParam,true);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        listener.payError(code, msg);
                    }
                });
    }

    @Override
    public void updateGameRoleData(Context context, RoleInfo roleInfo, OnUploadCallback uploadCallback) {
        if (sdkmanager != null) {
            // The upload callback is handed straight to the manager and is never called here. The
            // log below is built after the call and only when the manager exists.
            sdkmanager.setGameRoleInfo(context, roleInfo.serverId, roleInfo.serverName, roleInfo.roleName, roleInfo.roleId, roleInfo.roleBalance, roleInfo.vipLevel, roleInfo.roleLevel, roleInfo.partyName, roleInfo.roleCreateTime, roleInfo.isCreateRole, uploadCallback);
            StringBuffer sb = new StringBuffer();
            sb.append("sdk updateGameRoleData 以下参数");
            sb.append("<br />");
            sb.append("serverId =" + roleInfo.serverId);
            sb.append("<br />");
            sb.append("serverName =" + roleInfo.serverName);
            sb.append("<br />");
            sb.append("roleName =" + roleInfo.roleName);
            sb.append("<br />");
            sb.append("roleId =" + roleInfo.roleId);
            sb.append("<br />");
            sb.append("roleBalance =" + roleInfo.roleBalance);
            sb.append("<br />");
            sb.append("vipLevel =" + roleInfo.vipLevel);
            sb.append("<br />");
            sb.append("roleLevel =" + roleInfo.roleLevel);
            sb.append("<br />");
            sb.append("partyName =" + roleInfo.partyName);
            sb.append("<br />");
            sb.append("roleCreateTime=" + roleInfo.roleCreateTime);
            sb.append("<br />");
            sb.append("roleCreateTime=" + roleInfo.isCreateRole);
            MgLog.msg(sb.toString());

        }
    }

    @Override
    public JSONObject getExtJson() {
        // Always returns null, so callers must handle the absence of extra data.
        return null;
    }

    /**
     * The channel id comes from HumeSDK when it reports a non-empty one; otherwise it falls back
     * to DeviceManager.agentid. A non-numeric channel string makes Integer.parseInt throw before
     * the request is sent.
     */
    public void notifyRequset(final Context context) {
        BaseRequset baseRequset = new BaseRequset();
        String channelid = HumeSDK.getChannel(context);
        if (TextUtils.isEmpty(channelid)) {
            baseRequset.channel_id = DeviceManager.agentid;
        } else {
            baseRequset.channel_id = Integer.parseInt(HumeSDK.getChannel(context));
        }
        // The request runs on the io scheduler and its result is delivered on the main thread,
        // which is where startActivity is called.
        ServiceApi2.getInstance().getNotify(baseRequset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<NotifyBean>>() {

                    @Override
                    public void onSuccess(BaseResponse<NotifyBean> notifyBeanBaseResponse) {
                        NotifyBean notifyBean = notifyBeanBaseResponse.data;
                        // A notice is shown only when the data, title and content are all
                        // non-null; empty strings still pass and open the activity.
                        if (notifyBean != null && notifyBean.title != null && notifyBean.content != null) {
                            Intent intent = new Intent(context, NotifyActivity.class);
                            intent.putExtra("title", notifyBean.title);
                            intent.putExtra("content", notifyBean.content);
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void onFail(String message) {

                    }
                });
    }

}
