/*
 * Checks whether the current user is real-name verified and, if not, asks the server whether to
 * prompt for certification before a payment. isRealName shows this presenter's own non-cancelable
 * progress dialog and calls the verification endpoint. It then either reports true or chains into
 * isPayRealPop with the same request. That second call either opens the certification fragment or
 * reports false. The dialog is built on the first showLoading and reused afterwards.
 */
package com.telmeno.sdk.mvp.presenter2.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bytedance.hume.readapk.HumeSDK;
import com.telmeno.sdk.DeviceManager;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.ViewManager;
import com.telmeno.sdk.bean.BaseResponse;
import com.telmeno.sdk.bean.account.PayPopupBean;
import com.telmeno.sdk.entity.RealNameEntity;
import com.telmeno.sdk.listener.OnInterfaceCalled;
import com.telmeno.sdk.mvp.BasePresenter;
import com.telmeno.sdk.service.net.req.ReqIsVerified;
import com.telmeno.sdk.service.net.serviceapi.DefaultObserver;
import com.telmeno.sdk.service.net.serviceapi.ServiceApi2;
import com.telmeno.sdk.util.Constants;
import com.telmeno.sdk.util.MResource;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class IsPayRealPopPresenter extends BasePresenter {

    private void isPayRealPop(final Context context, ReqIsVerified req, final OnInterfaceCalled callback) {
        ServiceApi2.getInstance().isPayRealPop(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<PayPopupBean>>() {

                    @Override
                    public void onFail(String error) {
                        // Failure dismisses the dialog and shows the error only when the view is
                        // attached; the callback is not called on this path.
                        hideLoading();
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().showToast(error);

                    }

                    @Override
                    public void onSuccess(BaseResponse<PayPopupBean> response) {
                        hideLoading();
                        // isPayPopup above 1 (e.g. 2) opens the certification screen and leaves
                        // the callback uncalled, while 0 or 1 reports false. The cast requires the
                        // context passed to isRealName to be an Activity.
                        if (response.data.isPayPopup > 1) {
                                ViewManager.startFragment((Activity) context, Constants.FRAGMENT_CERTIFICATION_FRAGMENT);
                        } else {
                            callback.onCall(false);
                        }
                    }
                });

    }

    /**
     * 判断是否实名
     */
    public void isRealName(final Context context, final OnInterfaceCalled callback) {
        // callback is called without a null check on every outcome of isVerified, so it must be
        // non-null.
        showLoading(context);
        final ReqIsVerified req = new ReqIsVerified();
        req.token = UserManager.getInstance().getToken(context);

        if (TextUtils.isEmpty(HumeSDK.getChannel(context))) {
            req.channel_id = DeviceManager.agentid;
        } else {
            req.channel_id = Integer.parseInt(HumeSDK.getChannel(context));
        }

        ServiceApi2.getInstance().isVerified(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<RealNameEntity>>() {

                    @Override
                    public void onSuccess(BaseResponse<RealNameEntity> response) {
                        // Any value other than 1 counts as unverified. The same req, holding the
                        // token and channel id, is reused for the popup check, and the dialog
                        // stays visible until that call finishes.
                        if (response.data.isVerified != 1) {
                            isPayRealPop(context, req, callback);
                        } else {
                            hideLoading();
                            callback.onCall(true);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        hideLoading();
                        callback.onCall(false);
                    }
                });
    }

    /**
     * Progress dialog and its tip text, owned by this presenter rather than the view; both are set
     * together in createDialog.
     */
    private Dialog mProgress;
    private TextView mTipView;

    private void createDialog(Context context) {
        mProgress = new Dialog(context, MResource.getIdByName(context, "style",
                "wan58_base_style_customDialog"));
        View view = LayoutInflater.from(context).inflate(
                MResource.getIdByName(context, "layout", "base_fragment_progress_dialog"), null);
        // The dialog cannot be dismissed by the back key or an outside touch, so it closes only
        // through hideLoading.
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
        mTipView = view.findViewById(MResource.getIdByName(context, "id",
                "id_progress_tv_tip"));
        mProgress.setContentView(view);
    }

    /**
     * Builds the dialog only on first use, so later calls reuse the one tied to the first context.
     */
    public void showLoading(Context context) {
        if (mProgress == null) {
            createDialog(context);
        }
        showProgress("加载中。。");
    }

    private void showProgress(String tip) {
        // Requires createDialog to have run, since mTipView and mProgress are null until then.
        mTipView.setText(tip);
        mProgress.show();
    }

    private void dismissProgress() {
        // Does nothing if the dialog was never created or is already hidden, so hideLoading may be
        // called on any path.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }


    public void hideLoading(){
        dismissProgress();
    }
}
