/*
 * Reports the app's channel id to the server without waiting for or using the answer. The request
 * runs on an IO thread and both result handlers are empty. Success and failure therefore look the
 * same to the caller, and nothing is shown to the user.
 */
package com.telmeno.sdk.mvp.presenter2;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.telmeno.sdk.DeviceManager;
import com.telmeno.sdk.bean.BaseResponse;
import com.telmeno.sdk.mvp.BasePresenter;
import com.telmeno.sdk.service.net.req.ReqSubmitAppInfo;
import com.telmeno.sdk.service.net.serviceapi.DefaultObserver;
import com.telmeno.sdk.service.net.serviceapi.ServiceApi2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 提交应用信息
 */

public class SubmitAppInfoPresenter extends BasePresenter {



    public void submitAppInfo(Context context){

        ReqSubmitAppInfo req = new ReqSubmitAppInfo();

        // An empty HumeSDK channel falls back to DeviceManager.agentid. A non-numeric channel
        // makes parseInt throw on the caller's thread before the request starts.
        if(TextUtils.isEmpty(HumeSDK.getChannel(context))){
            req.channel_id = DeviceManager.agentid;
        }else {
            req.channel_id = Integer.parseInt(HumeSDK.getChannel(context));
        }

        ServiceApi2.getInstance().submitAppInfo(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<Object>>() {
                    @Override
                    public void onFail(String error) {
                    }

                    @Override
                    public void onSuccess(BaseResponse<Object> data) {
                    }
                });

    }
}
