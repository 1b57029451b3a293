/*
 * Drives the forgotten-password flow in two server calls: sendSms asks for an SMS code for a phone
 * number, and checkCode submits that code with the user id. Both build a request with the device
 * ID and a channel id, run it on an IO thread and report a boolean to the optional callback on the
 * main thread. Successful steps leave results in shared state: sendSms puts the user list in
 * UserManager, and checkCode stores the check token in Constants.CHECK_TOKEN.
 */
package com.telmeno.sdk.mvp.presenter2.account;

import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.telmeno.sdk.DeviceManager;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.bean.BaseResponse;
import com.telmeno.sdk.bean.account.CheckForgetPasswordEntity;
import com.telmeno.sdk.bean.account.UserListEntity;
import com.telmeno.sdk.listener.OnInterfaceCalled;
import com.telmeno.sdk.mvp.BasePresenter;
import com.telmeno.sdk.service.net.req.ReqCheckForgetPasswordCode;
import com.telmeno.sdk.service.net.req.ReqSendForgetPasswordSms;
import com.telmeno.sdk.service.net.serviceapi.DefaultObserver;
import com.telmeno.sdk.service.net.serviceapi.ServiceApi2;
import com.telmeno.sdk.util.Constants;
import com.w58.sdk.utils.Util;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 找回密码
 */

public class ForgetPasswordPresenter extends BasePresenter {


    /**
     * 校验验证码
     * @param mobile 手机号
     * @param captcha 验证码
     * @param userId 用户id
     * @param call 回调
     */
    public void checkCode(String mobile, String captcha, String userId , final OnInterfaceCalled call) {

        getView().showLoading();
        ReqCheckForgetPasswordCode req = new ReqCheckForgetPasswordCode();
        req.phone = mobile;
        req.code = captcha;
        req.imeil = Util.getUniquePsuedoID();
        req.userId = userId;

        // A non-numeric HumeSDK channel makes parseInt throw NumberFormatException here, and the
        // loading indicator shown above is then never hidden.
        if(TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext()))){
            req.channel_id = DeviceManager.agentid;
        }else {
            req.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        }

        ServiceApi2.getInstance().checkForgetPasswordCode(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<CheckForgetPasswordEntity>>(){

                    @Override
                    public void onFail(String error) {
                        // On failure the error text is shown and the loading indicator from the
                        // start of checkCode is hidden before the callback gets false.
                        getView().showToast(error);
                        getView().hideLoading();
                        if(call != null){
                            call.onCall(false);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<CheckForgetPasswordEntity> data) {
                        // The check token goes into the static Constants.CHECK_TOKEN, replacing
                        // any earlier value. The success body must carry data, since data.data is
                        // dereferenced before hideLoading and the callback.
                        Constants.CHECK_TOKEN = data.data.checkToken;

                        getView().hideLoading();
                        if(call != null){
                            call.onCall(true);
                        }
                    }
                });
    }

    /**
     * 发送验证码
     * @param mobile 手机号
     * @param captcha 验证码
     * @param random 安全码
     * @param call 回调
     */
    public void sendSms(String mobile, String captcha, String random , final OnInterfaceCalled call) {

        // The request holds the phone number and device ID. The channel id is set below with the
        // same HumeSDK-or-agentid rule as checkCode.
        ReqSendForgetPasswordSms req = new ReqSendForgetPasswordSms();
        req.phone = mobile;
        req.imeil = Util.getUniquePsuedoID();

        if(TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext()))){
            req.channel_id = DeviceManager.agentid;
        }else {
            req.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        }

        ServiceApi2.getInstance().sendForgetPasswordSms(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<UserListEntity>>(){

                    @Override
                    public void onFail(String error) {
                        getView().showToast(error);
                        getView().hideLoading();
                        if(call != null){
                            call.onCall(false);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<UserListEntity> data) {

                        // The user list returned for the phone number is stored in UserManager
                        // before the confirmation toast and the callback.
                        UserManager.getInstance().setUserList(data.data);
                        getView().showToast("短信已发送");
                        if(call != null){
                            call.onCall(true);
                        }
                    }
                });
    }
}
