/*
 * Sends a password change for the logged-in account. The old password, new password and its repeat
 * go to the server with username, token and channel id on an io thread, and the reply is handled
 * on the main thread with a toast, hideLoading and the optional callback.
 */
package com.telmeno.sdk.mvp.presenter2.my;

import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.telmeno.sdk.DeviceManager;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.bean.BaseResponse;
import com.telmeno.sdk.listener.OnInterfaceCalled;
import com.telmeno.sdk.mvp.BasePresenter;
import com.telmeno.sdk.service.net.req.ReqUpdatePassword;
import com.telmeno.sdk.service.net.serviceapi.DefaultObserver;
import com.telmeno.sdk.service.net.serviceapi.ServiceApi2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UpdatePasswordPresenter extends BasePresenter {

    /**
     * Does not compare newPassword with newPassword2; both are sent exactly as given. Loading is
     * shown first and hidden on either outcome, and call, if not null, gets true or false.
     */
    public void updatePassword(String oldPassword, String newPassword, String newPassword2, OnInterfaceCalled call) {
        getView().showLoading();
        ReqUpdatePassword reqUpdatePassword = new ReqUpdatePassword();
        reqUpdatePassword.oldPassword = oldPassword;
        reqUpdatePassword.newPassword = newPassword;
        reqUpdatePassword.rePassword = newPassword2;
        reqUpdatePassword.username = UserManager.getInstance().getUsername(getView().getContext(), false);
        reqUpdatePassword.token = UserManager.getInstance().getToken(getView().getContext());
        // Channel id falls back to DeviceManager.agentid when HumeSDK gives no channel. Otherwise
        // the channel string must parse as an int, or Integer.parseInt throws before the request
        // is sent.
        if(TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext())))
            reqUpdatePassword.channel_id = DeviceManager.agentid;
        else reqUpdatePassword.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        ServiceApi2.getInstance()
                .updatePassword(reqUpdatePassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> objectBaseResponse) {
                        getView().showToast("密码修改完成");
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
