/*
 * Handles binding a phone number to the logged-in account in two requests: sendSms asks the server
 * to send a code to the number, and bindPhone submits the number together with that code. Each
 * method builds a request from its arguments plus the stored token and a channel id. It runs the
 * call on an RxJava io thread and handles the reply on the Android main thread. There it shows a
 * toast, hides the view's loading state and reports true or false through the optional callback.
 * getView() is read when the method is called and again in the reply handlers.
 */
package com.telmeno.sdk.mvp.presenter2.my;

import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.telmeno.sdk.DeviceManager;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.bean.BaseResponse;
import com.telmeno.sdk.listener.OnInterfaceCalled;
import com.telmeno.sdk.mvp.BasePresenter;
import com.telmeno.sdk.service.net.req.ReqBindPhone;
import com.telmeno.sdk.service.net.req.ReqSendBindOrChangeBindSms;
import com.telmeno.sdk.service.net.serviceapi.DefaultObserver;
import com.telmeno.sdk.service.net.serviceapi.ServiceApi2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BindPhonePresenter extends BasePresenter {

    /**
     * Loading is shown before the request is built, and both reply handlers hide it again. A null
     * call only skips the result report.
     */
    public void bindPhone(String mobile, String code, OnInterfaceCalled call) {
        getView().showLoading();
        ReqBindPhone reqBindPhone = new ReqBindPhone();
        reqBindPhone.phone = mobile;
        reqBindPhone.code = code;
        reqBindPhone.type = "1";
        reqBindPhone.username = UserManager.getInstance().getUsername(getView().getContext(),false);
        reqBindPhone.token = UserManager.getInstance().getToken(getView().getContext());
        // Channel id rule: when HumeSDK gives a null or empty channel, DeviceManager.agentid is
        // used. Otherwise the channel string is parsed as an int, and a non-numeric value makes
        // Integer.parseInt throw NumberFormatException before any request is sent.
        if(TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext())))
            reqBindPhone.channel_id = DeviceManager.agentid;
        else reqBindPhone.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        // subscribeOn moves the network call to the io scheduler, and observeOn delivers onSuccess
        // and onFail on the main thread, where the view may be touched.
        ServiceApi2.getInstance()
                .bindPhone(reqBindPhone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> objectBaseResponse) {
                        getView().showToast("绑定成功");
                        getView().hideLoading();
                        if (call != null) call.onCall(true);
                    }

                    @Override
                    public void onFail(String msg) {
                        getView().showToast(msg);
                        getView().hideLoading();
                        if (call != null) call.onCall(false);

                    }
                });
    }


    /**
     * Gets the SMS code that bindPhone later submits. The outcome reaches the caller only through
     * call, with a toast in both cases.
     */
    public void sendSms(String mobile, String code, String random, OnInterfaceCalled call) {
        ReqSendBindOrChangeBindSms reqSendBindOrChangeBindSms = new ReqSendBindOrChangeBindSms();
        reqSendBindOrChangeBindSms.phone = mobile;
        reqSendBindOrChangeBindSms.token = UserManager.getInstance().getToken(getView().getContext());
        // Sends type "1", while RebindPhonePresenter.sendSms builds the same request class with
        // "2".
        reqSendBindOrChangeBindSms.type = "1";
        if(TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext())))
            reqSendBindOrChangeBindSms.channel_id = DeviceManager.agentid;
        else reqSendBindOrChangeBindSms.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        ServiceApi2.getInstance().sendBindOrChangeBindSms(reqSendBindOrChangeBindSms)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> objectBaseResponse) {
                        getView().showToast("短信已发送");
                        getView().hideLoading();
                        if (call != null) call.onCall(true);
                    }

                    @Override
                    public void onFail(String msg) {
                        getView().showToast(msg);
                        getView().hideLoading();
                        if (call != null) call.onCall(false);
                    }
                });
    }

}
