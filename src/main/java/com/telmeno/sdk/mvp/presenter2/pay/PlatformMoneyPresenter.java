/*
 * Drives the platform-currency screens: placing a top-up order, listing payment methods, reading
 * the balance and paging through payment history. Each request carries the stored token and a
 * channel id chosen the same way, and is sent through ServiceApi2 on the io scheduler with results
 * on the main thread. The first three methods report through an OnInterfaceCalledData callback
 * with a success flag and the response data, or null on failure. The history method instead pushes
 * an accumulated list to the view, which must implement IViewContract.IRefreshView and
 * IPlatformPayView, using the lastPage and list fields between calls.
 */
package com.telmeno.sdk.mvp.presenter2.pay;

import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.telmeno.sdk.DeviceManager;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.bean.BaseResponse;
import com.telmeno.sdk.bean.PageBean;
import com.telmeno.sdk.bean.pay.PayBean;
import com.telmeno.sdk.bean.pay.PayDetailsItem;
import com.telmeno.sdk.bean.pay.PayTypeBean;
import com.telmeno.sdk.bean.pay.PlatformBean;
import com.telmeno.sdk.listener.OnInterfaceCalledData;
import com.telmeno.sdk.mvp.BasePresenter;
import com.telmeno.sdk.mvp.IViewContract;
import com.telmeno.sdk.service.net.req.ReqPlatformMoney;
import com.telmeno.sdk.service.net.req.ReqPlatformPayDetails;
import com.telmeno.sdk.service.net.req.ReqPlatformPayType;
import com.telmeno.sdk.service.net.req.ReqToken;
import com.telmeno.sdk.service.net.serviceapi.DefaultObserver;
import com.telmeno.sdk.service.net.serviceapi.ServiceApi2;
import com.telmeno.sdk.util.MgLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PlatformMoneyPresenter extends BasePresenter {

    /**
     * Next history page to request. It is advanced after each successful page and reset to 1 when
     * a refresh succeeds.
     */
    private int lastPage = 1;
    /**
     * Every history item loaded since the last successful refresh; the view is always handed this
     * whole list, not just the latest page.
     */
    private final List<PayDetailsItem> list = new ArrayList<>();

    /**
     * Unlike the other requests, the username comes from the caller rather than from UserManager.
     * getView() must return a view both here and in the callbacks.
     */
    public void pay(String payType, String amount, String accountType, String username, final OnInterfaceCalledData call) {
        getView().showLoading();
        ReqPlatformMoney req = new ReqPlatformMoney();
        req.username = username;
        req.token = UserManager.getInstance().getToken(getView().getContext());
        req.payType = payType;
        req.amount = amount;
        req.accountType = accountType;
        // A null or empty HumeSDK channel falls back to DeviceManager.agentid; otherwise the
        // string is parsed as an int, throwing NumberFormatException on non-numeric text before
        // the request is sent. Every method repeats this rule.
        if (TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext()))) {
            req.channel_id = DeviceManager.agentid;
        } else {
            req.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        }
        ServiceApi2.getInstance().platformMoney(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<PayBean>>() {
                    @Override
                    public void onFail(String msg) {
                        getView().showToast(msg);
                        getView().hideLoading();
                        if (call != null) {
                            call.onCall(false, null);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<PayBean> response) {
                        getView().hideLoading();
                        if (call != null) {
                            call.onCall(true, response.data);
                        }
                    }
                });
    }

    public void payTypeList(final OnInterfaceCalledData call) {
        getView().showLoading();
        ReqPlatformPayType req = new ReqPlatformPayType();
        // Uses the one-argument getUsername, while the other username lookups in these presenters
        // pass false as a second argument.
        req.username = UserManager.getInstance().getUsername(getView().getContext());
        req.token = UserManager.getInstance().getToken(getView().getContext());
        if (TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext()))) {
            req.channel_id = DeviceManager.agentid;
        } else {
            req.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        }
        ServiceApi2.getInstance().platformPayType(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<List<PayTypeBean>>>() {
                    @Override
                    public void onFail(String msg) {
                        getView().showToast(msg);
                        getView().hideLoading();
                        if (call != null) {
                            call.onCall(false, null);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<List<PayTypeBean>> response) {
                        getView().hideLoading();
                        // The declared List type is not checked at runtime, so parsed data may be
                        // some other type. A null value or a String counts as no payment methods:
                        // the view shows a fixed toast, the raw value is logged, and the callback
                        // gets false.
                        if (response.data != null && isNotString(response.data)) {
                            if (call != null) {
                                call.onCall(true, response.data);
                            }
                        } else {
                            getView().showToast("暂无支付方式");
                            MgLog.msg("payTypeList: " + response.data);
                            if (call != null) {
                                call.onCall(false, null);
                            }
                        }

                    }
                });
    }


    public void platformMoney(final OnInterfaceCalledData call) {
        getView().showLoading();
        ReqToken req = new ReqToken();
        req.token = UserManager.getInstance().getToken(getView().getContext());
        if (TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext()))) {
            req.channel_id = DeviceManager.agentid;
        } else {
            req.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        }
        ServiceApi2.getInstance().getPlatformCurrency(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<PlatformBean>>() {
                    @Override
                    public void onFail(String msg) {
                        getView().showToast(msg);
                        getView().hideLoading();
                        if (call != null) {
                            call.onCall(false, null);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<PlatformBean> response) {
                        getView().hideLoading();
                        if (call != null) {
                            call.onCall(true, response.data);
                        }
                    }
                });
    }

    //平台币支付记录
    public void platformPayDetails(final boolean isRefresh, String month, String type) {
        // Loads one page of history filtered by month and type, ten items per page: page 1 on
        // refresh, otherwise the page held in lastPage. A failure only shows a toast and leaves
        // the paging state unchanged, so the next call asks for the same page again.
        getView().showLoading();
        ReqPlatformPayDetails req = new ReqPlatformPayDetails();
        req.username = UserManager.getInstance().getUsername(getView().getContext(), false);
        req.token = UserManager.getInstance().getToken(getView().getContext());
        req.page = String.valueOf(isRefresh ? 1 : lastPage);
        req.pageSize = "10";
        req.month = month;
        req.type = type;
        if (TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext()))) {
            req.channel_id = DeviceManager.agentid;
        } else {
            req.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        }
        ServiceApi2.getInstance().platformPayDetails(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<PageBean<PayDetailsItem>>>() {
                    @Override
                    public void onFail(String msg) {
                        getView().showToast(msg);
                        getView().hideLoading();
                    }

                    @Override
                    public void onSuccess(BaseResponse<PageBean<PayDetailsItem>> response) {
                        getView().hideLoading();
                        // The local lastPage holds the server's final page number and shadows the
                        // field, which is reached through PlatformMoneyPresenter.this.
                        int lastPage = response.data.lastPage;
                        // The counter is reset only once a refresh succeeds, so it matches the
                        // page 1 just loaded. No-more is enabled when the loaded page equals the
                        // final page. For example, with a final page of 3, a refresh compares 3
                        // with 1 and moves the counter to 2. The load of page 3 then compares 3
                        // with 3, enables no-more and leaves the counter at 4.
                        if (isRefresh) PlatformMoneyPresenter.this.lastPage = 1;
                        ((IViewContract.IRefreshView) getView()).enableNoMore(lastPage == PlatformMoneyPresenter.this.lastPage);
                        ++PlatformMoneyPresenter.this.lastPage;
                        List<PayDetailsItem> data = response.data.data;
                        // Only a refresh reports an empty result and discards earlier pages; later
                        // pages are appended. Both response.data and its data list must be
                        // non-null here.
                        if (isRefresh) {
                            ((IViewContract.IRefreshView) getView()).noData(data.size() == 0);
                            list.clear();
                        }
                        list.addAll(data);
                        ((IViewContract.IPlatformPayView) getView()).platformPayList(list);
                    }
                });
    }

    /**
     * Also true for null, since instanceof is false for null; payTypeList checks for null
     * separately first.
     */
    private boolean isNotString(Object o) {
        return !(o instanceof String);
    }

}
