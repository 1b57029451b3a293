/*
 * Drives phone-number registration for an MVP view: it validates input, sends the register
 * request, hands the result to the SDK-wide login listener, stores the session, and then runs a
 * real-name check before closing the view. Every network call runs on an RxJava io thread and
 * delivers its result on the Android main thread through a DefaultObserver, so view work happens
 * in onSuccess or onFail. The usual order is sendSms for the code, then register, which chains
 * into isRealName and, when the account is unverified, into isLoginRealPop. Each request carries a
 * channel id taken from HumeSDK when it reports one, else from DeviceManager.agentid.
 */
package com.telmeno.sdk.mvp.presenter2.account;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.telmeno.sdk.DeviceManager;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.ViewManager;
import com.telmeno.sdk.bean.BaseResponse;
import com.telmeno.sdk.bean.account.LoginPopupBean;
import com.telmeno.sdk.bean.account.UserEntity;
import com.telmeno.sdk.entity.RealNameEntity;
import com.telmeno.sdk.listener.LoginResult;
import com.telmeno.sdk.listener.OnInterfaceCalled;
import com.telmeno.sdk.mvp.BasePresenter;
import com.telmeno.sdk.mvp.presenter.SDKManagerPresenter;
import com.telmeno.sdk.service.net.req.ReqIsVerified;
import com.telmeno.sdk.service.net.req.ReqSendSms;
import com.telmeno.sdk.service.net.req.ReqUserRegister;
import com.telmeno.sdk.service.net.serviceapi.DefaultObserver;
import com.telmeno.sdk.service.net.serviceapi.ServiceApi2;
import com.telmeno.sdk.ui.FloatView;
import com.telmeno.sdk.util.CheckUtils;
import com.telmeno.sdk.util.Constants;
import com.telmeno.sdk.util.DialogUtil;
import com.telmeno.sdk.util.MResource;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Presenter that reaches its view only through getView(); several callbacks return early when
 * isViewAttached() is false, so a closed screen is not touched.
 */
public class RegisterPhonePresenter extends BasePresenter {

    /**
     * 查询是否需要弹出实名认证，需要时打开实名认证页面
     */
    private void isLoginRealPop(ReqIsVerified reqIsVerified, final OnInterfaceCalled onInterfaceCalled) {
        // Reuses the request built by isRealName, so the token and channel id are the same ones
        // just used for the verification check.
        ServiceApi2.getInstance().isLoginRealPop(reqIsVerified)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<LoginPopupBean>>() {
                    @Override
                    public void onFail(String error) {
                        if (!isViewAttached()) return;
                        getView().showToast(error);
                        // A failed query is handled like "no popup needed": the caller's callback
                        // still runs with true, so the flow can finish.
                        onInterfaceCalled.onCall(true);
                    }

                    @Override
                    public void onSuccess(BaseResponse<LoginPopupBean> data) {
                        if (!isViewAttached()) return;
                        // Values above 1 mean the popup is required, while 0 or 1 go to the else
                        // branch and finish directly; on the popup path the callback is not
                        // invoked, and the certification page takes over.
                        if (data.data.isLoginPopup > 1) {
                            String token = "";
                            try {
                                // The stored token is URL-encoded as UTF-8 only to check that one
                                // exists; if encoding throws, token stays empty and the toast is
                                // shown instead of the page.
                                token = URLEncoder.encode(UserManager.getInstance().getToken(getView().getContext()), "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            if (TextUtils.isEmpty(token)) {
                                getView().showToast("token 不能为空");
                            } else {
                                // The view's context is cast to Activity, so this presenter must
                                // be attached to a view backed by an Activity.
                                ViewManager.startFragment((Activity) getView().getContext(), Constants.FRAGMENT_CERTIFICATION_FRAGMENT);
                            }

                        } else {
                            onInterfaceCalled.onCall(true);
                        }
                    }

                });
    }


