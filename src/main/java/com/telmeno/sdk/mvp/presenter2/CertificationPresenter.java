/*
 * Submits a real-name certification (name and ID number) for the current user and reports the
 * outcome on the main thread. The request carries the stored username and token plus a channel id,
 * and runs on an IO thread. On failure the view shows the error. On success it shows a
 * confirmation and closes. Either way the loading indicator is hidden and the optional callback
 * gets the boolean result.
 */
package com.telmeno.sdk.mvp.presenter2;

import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.telmeno.sdk.DeviceManager;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.bean.BaseResponse;
import com.telmeno.sdk.listener.OnInterfaceCalled;
import com.telmeno.sdk.mvp.BasePresenter;
import com.telmeno.sdk.service.net.req.ReqCertification;
import com.telmeno.sdk.service.net.serviceapi.DefaultObserver;
import com.telmeno.sdk.service.net.serviceapi.ServiceApi2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 认证
 */

public class CertificationPresenter extends BasePresenter {


    public void certification(String name, String idNum, final OnInterfaceCalled call){
        // The loading indicator shown here is hidden in both onFail and onSuccess below, so each
        // exit path must keep its hideLoading call.
        getView().showLoading();

        ReqCertification req = new ReqCertification();
        req.realname = name;
        req.idcard = idNum;
        req.username = UserManager.getInstance().getUsername(getView().getContext(),false);
        req.token = UserManager.getInstance().getToken(getView().getContext());

        // Channel id is the HumeSDK channel parsed as an int when it is non-empty (for example
        // "1024" gives 1024), otherwise DeviceManager.agentid. A non-numeric channel makes
        // parseInt throw NumberFormatException before any request is sent.
        if(TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext()))){
            req.channel_id = DeviceManager.agentid;
        }else {
            req.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        }

        ServiceApi2.getInstance().certification(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<Object>>(){

                    @Override
                    public void onFail(String error) {
                        getView().showToast(error);
                        getView().hideLoading();
                        if(call != null){
                            call.onCall(false);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<Object> data) {
                        getView().showToast("认证成功");
                        getView().hideLoading();
                        // close() runs only on success, so a failed attempt leaves the view open.
                        getView().close();
                        if(call != null){
                            call.onCall(true);
                        }
                    }
                });


    }
}
