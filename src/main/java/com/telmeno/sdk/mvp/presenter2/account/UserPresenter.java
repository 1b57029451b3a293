/*
 * Runs the SDK's account flows: password login, registration, third-party login, visitor accounts,
 * auto login from a cached token, config and user-info fetches, and real-name checks. Each server
 * call gets a channel id and usually the device id, runs on the io scheduler and reports back on
 * the main thread. A successful login (handleLogin or checkToken) notifies
 * SDKManagerPresenter.loginListener, starts the offline timer, shows the floating view, then runs
 * getUserInfo, which leads either to the bind-phone screen or to isRealName → isLoginRealPop →
 * closing the view. One static Handler/Runnable pair, shared by every instance, polls for the
 * forced-offline time, and each new login replaces it.
 */
package com.telmeno.sdk.mvp.presenter2.account;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.hume.readapk.HumeSDK;
import com.telmeno.sdk.AppLogManager;
import com.telmeno.sdk.DeviceManager;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.ViewManager;
import com.telmeno.sdk.bean.BaseResponse;
import com.telmeno.sdk.bean.account.ConfigBean;
import com.telmeno.sdk.bean.account.LoginPopupBean;
import com.telmeno.sdk.bean.account.UserEntity;
import com.telmeno.sdk.bean.my.UserInfoBean;
import com.telmeno.sdk.entity.BaseRequset;
import com.telmeno.sdk.entity.RealNameEntity;
import com.telmeno.sdk.entity.UserInfo;
import com.telmeno.sdk.listener.LoginResult;
import com.telmeno.sdk.listener.OnInterfaceCalled;
import com.telmeno.sdk.listener.OnInterfaceCalledData;
import com.telmeno.sdk.mvp.BasePresenter;
import com.telmeno.sdk.mvp.IViewContract;
import com.telmeno.sdk.mvp.presenter.SDKManagerPresenter;
import com.telmeno.sdk.service.net.req.ReqIsVerified;
import com.telmeno.sdk.service.net.req.ReqThirdLogin;
import com.telmeno.sdk.service.net.req.ReqToken;
import com.telmeno.sdk.service.net.req.ReqUserInfo;
import com.telmeno.sdk.service.net.req.ReqUserLogin;
import com.telmeno.sdk.service.net.req.ReqUserRegister;
import com.telmeno.sdk.service.net.serviceapi.DefaultObserver;
import com.telmeno.sdk.service.net.serviceapi.ServiceApi2;
import com.telmeno.sdk.ui.FloatView;
import com.telmeno.sdk.util.Constants;
import com.telmeno.sdk.util.DialogUtil;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.util.MgLog;
import com.telmeno.sdk.util.RandomUnit;
import com.w58.sdk.utils.MLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Presenter for an IUserView; almost every network callback returns early when isViewAttached() is
 * false, so a detached view simply drops the result.
 */
public class UserPresenter extends BasePresenter<IViewContract.IUserView> {
    /**
     * Inclusive limits checked by register(): a password of 6 to 15 characters passes, and "12345"
     * (5) is rejected.
     */
    public static final int MIN_PWD_SIZE = 6;//密码长度最小值
    public static final int MAX_PWD_SIZE = 15;//密码长度最大值
    /**
     * Inclusive username limits used only by register(): "user01" (6) passes, and "user1" (5) or a
     * 12-character name is rejected.
     */
    private final int MIN_ACCOUNT_SIZE = 6;//用户名长度最小值
    private final int MAX_ACCOUNT_SIZE = 11;//用户名长度最大值
    private Context context;
    /**
     * Static and created anew in startTask on the calling thread's looper; startTask is reached
     * from main-thread observer callbacks, so polling runs on the main thread.
     */
    private static Handler handler;//下线检查, 所有登录共用一个, 新登录替换旧的
    /**
     * The polling runnable currently posted on handler; startTask uses it to cancel the previous
     * loop, and it is cleared when the offline time is reached.
     */
    private static Runnable task;