    /**
     * Checks whether the account for token has passed real-name verification. Verified accounts
     * finish with a success toast; others go on to isLoginRealPop; a failure also ends in
     * onInterfaceCalled with true.
     */
    public void isRealName(String token, final OnInterfaceCalled onInterfaceCalled) {
        final ReqIsVerified reqIsVerified = new ReqIsVerified();
        reqIsVerified.token = token;
        if (TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext()))) {
            reqIsVerified.channel_id = DeviceManager.agentid;
        } else {
            // A non-empty HumeSDK channel must be a decimal integer, since Integer.parseInt throws
            // NumberFormatException otherwise.
            reqIsVerified.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        }
        ServiceApi2.getInstance().isVerified(reqIsVerified)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<RealNameEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<RealNameEntity> data) {
                        // Any value other than exactly 1, including 0, counts as unverified.
                        if (data.data.isVerified != 1) {
                            isLoginRealPop(reqIsVerified, onInterfaceCalled);
                        } else {
                            if (!isViewAttached()) return;
                            getView().showToast("登录成功");
                            onInterfaceCalled.onCall(true);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        if (!isViewAttached()) return;
                        getView().showToast(error);
                        // Loading is hidden here through DialogUtil rather than through the view,
                        // and the callback still receives true, so registration closes the screen
                        // even when the check fails.
                        DialogUtil.hideLoading();
                        onInterfaceCalled.onCall(true);
                    }

                });

    }


    /**
     * Validation runs in order and stops at the first failure with a localized toast looked up by
     * resource name. It checks that all three fields are present, then that CheckUtils.isPhone
     * accepts the phone format, then that the password length lies between
     * UserPresenter.MIN_PWD_SIZE and MAX_PWD_SIZE inclusive.
     */
    public void register(String phone, String password, String code) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password) || TextUtils.isEmpty(code)) {
            getView().showToast(getView().getContext().getString(MResource.getIdByName(getView().getContext(), "string", "wan58_string_phone_or_validcode_not_null")));
            return;
        }
        if (!CheckUtils.isPhone(phone)) {
            getView().showToast(getView().getContext().getString(MResource.getIdByName(getView().getContext(), "string", "wan58_string_error_phone")));
            return;
        }
        if (password.length() < UserPresenter.MIN_PWD_SIZE || password.length() > UserPresenter.MAX_PWD_SIZE) {
            getView().showToast(getView().getContext().getString(MResource.getIdByName(getView().getContext(), "string", "wan58_string_error_pwd")));
            return;
        }
        // Loading is shown only after validation passes; later paths hide it, either in onFail or
        // in the isRealName callback.
        getView().showLoading();
        final ReqUserRegister registerEntity = new ReqUserRegister();
        registerEntity.username = phone;
        registerEntity.smsCode = code;
        registerEntity.password = password;
        registerEntity.type = "mobile";
        if (TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext()))) {
            registerEntity.channel_id = DeviceManager.agentid;
        } else {
            registerEntity.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        }
        ServiceApi2.getInstance().register(registerEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<UserEntity>>() {
                    @Override
                    public void onFail(String error) {
                        if (!isViewAttached()) return;
                        if (SDKManagerPresenter.loginListener != null) {
                            // Failures are reported to the SDK-wide login listener with the fixed
                            // code -999 before the toast is shown.
                            SDKManagerPresenter.loginListener.onError(-999, error);
                        }
                        getView().showToast(error);
                        getView().hideLoading();
                    }

                    @Override
                    public void onSuccess(BaseResponse<UserEntity> data) {
                        if (!isViewAttached()) return;
                        UserEntity entity = data.data;
                        // The listener receives the sub-username rather than the main username,
                        // and the offline-time task starts only when a listener is registered.
                        if (SDKManagerPresenter.loginListener != null) {
                            LoginResult loginResult = new LoginResult();
                            loginResult.token = entity.token;
                            loginResult.username = entity.subUsername;
                            loginResult.offlinetime = entity.offlinetime;
                            SDKManagerPresenter.loginListener.onSuccess(loginResult);
                            UserPresenter.startTask(loginResult.offlinetime);
                        }
                        FloatView.getInstance().showFloat();
                        // The password stored here comes from the request, not the response. This
                        // must run before isRealName because isLoginRealPop reads the token back
                        // from UserManager.
                        UserManager.getInstance().saveToken(getView().getContext(), false, entity.token, entity.username, registerEntity.password, entity.subUsername, entity.offlinetime);
                        // The callback ignores its flag: whatever the real-name outcome, loading
                        // is hidden and the view is closed.
                        isRealName(entity.token, new OnInterfaceCalled() {
                            @Override
                            public void onCall(boolean isSuccess) {
                                getView().hideLoading();
                                getView().close();
                            }
                        });

                    }
                });
    }

    /**
     * 发送短信验证码
     */
    public void sendSms(String phone, String captcha, String random, final OnInterfaceCalled onInterfaceCalled) {
        // Requests an SMS code for the register action; when a callback is given, it receives
        // false on failure and true after the "sent" toast.
        ReqSendSms reqSendSms = new ReqSendSms();
        reqSendSms.action = "register";
        reqSendSms.mobile = phone;
        if (TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext()))) {
            reqSendSms.channel_id = DeviceManager.agentid;
        } else {
            reqSendSms.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        }
        ServiceApi2.getInstance().sendSms(reqSendSms).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<Object>>() {
                    @Override
                    public void onFail(String error) {
                        // These callbacks use getView() without an attachment check, so the view
                        // must still be attached when the response arrives.
                        getView().showToast(error);
                        if (onInterfaceCalled != null) {
                            onInterfaceCalled.onCall(false);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<Object> data) {
                        getView().showToast("短信已发送");
                        if (onInterfaceCalled != null) {
                            onInterfaceCalled.onCall(true);
                        }
                    }
                });
    }
}
