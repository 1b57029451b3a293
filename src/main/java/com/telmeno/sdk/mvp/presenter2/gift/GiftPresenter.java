/*
 * Loads a paged list of gifts and claims a single gift through ServiceApi2. The list works like
 * the other paged presenters here: requests run on an io scheduler and callbacks on the main
 * thread, and successful pages go into a field list, with a counter that tracks the next page. A
 * refresh clears both when its first page arrives. A claim does not touch the list or the counter;
 * it reports its outcome through an optional callback instead of the view.
 */
package com.telmeno.sdk.mvp.presenter2.gift;

import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.telmeno.sdk.DeviceManager;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.bean.BaseResponse;
import com.telmeno.sdk.bean.PageBean;
import com.telmeno.sdk.bean.gift.GiftItem;
import com.telmeno.sdk.bean.gift.GiftReceiveBean;
import com.telmeno.sdk.listener.OnInterfaceCalledData;
import com.telmeno.sdk.mvp.BasePresenter;
import com.telmeno.sdk.mvp.IViewContract;
import com.telmeno.sdk.service.net.req.ReqGift;
import com.telmeno.sdk.service.net.req.ReqGiftReceive;
import com.telmeno.sdk.service.net.serviceapi.DefaultObserver;
import com.telmeno.sdk.service.net.serviceapi.ServiceApi2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GiftPresenter extends BasePresenter {

    /**
     * Every gift received since the last successful refresh; the view is always handed this whole
     * accumulated list.
     */
    private final List<GiftItem> list = new ArrayList<>();

    /**
     * Next page to request. It is reset to 1 by a successful refresh and advanced by one after each
     * successful page.
     */
    private int lastPage = 1;

    /**
     * The view must implement IRefreshView and IGiftView, since onSuccess casts to both;
     * showLoading here is undone by either callback.
     */
    public void gift(boolean isRefresh) {
        getView().showLoading();
        ReqGift reqGift = new ReqGift();
        reqGift.username = UserManager.getInstance().getUsername(getView().getContext(), false);
        reqGift.token = UserManager.getInstance().getToken(getView().getContext());
        reqGift.page = String.valueOf(isRefresh ? 1 : lastPage);
        reqGift.pageSize = "10";
        // A non-empty HumeSDK channel must parse as an integer; an empty one falls back to
        // DeviceManager.agentid.
        if (TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext()))) {
            reqGift.channel_id = DeviceManager.agentid;
        } else {
            reqGift.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        }
        ServiceApi2.getInstance().gift(reqGift)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<PageBean<GiftItem>>>() {
                    @Override
                    public void onFail(String msg) {
                        // On failure the counter is not advanced, so retrying a load-more asks for
                        // the same page.
                        getView().showToast(msg);
                        getView().hideLoading();
                    }

                    @Override
                    public void onSuccess(BaseResponse<PageBean<GiftItem>> response) {
                        getView().hideLoading();
                        // Shadows the field: this is the server's last page, compared below with
                        // the counter held in GiftPresenter.this.lastPage.
                        int lastPage = response.data.lastPage;
                        // Example with a server lastPage of 1: a refresh resets the counter to 1,
                        // 1 == 1 turns on no-more right after the first page, and the counter
                        // becomes 2.
                        if (isRefresh) GiftPresenter.this.lastPage = 1;
                        ((IViewContract.IRefreshView) getView()).enableNoMore(lastPage == GiftPresenter.this.lastPage);
                        GiftPresenter.this.lastPage += 1;
                        List<GiftItem> onePageList = response.data.data;
                        // An empty first page is reported as no data, and old items are dropped
                        // only on a refresh.
                        if (isRefresh) {
                            ((IViewContract.IRefreshView) getView()).noData(onePageList.size() == 0);
                            list.clear();
                        }
                        list.addAll(onePageList);
                        ((IViewContract.IGiftView) getView()).giftList(list);
                    }
                });
    }

    /**
     * call may be null, in which case only the loading indicator and the toast are shown.
     * Otherwise it receives (false, null) on failure and (true, response.data.code) on success, so
     * a successful response needs a non-null data.
     */
    public void giftReceive(String id, OnInterfaceCalledData call) {
        getView().showLoading();
        ReqGiftReceive reqGiftReceive = new ReqGiftReceive();
        reqGiftReceive.username = UserManager.getInstance().getUsername(getView().getContext(), false);
        reqGiftReceive.token = UserManager.getInstance().getToken(getView().getContext());
        reqGiftReceive.id = id;
        if (TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext()))) {
            reqGiftReceive.channel_id = DeviceManager.agentid;
        } else {
            reqGiftReceive.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        }
        ServiceApi2.getInstance().giftReceive(reqGiftReceive)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<GiftReceiveBean>>() {
                    @Override
                    public void onFail(String msg) {
                        // The toast and hideLoading run before the callback, so the callback runs
                        // after loading is already hidden.
                        getView().showToast(msg);
                        getView().hideLoading();
                        if (call != null) {
                            call.onCall(false, null);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<GiftReceiveBean> response) {
                        getView().hideLoading();
                        if (call != null) {
                            call.onCall(true, response.data.code);
                        }
                    }
                });
    }
}
