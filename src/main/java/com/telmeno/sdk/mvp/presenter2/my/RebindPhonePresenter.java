/*
 * Drives changing the account's bound phone in four steps: requesting an SMS code for the unbind
 * step, verifying that code, requesting a code for a new number and submitting the change. The
 * steps share state through the static Constants.CHECK_TOKEN. checkUnbindPhoneCode sets it from
 * the server's reply and unbindPhone sends it, so a successful check must come before the final
 * submit. Each method builds its request from the stored username or token plus a channel id and
 * runs it on an io thread. The result is reported on the main thread with a toast or hideLoading
 * and the optional callback.
 */
package com.telmeno.sdk.mvp.presenter2.my;

import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.telmeno.sdk.DeviceManager;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.bean.BaseResponse;
import com.telmeno.sdk.bean.my.CheckUnbindPhoneBean;
import com.telmeno.sdk.listener.OnInterfaceCalled;
import com.telmeno.sdk.mvp.BasePresenter;
import com.telmeno.sdk.service.net.req.ReqCheckUnbindPhoneCode;
import com.telmeno.sdk.service.net.req.ReqSendBindOrChangeBindSms;
import com.telmeno.sdk.service.net.req.ReqUnbindPhone;
import com.telmeno.sdk.service.net.req.ReqUnbindPhoneCode;
import com.telmeno.sdk.service.net.serviceapi.DefaultObserver;
import com.telmeno.sdk.service.net.serviceapi.ServiceApi2;
import com.telmeno.sdk.util.Constants;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RebindPhonePresenter extends BasePresenter {

    public RebindPhonePresenter() {
    }


    /**
     * The request carries only username, token and channel id. On success a toast reports that the
     * SMS was sent, and call gets true.
     */
    public void unbindPhoneCode(String codeStr, String random, OnInterfaceCalled call) {
        getView().showLoading();
        ReqUnbindPhoneCode reqUnbindPhoneCode = new ReqUnbindPhoneCode();
        reqUnbindPhoneCode.username = UserManager.getInstance().getUsername(getView().getContext(), false);
        reqUnbindPhoneCode.token = UserManager.getInstance().getToken(getView().getContext());
        // Channel id falls back to DeviceManager.agentid when HumeSDK returns a null or empty
        // channel. Otherwise the channel is parsed as an int, and a non-numeric value throws
        // NumberFormatException before the request is made.
        if(TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext())))
            reqUnbindPhoneCode.channel_id = DeviceManager.agentid;
        else reqUnbindPhoneCode.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        ServiceApi2.getInstance().unbindPhoneCode(reqUnbindPhoneCode)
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

    /**
     * Sends the code the user typed. On success, data.checkToken is stored in the shared static
     * before loading is hidden and call runs. A caller that proceeds on true therefore finds the
     * token already set.
     */
    public void checkUnbindPhoneCode(String codeStr, OnInterfaceCalled call) {
        getView().showLoading();
        ReqCheckUnbindPhoneCode reqCheckUnbindPhoneCode = new ReqCheckUnbindPhoneCode();
        reqCheckUnbindPhoneCode.username = UserManager.getInstance().getUsername(getView().getContext(), false);
        reqCheckUnbindPhoneCode.token = UserManager.getInstance().getToken(getView().getContext());
        reqCheckUnbindPhoneCode.code = codeStr;
        if(TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext())))
            reqCheckUnbindPhoneCode.channel_id = DeviceManager.agentid;
        else reqCheckUnbindPhoneCode.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        ServiceApi2.getInstance().checkUnbindPhone(reqCheckUnbindPhoneCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<CheckUnbindPhoneBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<CheckUnbindPhoneBean> baseResponse) {
                        // Overwrites any token from an earlier check. The field is static, so the
                        // value outlives this presenter and is visible to any other user of
                        // Constants.
                        Constants.CHECK_TOKEN = baseResponse.data.checkToken;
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
     * Submits the new phone with its code and the stored check token. If checkUnbindPhoneCode has
     * not succeeded beforehand, whatever CHECK_TOKEN holds at that moment is sent instead.
     */
    public void unbindPhone(String codeStr, String phone, OnInterfaceCalled call) {
        getView().showLoading();
        ReqUnbindPhone reqUnbindPhone = new ReqUnbindPhone();
        reqUnbindPhone.username = UserManager.getInstance().getUsername(getView().getContext(), false);
        reqUnbindPhone.token = UserManager.getInstance().getToken(getView().getContext());
        reqUnbindPhone.code = codeStr;
        reqUnbindPhone.phone = phone;
        reqUnbindPhone.checkToken = Constants.CHECK_TOKEN;
        if(TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext())))
            reqUnbindPhone.channel_id = DeviceManager.agentid;
        else reqUnbindPhone.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        // The observer calls hideLoading in both onSuccess and onFail, which balances the
        // showLoading at the top of this method once either handler runs.
        ServiceApi2.getInstance().unbindPhone(reqUnbindPhone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> objectBaseResponse) {
                        getView().showToast("换绑成功");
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
     * Requests a code for the new number with type "2", where BindPhonePresenter sends "1" on the
     * same request class. Only phone, token, type and channel id are set.
     */
    public void sendSms(String mobile, String code, String random, OnInterfaceCalled call) {
        ReqSendBindOrChangeBindSms reqSendBindOrChangeBindSms = new ReqSendBindOrChangeBindSms();
        reqSendBindOrChangeBindSms.phone = mobile;
        reqSendBindOrChangeBindSms.token = UserManager.getInstance().getToken(getView().getContext());
        reqSendBindOrChangeBindSms.type = "2";
        if(TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext())))
            reqSendBindOrChangeBindSms.channel_id = DeviceManager.agentid;
        else reqSendBindOrChangeBindSms.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        // As in the other methods, the network call runs on the io scheduler and the handlers run
        // on the main thread, where the view may be touched.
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
                        if (call != null) call.onCall(false);                    }
                });
    }
}
