/*
 * Logs the current user out on the server by sending the stored token with the channel id. The
 * request runs on an IO thread, and the result is reported as a boolean on the main thread.
 */
package com.telmeno.sdk.mvp.presenter2.account;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.telmeno.sdk.DeviceManager;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.bean.BaseResponse;
import com.telmeno.sdk.listener.OnInterfaceCalled;
import com.telmeno.sdk.mvp.BasePresenter;
import com.telmeno.sdk.mvp.Iface.ILogoutPresenter;
import com.telmeno.sdk.service.net.req.ReqToken;
import com.telmeno.sdk.service.net.serviceapi.DefaultObserver;
import com.telmeno.sdk.service.net.serviceapi.ServiceApi2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 账号相关之登出
 */

public class LogoutPresenter extends BasePresenter implements ILogoutPresenter {

    @Override
    public void logout(Context context, final OnInterfaceCalled call) {

        ReqToken req = new ReqToken();
        req.token = UserManager.getInstance().getToken(context);

        // An empty HumeSDK channel falls back to DeviceManager.agentid; otherwise the channel must
        // parse as an int.
        if(TextUtils.isEmpty(HumeSDK.getChannel(context))){
            req.channel_id = DeviceManager.agentid;
        }else {
            req.channel_id = Integer.parseInt(HumeSDK.getChannel(context));
        }

        ServiceApi2.getInstance().logout(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<Object>>() {

                    @Override
                    public void onFail(String error) {
                        // call is used without a null check in both handlers, so callers must pass
                        // a listener. No local session state is cleared here.
                        call.onCall(false);
                    }

                    @Override
                    public void onSuccess(BaseResponse<Object> data) {
                        call.onCall(true);
                    }
                });
    }

}
