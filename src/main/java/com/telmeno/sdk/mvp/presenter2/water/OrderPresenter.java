/*
 * Loads a user's orders page by page, cancels an order and fetches one order's details, each
 * through a network call run on the io scheduler with results delivered on the Android main thread
 * to the attached view. Every request carries the user's name and token, the caller's filters, and
 * a channel id parsed from HumeSDK's channel string when that is non-empty, else
 * DeviceManager.agentid. The order list keeps its paging state and accumulated items in this
 * presenter, so one instance serves one list. The view is cast to IRefreshView, IOrderView or
 * IWaterDetailsView depending on the call, so it must implement whichever the called method needs.
 */
package com.telmeno.sdk.mvp.presenter2.water;

import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.telmeno.sdk.DeviceManager;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.bean.BaseResponse;
import com.telmeno.sdk.bean.PageBean;
import com.telmeno.sdk.bean.water.OrderInfoBean;
import com.telmeno.sdk.bean.water.OrderItem;
import com.telmeno.sdk.listener.OnInterfaceCalled;
import com.telmeno.sdk.mvp.BasePresenter;
import com.telmeno.sdk.mvp.IViewContract;
import com.telmeno.sdk.service.net.req.ReqOrder;
import com.telmeno.sdk.service.net.req.ReqOrderInfo;
import com.telmeno.sdk.service.net.serviceapi.DefaultObserver;
import com.telmeno.sdk.service.net.serviceapi.ServiceApi2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单
 */
public class OrderPresenter extends BasePresenter {

    /**
     * Next page to request, 1-based. It is reset to 1 only by a successful refresh and advanced only
     * after a successful load.
     */
    private int lastPage = 1;
    /**
     * Counts the order calls; only the answer to the latest one is used.
     */
    private int requests;
    /**
     * Items gathered across pages; cleared only when a refresh answer arrives, and this same list
     * object is passed to orderList on every success.
     */
    private final List<OrderItem> list = new ArrayList<>();

    /**
     * Requests one page of 10 orders for a month and type; a refresh asks for page 1 and on
     * success replaces the list, a plain load asks for lastPage and appends.
     */
    public void order(final boolean isRefresh, String month, String type) {
        getView().showLoading();
        ReqOrder req = new ReqOrder();
        req.username = UserManager.getInstance().getUsername(getView().getContext(), false);
        req.token = UserManager.getInstance().getToken(getView().getContext());
        // A refresh always asks for page "1"; the counter restarts when its answer arrives.
        req.page = String.valueOf(isRefresh ? 1 : lastPage);
        req.pageSize = "10";
        req.type = type;
        req.month = month;

        if (TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext()))) {
            req.channel_id = DeviceManager.agentid;
        } else {
            // Integer.parseInt throws NumberFormatException if the channel string is not a whole
            // number, before any request is sent.
            req.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        }
        // Taken on the calling thread before subscribing; any later call bumps requests, so this
        // call's callbacks then return early without touching loading state, paging or the list.
        final int request = ++requests;
        ServiceApi2.getInstance().order(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<PageBean<OrderItem>>>() {
                    @Override
                    public void onFail(String msg) {
                        // Paging state is left unchanged on failure, so the next plain load asks
                        // for the same page again.
                        if (request != requests) return;
                        getView().showToast(msg);
                        getView().hideLoading();
                    }

                    @Override
                    public void onSuccess(BaseResponse<PageBean<OrderItem>> response) {
                        if (request != requests) return;
                        getView().hideLoading();
                        // Example: at lastPage 4 a refresh succeeds; lastPage becomes 1 here, is
                        // compared with the server's last page, then advances to 2 so the next
                        // load asks for page 2.
                        if (isRefresh) lastPage = 1;
                        ((IViewContract.IRefreshView) getView()).enableNoMore(response.data.lastPage == lastPage);
                        lastPage += 1;
                        List<OrderItem> items = response.data.data;
                        // Only a refresh reports the empty state and drops older items; an empty
                        // later page just appends nothing.
                        if (isRefresh) {
                            ((IViewContract.IRefreshView) getView()).noData(items.size() == 0);
                            list.clear();
                        }
                        list.addAll(items);
                        ((IViewContract.IOrderView) getView()).orderList(list);
                    }
                });
    }

    /**
     * The outcome reaches the caller only through call, true on success and false on failure; call
     * may be null.
     */
    public void cancelOrder(String type, String orderId, final OnInterfaceCalled call) {
        getView().showLoading();
        ReqOrderInfo reqOrderInfo = new ReqOrderInfo();
        reqOrderInfo.username = UserManager.getInstance().getUsername(getView().getContext(), false);
        reqOrderInfo.token = UserManager.getInstance().getToken(getView().getContext());
        reqOrderInfo.type = type;
        reqOrderInfo.orderId = orderId;
        if (TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext()))) {
            reqOrderInfo.channel_id = DeviceManager.agentid;
        } else {
            reqOrderInfo.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        }
        ServiceApi2.getInstance().cancelOrder(reqOrderInfo)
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

    /**
     * Fetches one order's details; failure shows the server message as a toast, success hands the
     * data to waterDetails.
     */
    public void orderInfo(String type, String orderId) {
        getView().showLoading();
        ReqOrderInfo reqOrderInfo = new ReqOrderInfo();
        reqOrderInfo.username = UserManager.getInstance().getUsername(getView().getContext(), false);
        reqOrderInfo.token = UserManager.getInstance().getToken(getView().getContext());
        reqOrderInfo.type = type;
        reqOrderInfo.orderId = orderId;
        if (TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext()))) {
            reqOrderInfo.channel_id = DeviceManager.agentid;
        } else {
            reqOrderInfo.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        }
        ServiceApi2.getInstance().orderInfo(reqOrderInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<OrderInfoBean>>() {
                    @Override
                    public void onFail(String msg) {
                        getView().showToast(msg);
                        getView().hideLoading();
                    }

                    // Details go to the view before the loading indicator is hidden; the view must
                    // implement IWaterDetailsView or the cast throws.
                    @Override
                    public void onSuccess(BaseResponse<OrderInfoBean> response) {
                        ((IViewContract.IWaterDetailsView)getView()).waterDetails(response.data);
                        getView().hideLoading();
                    }
                });
    }
}
