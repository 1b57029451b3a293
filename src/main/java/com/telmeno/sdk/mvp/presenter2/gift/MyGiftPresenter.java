/*
 * Loads a paged list of the user's gifts, filtered by a type string passed by the caller, and
 * passes the accumulated list to the view. Requests run on an io scheduler and results come back
 * on the main thread. A field counter and a field list persist across calls. A refresh resets both
 * when its first page arrives, and a load-more advances the counter and appends the page.
 */
package com.telmeno.sdk.mvp.presenter2.gift;

import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.telmeno.sdk.DeviceManager;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.bean.BaseResponse;
import com.telmeno.sdk.bean.PageBean;
import com.telmeno.sdk.bean.gift.MyGiftItem;
import com.telmeno.sdk.mvp.BasePresenter;
import com.telmeno.sdk.mvp.IViewContract;
import com.telmeno.sdk.service.net.req.ReqMyGift;
import com.telmeno.sdk.service.net.serviceapi.DefaultObserver;
import com.telmeno.sdk.service.net.serviceapi.ServiceApi2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MyGiftPresenter extends BasePresenter {

    /**
     * All gift items received since the last successful refresh.
     */
    private final List<MyGiftItem> list = new ArrayList<>();

    /**
     * Next page for a load-more call; unchanged when a request fails.
     */
    private int lastPage = 1;

    /**
     * type is sent with every request, but the counter and the list ignore it: a non-refresh call
     * with another type continues the same page count and appends to the same list. The view must
     * implement IRefreshView and IMyGiftView.
     */
    public void myGift(boolean isRefresh, String type) {
        getView().showLoading();
        ReqMyGift reqMyGift = new ReqMyGift();
        reqMyGift.username = UserManager.getInstance().getUsername(getView().getContext(), false);
        reqMyGift.token = UserManager.getInstance().getToken(getView().getContext());
        reqMyGift.page = String.valueOf(isRefresh ? 1 : lastPage);
        reqMyGift.pageSize = "10";
        reqMyGift.type = type;
        // A non-empty HumeSDK channel must be numeric for parseInt; otherwise agentid is used.
        if (TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext()))) {
            reqMyGift.channel_id = DeviceManager.agentid;
        } else {
            reqMyGift.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        }
        ServiceApi2.getInstance().myGift(reqMyGift)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<PageBean<MyGiftItem>>>() {
                    @Override
                    public void onFail(String msg) {
                        getView().showToast(msg);
                        getView().hideLoading();
                    }

                    @Override
                    public void onSuccess(BaseResponse<PageBean<MyGiftItem>> response) {
                        getView().hideLoading();
                        // Shadows the counter field; equality with the counter marks the last
                        // page, e.g. server lastPage 2 means no-more is shown on the second page,
                        // after which the counter becomes 3.
                        int lastPage = response.data.lastPage;
                        if (isRefresh) MyGiftPresenter.this.lastPage = 1;
                        ((IViewContract.IRefreshView) getView()).enableNoMore(lastPage == MyGiftPresenter.this.lastPage);
                        MyGiftPresenter.this.lastPage += 1;
                        List<MyGiftItem> onePageList = response.data.data;
                        // Only a refresh reports an empty result and clears the old items.
                        if (isRefresh) {
                            ((IViewContract.IRefreshView) getView()).noData(onePageList.size() == 0);
                            list.clear();
                        }
                        list.addAll(onePageList);
                        ((IViewContract.IMyGiftView) getView()).myGiftList(list);
                    }
                });
    }
}
