/*
 * Submits a new password and its confirmation to the reset endpoint, together with a fixed check
 * token from Constants, a device id from Util.getUniquePsuedoID, and a channel id taken from
 * HumeSDK or, if that is empty, DeviceManager.agentid. The request runs on an io thread and its
 * result comes back on the main thread, where the loading indicator is hidden and the optional
 * callback receives false or true.
 */
package com.telmeno.sdk.mvp.presenter2.account;

import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.telmeno.sdk.DeviceManager;
import com.telmeno.sdk.bean.BaseResponse;
import com.telmeno.sdk.listener.OnInterfaceCalled;
import com.telmeno.sdk.mvp.BasePresenter;
import com.telmeno.sdk.service.net.req.ReqReSettingPassword;
import com.telmeno.sdk.service.net.serviceapi.DefaultObserver;
import com.telmeno.sdk.service.net.serviceapi.ServiceApi2;
import com.telmeno.sdk.util.Constants;
import com.w58.sdk.utils.Util;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SettingNewPasswordPresenter extends BasePresenter {
    /**
     * Shows loading before any work, and both result paths hide it, so showLoading and hideLoading
     * stay paired; password and rePassword are sent as given, with no local comparison.
     */
    public void reSettingPassword(String password, String rePassword, final OnInterfaceCalled call) {
        getView().showLoading();
        ReqReSettingPassword reSettingPassword = new ReqReSettingPassword();
        reSettingPassword.password = password;
        reSettingPassword.rePassword = rePassword;
        reSettingPassword.checkToken = Constants.CHECK_TOKEN;
        reSettingPassword.imeil = Util.getUniquePsuedoID();
        // An empty HumeSDK channel falls back to DeviceManager.agentid; a non-empty one must parse
        // as an integer, or Integer.parseInt throws.
        if (TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext()))) {
            reSettingPassword.channel_id = DeviceManager.agentid;
        } else {
            reSettingPassword.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        }
        ServiceApi2.getInstance().resettingPassword(reSettingPassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<Object>>() {
                    @Override
                    public void onFail(String error) {
                        // getView() is used without an attachment check, so the view must still be
                        // attached when the response arrives.
                        getView().showToast(error);
                        getView().hideLoading();
                        if (call != null) {
                            call.onCall(false);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<Object> data) {
                        getView().showToast("设置完成");
                        getView().hideLoading();
                        if (call != null) {
                            call.onCall(true);
                        }
                    }
                });
    }
}
