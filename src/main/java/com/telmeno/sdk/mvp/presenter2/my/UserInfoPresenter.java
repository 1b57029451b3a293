/*
 * Fetches the current user's profile from the server and stores it in UserManager, reporting the
 * outcome through an optional callback. getUserInfo builds a ReqUserInfo from the stored username,
 * the token and a channel id. It sends the request through ServiceApi2 on the io scheduler and
 * handles the reply on the Android main thread. The loading indicator shown before the request is
 * hidden in both result branches. The callback receives true only after the profile has been
 * saved.
 */
package com.telmeno.sdk.mvp.presenter2.my;

import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.telmeno.sdk.DeviceManager;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.bean.BaseResponse;
import com.telmeno.sdk.bean.my.UserInfoBean;
import com.telmeno.sdk.listener.OnInterfaceCalled;
import com.telmeno.sdk.mvp.BasePresenter;
import com.telmeno.sdk.service.net.req.ReqUserInfo;
import com.telmeno.sdk.service.net.serviceapi.DefaultObserver;
import com.telmeno.sdk.service.net.serviceapi.ServiceApi2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UserInfoPresenter extends BasePresenter {


    public void getUserInfo(final OnInterfaceCalled call) {
        if (getView() != null) {
            getView().showLoading();
        }
        ReqUserInfo req = new ReqUserInfo();
        req.username = UserManager.getInstance().getUsername(getView().getContext(), false);
        req.token = UserManager.getInstance().getToken(getView().getContext());
        // The channel id comes from HumeSDK when it returns a non-empty string, parsed with
        // Integer.parseInt, so a non-numeric value throws NumberFormatException here before any
        // request is made. A null or empty string falls back to DeviceManager.agentid.
        if (TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext()))) {
            req.channel_id = DeviceManager.agentid;
        } else {
            req.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        }
        ServiceApi2.getInstance().userInfo(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<UserInfoBean>>() {
                    @Override
                    public void onFail(String msg) {
                        if (getView() != null) {
                            getView().showToast(msg);
                            getView().hideLoading();
                        }
                        if (call != null) {
                            call.onCall(false);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<UserInfoBean> response) {
                        // The profile is stored before the view and callback are told, so a caller
                        // reacting to true can already read it from UserManager.
                        UserManager.getInstance().setUserInfo(response.data);
                        if (getView() != null) {
                            getView().hideLoading();
                        }
                        if (call != null) {
                            call.onCall(true);
                        }
                    }
                });
    }
}
