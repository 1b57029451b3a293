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
import com.telmeno.sdk.util.DialogUtil;
import com.telmeno.sdk.util.MResource;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RegisterPhonePresenter extends BasePresenter {

    /**
     * 查询是否需要弹出实名认证，需要时打开实名认证页面
     */
    private void isLoginRealPop(ReqIsVerified reqIsVerified, final OnInterfaceCalled onInterfaceCalled) {
        ServiceApi2.getInstance().isLoginRealPop(reqIsVerified)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<LoginPopupBean>>() {
                    @Override
                    public void onFail(String error_msg) {
                        if (!isViewAttached()) return;
                        getView().showToast(error_msg);
                        onInterfaceCalled.onCall(true);
                    }

                    @Override
                    public void onSuccess(BaseResponse<LoginPopupBean> o) {
                        if (!isViewAttached()) return;
                        LoginPopupBean response = o.data;
                        boolean isCheck = response.isLoginPopup > 1;
                        if (isCheck) {
                            String token = "";
                            try {
                                token = URLEncoder.encode(UserManager.getInstance().getToken(getView().getContext()), "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            if (TextUtils.isEmpty(token)) {
                                getView().showToast("token 不能为空");
                            } else {
                                ViewManager.startFragment((Activity) getView().getContext(), "com.telmeno.sdk.ui.CertificationFragment");
                            }

                        } else {
                            onInterfaceCalled.onCall(true);
                        }
                    }

                });
    }


    public void isRealName(String token, final OnInterfaceCalled onInterfaceCalled) {
        final ReqIsVerified reqIsVerified = new ReqIsVerified();
        reqIsVerified.token = token;
        if (TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext()))) {
            reqIsVerified.channel_id = DeviceManager.agentid;
        } else {
            reqIsVerified.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        }
        ServiceApi2.getInstance().isVerified(reqIsVerified)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<RealNameEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<RealNameEntity> o) {
                        RealNameEntity response = o.data;
                        if (response.isVerified != 1) {
                            isLoginRealPop(reqIsVerified, onInterfaceCalled);
                        } else {
                            if (!isViewAttached()) return;
                            getView().showToast("登录成功");
                            onInterfaceCalled.onCall(true);
                        }
                    }

                    @Override
                    public void onFail(String error_msg) {
                        if (!isViewAttached()) return;
                        getView().showToast(error_msg);
                        DialogUtil.hideLoading();
                        onInterfaceCalled.onCall(true);
                    }

                });

    }


    public void register(String phone, String password, String code) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password) || TextUtils.isEmpty(code)) {
            getView().showToast(getView().getContext().getString(MResource.getIdByName(getView().getContext(), "string", "wan58_string_phone_or_validcode_not_null")));
            return;
        }
        if (!CheckUtils.isPhone(phone)) {
            getView().showToast(getView().getContext().getString(MResource.getIdByName(getView().getContext(), "string", "wan58_string_error_phone")));
            return;
        }
        if (password.length() < 6 || password.length() > 15) {
            getView().showToast(getView().getContext().getString(MResource.getIdByName(getView().getContext(), "string", "wan58_string_error_pwd")));
            return;
        }
        getView().showLoading();
        final ReqUserRegister phoneLogin = new ReqUserRegister();
        phoneLogin.username = phone;
        phoneLogin.smsCode = code;
        phoneLogin.password = password;
        phoneLogin.type = "mobile";
        if (TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext()))) {
            phoneLogin.channel_id = DeviceManager.agentid;
        } else {
            phoneLogin.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        }
        ServiceApi2.getInstance().register(phoneLogin)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<UserEntity>>() {
                    @Override
                    public void onFail(String error_msg) {
                        if (!isViewAttached()) return;
                        if (SDKManagerPresenter.loginListener != null) {
                            SDKManagerPresenter.loginListener.onError(-999, error_msg);
                        }
                        getView().showToast(error_msg);
                        getView().hideLoading();
                    }

                    @Override
                    public void onSuccess(BaseResponse<UserEntity> o) {
                        if (!isViewAttached()) return;
                        UserEntity response = o.data;
                        if (SDKManagerPresenter.loginListener != null) {
                            LoginResult loginResult = new LoginResult();
                            loginResult.token = response.token;
                            loginResult.username = response.subUsername;
                            loginResult.offlinetime = response.offlinetime;
                            SDKManagerPresenter.loginListener.onSuccess(loginResult);
                            UserPresenter.startTask(loginResult.offlinetime);
                        }
                        FloatView.getInstance().showFloat();
                        UserManager.getInstance().saveToken(getView().getContext(), false, response.token, response.username, phoneLogin.password, response.subUsername, response.offlinetime);
                        isRealName(response.token, new OnInterfaceCalled() {
                            @Override
                            public void onCall(boolean boo) {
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
    public void sendSms(String phone, String valid_code, String authTokenId, final OnInterfaceCalled onInterfaceCalled) {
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
                    public void onFail(String error_msg) {
                        getView().showToast(error_msg);
                        if (onInterfaceCalled != null) {
                            onInterfaceCalled.onCall(false);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<Object> o) {
                        getView().showToast("短信已发送");
                        if (onInterfaceCalled != null) {
                            onInterfaceCalled.onCall(true);
                        }
                    }
                });
    }
}
