/*
 * Lists vouchers page by page and claims one by id. voucher accumulates pages into list, tracking
 * the next page in lastPage, and passes the full list to a view implementing
 * IViewContract.IRefreshView and IVoucherView. voucherReceive reports success or failure through
 * an optional callback. Both requests send the stored username, the token and a channel id, run on
 * the io scheduler and deliver results on the main thread.
 */
package com.telmeno.sdk.mvp.presenter2.voucher;

import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.telmeno.sdk.DeviceManager;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.bean.BaseResponse;
import com.telmeno.sdk.bean.PageBean;
import com.telmeno.sdk.bean.voucher.VoucherItem;
import com.telmeno.sdk.listener.OnInterfaceCalled;
import com.telmeno.sdk.mvp.BasePresenter;
import com.telmeno.sdk.mvp.IViewContract;
import com.telmeno.sdk.service.net.req.ReqListBase;
import com.telmeno.sdk.service.net.req.ReqVoucherReceive;
import com.telmeno.sdk.service.net.serviceapi.DefaultObserver;
import com.telmeno.sdk.service.net.serviceapi.ServiceApi2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class VoucherPresenter extends BasePresenter {
    /**
     * Next page for a load-more call; it is reset to 1 only when a refresh succeeds.
     */
    private int lastPage = 1;
    private final List<VoucherItem> list = new ArrayList<>();

    public void voucher(final boolean isRefresh) {
        getView().showLoading();
        ReqListBase req = new ReqListBase();
        req.username = UserManager.getInstance().getUsername(getView().getContext(), false);
        req.token = UserManager.getInstance().getToken(getView().getContext());
        // A refresh always asks for page 1 regardless of the counter, with ten items per page.
        req.page = String.valueOf(isRefresh ? 1 : lastPage);
        req.pageSize = "10";
        // A null or empty HumeSDK channel falls back to DeviceManager.agentid; otherwise parseInt
        // is used, which throws on non-numeric text.
        if (TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext()))) {
            req.channel_id = DeviceManager.agentid;
        } else {
            req.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        }

        ServiceApi2.getInstance().voucher(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<PageBean<VoucherItem>>>() {
                    @Override
                    public void onFail(String msg) {
                        // A failed load leaves lastPage and list as they were, so retrying
                        // requests the same page.
                        getView().showToast(msg);
                        getView().hideLoading();
                    }

                    @Override
                    public void onSuccess(BaseResponse<PageBean<VoucherItem>> response) {
                        getView().hideLoading();
                        // The local lastPage is the server's final page number and shadows the
                        // field. No-more turns on when it equals the page just loaded, then the
                        // counter moves on. A single-page result, with a final page of 1, enables
                        // no-more right on refresh.
                        int lastPage = response.data.lastPage;
                        if (isRefresh) VoucherPresenter.this.lastPage = 1;
                        ((IViewContract.IRefreshView) getView()).enableNoMore(lastPage == VoucherPresenter.this.lastPage);
                        ++VoucherPresenter.this.lastPage;
                        List<VoucherItem> data = response.data.data;
                        // On refresh, the empty state follows the size of page 1 and old items are
                        // dropped. response.data.data must not be null here.
                        if (isRefresh) {
                            ((IViewContract.IRefreshView) getView()).noData(data.size() == 0);
                            list.clear();
                        }
                        list.addAll(data);
                        ((IViewContract.IVoucherView) getView()).voucherList(list);
                    }
                });
    }

    public void voucherReceive(String id, final OnInterfaceCalled call) {
        // Claims the voucher with this id. The reply body is not read, and the callback gets true
        // or false after the loading indicator is hidden.
        getView().showLoading();
        ReqVoucherReceive req = new ReqVoucherReceive();
        req.username = UserManager.getInstance().getUsername(getView().getContext(), false);
        req.token = UserManager.getInstance().getToken(getView().getContext());
        req.id = id;
        if (TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext()))) {
            req.channel_id = DeviceManager.agentid;
        } else {
            req.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        }
        ServiceApi2.getInstance().voucherReceive(req)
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
