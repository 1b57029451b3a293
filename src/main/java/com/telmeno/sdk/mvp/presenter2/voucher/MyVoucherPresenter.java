/*
 * Pages through the user's own vouchers of a given type and redeems a voucher code. myVoucher
 * keeps a running list and a next-page counter across calls, handing the whole list to a view that
 * implements IViewContract.IRefreshView and IMyVoucherView. voucherConvert reports only success or
 * failure through an optional callback. Both requests carry the stored username and token plus a
 * channel id from HumeSDK, or DeviceManager.agentid when that is empty, and run on the io
 * scheduler with results on the main thread.
 */
package com.telmeno.sdk.mvp.presenter2.voucher;

import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.telmeno.sdk.DeviceManager;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.bean.BaseResponse;
import com.telmeno.sdk.bean.PageBean;
import com.telmeno.sdk.bean.voucher.MyVoucherItem;
import com.telmeno.sdk.listener.OnInterfaceCalled;
import com.telmeno.sdk.mvp.BasePresenter;
import com.telmeno.sdk.mvp.IViewContract;
import com.telmeno.sdk.service.net.req.ReqMyVoucher;
import com.telmeno.sdk.service.net.req.ReqVoucherConvert;
import com.telmeno.sdk.service.net.serviceapi.DefaultObserver;
import com.telmeno.sdk.service.net.serviceapi.ServiceApi2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MyVoucherPresenter extends BasePresenter {
    /**
     * Page to request on the next non-refresh call; set to 1 by a successful refresh and then
     * advanced past each loaded page.
     */
    private int lastPage = 1;
    private final List<MyVoucherItem> list = new ArrayList<>();

    /**
     * The type argument is sent as typeId, and the page size is fixed at ten.
     */
    public void myVoucher(final boolean isRefresh, String type) {
        getView().showLoading();
        ReqMyVoucher req = new ReqMyVoucher();
        req.username = UserManager.getInstance().getUsername(getView().getContext(), false);
        req.token = UserManager.getInstance().getToken(getView().getContext());
        req.page = String.valueOf(isRefresh ? 1 : lastPage);
        req.pageSize = "10";
        req.typeId = type;
        if (TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext()))) {
            req.channel_id = DeviceManager.agentid;
        } else {
            req.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        }
        ServiceApi2.getInstance().myVoucher(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<PageBean<MyVoucherItem>>>() {
                    @Override
                    public void onFail(String msg) {
                        getView().showToast(msg);
                        // A failed load leaves lastPage and list untouched, so a retry asks for
                        // the same page.
                        getView().hideLoading();
                    }

                    @Override
                    public void onSuccess(BaseResponse<PageBean<MyVoucherItem>> response) {
                        getView().hideLoading();
                        // The local lastPage is the server's final page and shadows the field.
                        // With 2 pages, a refresh compares 2 with 1 and advances the counter to 2.
                        // Loading page 2 then matches, enables no-more and advances the counter to
                        // 3.
                        int lastPage = response.data.lastPage;
                        if (isRefresh) MyVoucherPresenter.this.lastPage = 1;
                        ((IViewContract.IRefreshView) getView()).enableNoMore(lastPage == MyVoucherPresenter.this.lastPage);
                        ++MyVoucherPresenter.this.lastPage;
                        List<MyVoucherItem> data = response.data.data;
                        // A refresh reports whether page 1 is empty and clears items from earlier
                        // loads before the new page is appended.
                        if (isRefresh) {
                            ((IViewContract.IRefreshView) getView()).noData(data.size() == 0);
                            list.clear();
                        }
                        list.addAll(data);
                        ((IViewContract.IMyVoucherView) getView()).myVoucherList(list);
                    }
                });
    }

    public void voucherConvert(String code, final OnInterfaceCalled call) {
        // Redeems the code. The reply body is ignored, and only success or failure reaches the
        // callback, after the loading indicator is hidden.
        getView().showLoading();
        ReqVoucherConvert req = new ReqVoucherConvert();
        req.username = UserManager.getInstance().getUsername(getView().getContext(), false);
        req.token = UserManager.getInstance().getToken(getView().getContext());
        req.code = code;
        if (TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext()))) {
            req.channel_id = DeviceManager.agentid;
        } else {
            req.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        }
        ServiceApi2.getInstance().voucherConvert(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<Object>>() {
                    @Override
                    public void onFail(String msg) {
                        getView().showToast(msg);
                        getView().hideLoading();
                        if (call != null) {
                            call.onCall(false);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        getView().hideLoading();
                        if (call != null) {
                            call.onCall(true);
                        }
                    }
                });
    }
}
