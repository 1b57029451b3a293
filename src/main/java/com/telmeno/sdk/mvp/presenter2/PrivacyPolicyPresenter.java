/*
 * Fetches the privacy policy for the current channel and hands the resulting PrivacyPolicyBean to
 * the caller. The view shows a loading indicator while the request runs on an IO thread, and
 * results are delivered on the main thread.
 */
package com.telmeno.sdk.mvp.presenter2;

import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.telmeno.sdk.DeviceManager;
import com.telmeno.sdk.bean.BaseResponse;
import com.telmeno.sdk.bean.PrivacyPolicyBean;
import com.telmeno.sdk.entity.BaseRequset;
import com.telmeno.sdk.listener.OnInterfaceCalledData;
import com.telmeno.sdk.mvp.BasePresenter;
import com.telmeno.sdk.service.net.serviceapi.DefaultObserver;
import com.telmeno.sdk.service.net.serviceapi.ServiceApi2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 隐私政策
 */

public class PrivacyPolicyPresenter extends BasePresenter {



    public void privacyPolicy(final OnInterfaceCalledData call){
        getView().showLoading();

        // The returned DeviceManager instance is not kept; the call runs before
        // DeviceManager.agentid is read below.
        DeviceManager.getInstance(getView().getContext());
        BaseRequset request = new BaseRequset();
        // If the HumeSDK channel is empty the request falls back to DeviceManager.agentid;
        // otherwise the channel text must parse as an int.
        if(TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext()))){
            request.channel_id = DeviceManager.agentid;
        }else {
            request.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        }

        ServiceApi2.getInstance().privacyPolicy(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<PrivacyPolicyBean>>(){

                    @Override
                    public void onFail(String error) {
                        getView().showToast(error);
                        getView().hideLoading();
                        if(call != null){
                            // On failure the callback gets false and the error text in place of a
                            // bean.
                            call.onCall(false,error);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<PrivacyPolicyBean> data) {
                        getView().hideLoading();
                        if(call != null){
                            // Only the payload data.data is handed on; the response code and
                            // message are not checked here.
                            call.onCall(true,data.data);
                        }
                    }
                });


    }

}