    /**
     * Validates a cached token with the server; credentials were saved by an earlier login, so on
     * success the token, offline time and username are read back from UserManager instead of from
     * the response.
     */
    private void checkToken(final Context context, String token) {
        ReqToken reqToken = new ReqToken();
        reqToken.token = token;
        reqToken.imeil = DeviceManager.getInstance(context).getImei(context);
        // Channel id choice repeated in every request: a non-empty HumeSDK channel string is
        // parsed as the integer id, otherwise DeviceManager.agentid is used.
        if (TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext())))
            reqToken.channel_id = DeviceManager.agentid;
        else
            reqToken.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        ServiceApi2.getInstance().checkToken(reqToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> data) {

                        if (!isViewAttached()) return;
                        // Marks the session as logged in first; the offline-timer runnable stops
                        // polling whenever isLogin() is false, so the timer started below needs
                        // this flag set.
                        UserManager.getInstance().login();
                        String token = UserManager.getInstance().getToken(getView().getContext());
                        long offlinetime = UserManager.getInstance().getKeyOfflinetime(getView().getContext());
                        String username = UserManager.getInstance().getUsername(getView().getContext(), true);

                        //添加登录成功
                        LoginResult loginResult;
                        // The result is delivered and the offline timer started only when a login
                        // listener is registered; with no listener no forced-offline check runs.
                        if (SDKManagerPresenter.loginListener != null) {
                            loginResult = new LoginResult();
                            loginResult.token = token;
                            loginResult.username = username;
                            loginResult.offlinetime = offlinetime;
                            SDKManagerPresenter.loginListener.onSuccess(loginResult);
                            startTask(loginResult.offlinetime);
                        }
                        FloatView.getInstance().showFloat();//显示悬浮窗
                        getUserInfo(new OnInterfaceCalled() {
                            @Override
                            public void onCall(boolean isSuccess) {
                                if (isSuccess) {
                                    UserInfo userInfo = UserManager.getInstance().getUserInfo().userInfo;
                                    boolean isBindMobile = UserManager.getInstance().getUserInfo().isBindMobile();
                                    // Binding is demanded only when the server requires it and no
                                    // mobile is on record; this path opens the bind screen and
                                    // skips the real-name check, leaving the view open. If
                                    // getUserInfo fails, nothing further happens.
                                    if (TextUtils.isEmpty(userInfo.mobile) && isBindMobile) {
                                        ViewManager.startFragment((Activity) getView().getContext(), Constants.FRAGMENT_BIND_PHONE);

                                    } else {
                                        // Every path through isRealName that reaches the callback
                                        // passes true, so the flag is ignored here and the view is
                                        // closed.
                                        isRealName(token, new OnInterfaceCalled() {
                                            @Override
                                            public void onCall(boolean isSuccess) {
                                                getView().close();
                                            }
                                        });
                                    }
                                }
                            }
                        });


                    }

                    @Override
                    public void onFail(String message) {

                        // A rejected or expired token sends the user to the manual login screen
                        // instead of leaving an empty view.
                        if (!isViewAttached()) return;
                        getView().showToast(message);
                        ViewManager.startFragment((Activity) getView().getContext(), Constants.FRAGMENT_LOGINUSER);
                    }
                });
    }

    /**
     * Shared success path for password and third-party login (which passes "" as the password);
     * the entity comes straight from the login response.
     */
    private void handleLogin(final BaseResponse<UserEntity> data,final String password,boolean isAutoLogin){
        if (!isViewAttached()) return;
        UserEntity entity = data.data;
        //添加登录成功
        LoginResult loginResult;
        if (SDKManagerPresenter.loginListener != null ) {
            loginResult = new LoginResult();
            loginResult.token = entity.token;
            loginResult.username = entity.subUsername;
            loginResult.offlinetime = entity.offlinetime;
            SDKManagerPresenter.loginListener.onSuccess(loginResult);
            startTask(loginResult.offlinetime);
        }

        // Must come before getUserInfo below, which builds its request from the username and token
        // stored in UserManager. The second argument is the visitor flag, always false here and
        // isYouke in startRegister.
        UserManager.getInstance().saveToken(getView().getContext(), false, entity.token, entity.username, password,entity.subUsername,entity.offlinetime);
        MgLog.msg("save token =" + entity.token);
        UserManager.getInstance().saveAutoLogin(getView().getContext(), isAutoLogin);

        FloatView.getInstance().showFloat();//显示悬浮窗
        getUserInfo(new OnInterfaceCalled() {
            @Override
            public void onCall(boolean isSuccess) {
                if (isSuccess) {
                    UserInfo userInfo = UserManager.getInstance().getUserInfo().userInfo;
                    boolean isBindMobile = UserManager.getInstance().getUserInfo().isBindMobile();
                    if (TextUtils.isEmpty(userInfo.mobile) && isBindMobile) {
                        // The loading dialog opened by login() stays up until one of these
                        // branches hides it.
                        DialogUtil.hideLoading();
                        ViewManager.startFragment((Activity) getView().getContext(), Constants.FRAGMENT_BIND_PHONE);
                    } else {
                        isRealName(entity.token, new OnInterfaceCalled() {
                            @Override
                            public void onCall(boolean isSuccess) {
                                DialogUtil.hideLoading();
                                getView().close();
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Asks the server whether a real-name popup is required after login: isLoginPopup 2 (or more)
     * opens the certification screen and never calls back, so the view stays open; 0 or 1 calls
     * back with true and the caller closes the view.
     */
    private void isLoginRealPop(ReqIsVerified reqIsVerified, final OnInterfaceCalled callback) {
        ServiceApi2.getInstance().isLoginRealPop(reqIsVerified).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new DefaultObserver<BaseResponse<LoginPopupBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<LoginPopupBean> data) {
                        if (!isViewAttached()) return;
                        DialogUtil.hideLoading();
                        if (data.data.isLoginPopup > 1) {
                            String token = "";
                            // Encoding only serves the emptiness check below; if encoding throws,
                            // token stays "" and the toast is shown instead of the certification
                            // screen.
                            try {
                                token = URLEncoder.encode(UserManager.getInstance().getToken(getView().getContext()), "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            if (TextUtils.isEmpty(token)) {
                                getView().showToast("token 不能为空");
                            } else {
                                ViewManager.startFragment((Activity) getView().getContext(),  Constants.FRAGMENT_CERTIFICATION_FRAGMENT);
                            }
                        } else {
                            callback.onCall(true);
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        if (!isViewAttached()) return;
                        getView().showToast(message);
                        DialogUtil.hideLoading();
                        callback.onCall(true);
                    }
                });
    }

    /**
     * 登录提交服务器
     */
    private void startLogin(final boolean isAutoLogin, final String username, final String password) {
        ReqUserLogin reqUserLogin = new ReqUserLogin();
        reqUserLogin.imeil = DeviceManager.getInstance(getView().getContext()).getImei(getView().getContext());
        reqUserLogin.username = username;
        reqUserLogin.password = password;
        if (TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext())))
            reqUserLogin.channel_id = DeviceManager.agentid;
        else
            reqUserLogin.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        ServiceApi2.getInstance()
                .login(reqUserLogin)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<UserEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<UserEntity> data) {
                        handleLogin(data,password,isAutoLogin);
                    }


                    @Override
                    public void onFail(String message) {

                        if (!isViewAttached()) return;
                        if (SDKManagerPresenter.loginListener != null)
                            SDKManagerPresenter.loginListener.onError(-999, message);
                        getView().showToast(message);
                        DialogUtil.hideLoading();
                    }
                });
    }


    /**
     * 注册提交服务器
     */
    private void startRegister(final boolean isYouke,String username, final String password) {
        ReqUserRegister registerEntity = new ReqUserRegister();
        registerEntity.username = username;
        registerEntity.password = password;
        // Only visitor registrations set a type; normal registrations leave the field at its
        // default.
        if (isYouke)
            registerEntity.type = "visitor";
        if (TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext())))
            registerEntity.channel_id = DeviceManager.agentid;
        else
            registerEntity.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        registerEntity.imeil = DeviceManager.getInstance(getView().getContext()).getImei(getView().getContext());

        MLog.msg(MLog.E, "我是用户名 :" + username);
        MLog.msg(MLog.E, "我是识别码 :" + registerEntity.imeil);
        ServiceApi2.getInstance().register(registerEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<UserEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<UserEntity> data) {
                        // Hidden before the attachment check so the dialog from register() or
                        // youkeLogin() is dismissed even when the view is gone.
                        DialogUtil.hideLoading();
                        if (!isViewAttached()) return;
                        UserEntity entity = data.data;
                        LoginResult loginResult;
                        if (SDKManagerPresenter.loginListener != null) {
                            loginResult = new LoginResult();
                            loginResult.token = entity.token;
                            loginResult.username = entity.subUsername;
                            loginResult.offlinetime = entity.offlinetime;
                            SDKManagerPresenter.loginListener.onSuccess(loginResult);
                            startTask(loginResult.offlinetime);
                        }
                        // Registration counts as a login: credentials are saved with the visitor
                        // flag and auto login is always switched on.
                        UserManager.getInstance().saveToken(getView().getContext(), isYouke, entity.token, entity.username, password,entity.subUsername,entity.offlinetime);
                        UserManager.getInstance().saveAutoLogin(getView().getContext(), true);
                        AppLogManager.getInstance().register();

                        FloatView.getInstance().showFloat();
                        // Unlike handleLogin, a new account skips getUserInfo and the real-name
                        // check and goes straight to the bind-phone screen.
                        ViewManager.startFragment((Activity) getView().getContext(), Constants.FRAGMENT_BIND_PHONE);
                    }

                    @Override
                    public void onFail(String message) {
                        if (!isViewAttached()) return;
                        if (SDKManagerPresenter.loginListener != null)
                            SDKManagerPresenter.loginListener.onError(-999, message);

                        getView().showToast(message);
                        DialogUtil.hideLoading();
                    }
                });
    }

    // 每5秒检查一次是否到达下线时间，到达后通知退出登录；退出登录或再次登录后不再检查
    static void startTask(final long time){
        // Cancels the previous loop on the old handler before it is replaced, so only one poll
        // loop runs at a time.
        if (task != null) handler.removeCallbacks(task);
        // An offline time of 0 means no limit: the old loop has been cancelled and no new one is
        // started.
        if(time==0){
            return;
        }
        Log.i("show logout","long time="+time);
        handler = new Handler();
        // Posted immediately, so the first check runs on the next looper pass rather than after 5
        // seconds.
        handler.post(task = new Runnable() {
            @Override
            public void run() {
                // Returning without reposting ends the loop after a logout; task keeps its value
                // and a later startTask removes it without effect.
                if (!UserManager.getInstance().isLogin()) return;//已退出登录
                if((System.currentTimeMillis()/1000)>time){
                    // Clears every pending callback and message on this handler, then nulls task
                    // so a later startTask has nothing to cancel.
                    handler.removeCallbacksAndMessages(null);
                    if (task!=null){
                        handler.removeCallbacks(task);
                        task = null;
                    }
                    Log.i("show logout","handler removeCallbacks");
                    // The logout listener is told the session expired; the loop is not reposted
                    // afterwards.
                    SDKManagerPresenter.logoutListener.onSuccess();
                    Log.i("show logout","long time="+time);
                    Log.i("show logout","time is end,show logout");
                    return;
                }
                Log.d("show logout","run next task");
                handler.postDelayed(this, 5000);//5秒钟
            }
        });
    }


    /**
     * Entry point for automatic login: a cached token goes through checkToken, while an empty or
     * missing token opens the manual login screen.
     */
    public void autoLogin(Context context) {
        //获取登录缓存信息
        String token = UserManager.getInstance().getToken(context);
        MgLog.msg("get token =" + token);
        //是否存在登录信息
        if (!TextUtils.isEmpty(token)) checkToken(context, token);
        else ViewManager.startFragment((Activity) context, Constants.FRAGMENT_LOGINUSER);
    }


    /**
     * 登录
     * @param context
     * @param isAutoLogin 是否自动登录
     * @param username 用户名
     * @param password 密码
     */
    public void login(Context context, boolean isAutoLogin, String username, String password) {
        if (!TextUtils.isEmpty(username) &&
                !TextUtils.isEmpty(password)) {
            if (isViewAttached()) {
                DialogUtil.showLoading(context);
            }
            startLogin(isAutoLogin, username, password);
        } else {
            getView().showToast(context.getString(MResource.getIdByName(context, "string", "wan58_string_username_or_password_not_null")));
        }
    }

    /**
     * Checks run in order (non-empty, username length, password length); the first failure shows
     * its toast and returns without any network call.
     */
    public void register(Context context, String username, String password) {
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            if ((username.length() < MIN_ACCOUNT_SIZE || username.length() > MAX_ACCOUNT_SIZE)) {
                getView().showToast(context.getString(MResource.getIdByName(context, "string", "wan58_string_please_input_limit_account")));
                return;
            }
            if (password.length() < MIN_PWD_SIZE || password.length() > MAX_PWD_SIZE) {
                getView().showToast(context.getString(MResource.getIdByName(context, "string", "wan58_string_error_pwd")));
                return;
            }
            if (isViewAttached()) {
                DialogUtil.showLoading(context);
            }
            startRegister(false,username, password);
        } else {
            getView().showToast(context.getString(MResource.getIdByName(context, "string", "wan58_string_username_or_password_not_null")));
        }
    }

    /**
     * Unlike login(), this method does not open the loading dialog itself; handleLogin and onFail
     * still hide it. typeId is sent unchanged, and the saved password is "".
     */
    public void thirdLogin(final boolean isAutoLogin,final String username, final String typeId) {
        ReqThirdLogin reqThirdLogin = new ReqThirdLogin();
        reqThirdLogin.imeil = DeviceManager.getInstance(getView().getContext()).getImei(getView().getContext());
        reqThirdLogin.username = username;
        reqThirdLogin.typeId = typeId;
        if (TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext())))
            reqThirdLogin.channel_id = DeviceManager.agentid;
        else
            reqThirdLogin.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        ServiceApi2.getInstance().thirdLogin(reqThirdLogin)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<UserEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<UserEntity> data) {
                        handleLogin(data,"",isAutoLogin);

                    }

                    @Override
                    public void onFail(String message) {
                        if (!isViewAttached()) return;
                        if (SDKManagerPresenter.loginListener != null)
                            SDKManagerPresenter.loginListener.onError(-999, message);
                        getView().showToast(message);
                        DialogUtil.hideLoading();
                    }
                });
    }

    /**
     * 游客
     */
    public String youkeLogin(final Context context) {
        DialogUtil.showLoading(context);
        ServiceApi2.getInstance().generateUser(new BaseRequset())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<UserEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<UserEntity> data) {
                        if (!isViewAttached()) return;
                        UserEntity entity = data.data;

                        // The random password is passed on to startRegister, which saves it
                        // through UserManager.saveToken.
                        startRegister(true,entity.username, RandomUnit.getRandomString(10));
                    }

                    @Override
                    public void onFail(String message) {
                        if (!isViewAttached()) return;
                        DialogUtil.hideLoading();
                        getView().showToast(message);
                    }
                });
        return "";
    }

    /**
     * Fetches the channel's config; the callback receives (true, ConfigBean) on success or (false,
     * null) on failure, and loading is shown and hidden through the view rather than DialogUtil.
     */
    public void getConfig(final OnInterfaceCalledData call) {
        if (getView() != null) {
            getView().showLoading();
        }
        BaseRequset request = new BaseRequset();
        if (TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext())))
            request.channel_id = DeviceManager.agentid;
        else
            request.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        ServiceApi2.getInstance().getConfig(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<ConfigBean>>() {

                    @Override
                    public void onSuccess(BaseResponse<ConfigBean> data) {
                        if (getView() != null) {
                            getView().hideLoading();
                        }
                        if (call != null) {
                            call.onCall(true, data.data);
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        if (getView() != null) {
                            getView().showToast(message);
                            getView().hideLoading();
                        }
                        if (call != null) {
                            call.onCall(false, null);
                        }

                    }
                });
    }

    /**
     * Fetches the profile for the stored username and token, so it must run after credentials are
     * saved; on success the bean is cached in UserManager before the callback, which is how
     * callers read it.
     */
    public void getUserInfo(final OnInterfaceCalled call) {
        if (getView() != null) {
            getView().showLoading();
        }

        ReqUserInfo userInfo = new ReqUserInfo();
        userInfo.username = UserManager.getInstance().getUsername(getView().getContext(), false);
        userInfo.token = UserManager.getInstance().getToken(getView().getContext());
        if (TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext())))
            userInfo.channel_id = DeviceManager.agentid;
        else
            userInfo.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));

        ServiceApi2.getInstance().userInfo(userInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<UserInfoBean>>() {


                    @Override
                    public void onSuccess(BaseResponse<UserInfoBean> data) {
                        // Stored before the view check, so the cache is updated even when the view
                        // has gone away.
                        UserManager.getInstance().setUserInfo(data.data);
                        if (getView() != null) {
                            getView().hideLoading();
                        }
                        if (call != null) {
                            call.onCall(true);
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        if (getView() != null) {
                            getView().showToast(message);
                            getView().hideLoading();
                        }
                        if (call != null) {
                            call.onCall(false);
                        }
                    }
                });
    }

    /**
     * 判断身份是否验证
     *
     * @param token token
     */
    public void isRealName(String token, final OnInterfaceCalled callback) {
        final ReqIsVerified reqIsVerified = new ReqIsVerified();
        reqIsVerified.token = token;
        if (TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext())))
            reqIsVerified.channel_id = DeviceManager.agentid;
        else
            reqIsVerified.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        ServiceApi2.getInstance().isVerified(reqIsVerified)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<RealNameEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<RealNameEntity> data) {
                        // Runs before the attachment check, so the popup query is still issued
                        // when the view has detached; isLoginRealPop then checks attachment
                        // itself.
                        if (data.data.isVerified != 1) {
                            isLoginRealPop(reqIsVerified, callback);
                        } else {
                            if (!isViewAttached()) return;
                            getView().showToast("登录成功");
                            callback.onCall(true);
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        if (!isViewAttached()) return;

                        getView().showToast(message);
                        DialogUtil.hideLoading();
                        callback.onCall(true);
                    }
                });
    }


    @Override
    public boolean isViewAttached() {
        return getView() != null && getView().getContext() != null;
    }
}
