/*
 * Loads the issue list page by page and hands the accumulated items to the view. Each request runs
 * on an io thread, and the reply is handled on the main thread. It works like
 * MessagePresenter.message: lastPage and list persist between calls, and a successful refresh
 * restarts both. The view must implement IRefreshView and IServiceView for the casts in onSuccess.
 */
package com.telmeno.sdk.mvp.presenter2.my;

import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.telmeno.sdk.DeviceManager;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.bean.BaseResponse;
import com.telmeno.sdk.bean.PageBean;
import com.telmeno.sdk.bean.my.IssueItem;
import com.telmeno.sdk.mvp.BasePresenter;
import com.telmeno.sdk.mvp.IViewContract;
import com.telmeno.sdk.service.net.req.ReqListBase;
import com.telmeno.sdk.service.net.serviceapi.DefaultObserver;
import com.telmeno.sdk.service.net.serviceapi.ServiceApi2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ServicePresenter extends BasePresenter {

    /**
     * Next page to request. A successful refresh resets it to 1, and only a successful load advances it.
     */
    private int lastPage = 1;
    /**
     * Items of every page loaded since the last successful refresh. The same instance goes to the
     * view each time.
     */
    private final List<IssueItem> list = new ArrayList<>();


    public void service(boolean isRefresh) {
        getView().showLoading();
        ReqListBase reqListBase = new ReqListBase();
        reqListBase.username = UserManager.getInstance().getUsername(getView().getContext(), false);
        reqListBase.token = UserManager.getInstance().getToken(getView().getContext());
        // A refresh requests page 1 but leaves lastPage and list untouched until the reply
        // succeeds, so a failed refresh keeps the old items.
        reqListBase.page = String.valueOf(isRefresh ? 1 : lastPage);
        reqListBase.pageSize = "10";
        if(TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext())))
            reqListBase.channel_id = DeviceManager.agentid;
        else reqListBase.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        ServiceApi2.getInstance().service(reqListBase)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<PageBean<IssueItem>>>() {
                    @Override
                    public void onSuccess(BaseResponse<PageBean<IssueItem>> baseResponse) {
                        getView().hideLoading();
                        // Example with data.lastPage 2: a refresh gives 2 == 1 false, and lastPage
                        // becomes 2. The next load gives 2 == 2 true, which turns on no-more, and
                        // lastPage becomes 3.
                        if (isRefresh) lastPage = 1;
                        ((IViewContract.IRefreshView) getView()).enableNoMore(baseResponse.data.lastPage == lastPage);
                        lastPage++;
                        List<IssueItem> items = baseResponse.data.data;
                        if (isRefresh) {
                            ((IViewContract.IRefreshView) getView()).noData(items.size() == 0);
                            list.clear();
                        }
                        list.addAll(items);
                        ((IViewContract.IServiceView) getView()).service(list);
                    }

                    @Override
                    public void onFail(String msg) {
                        getView().showToast(msg);
                        getView().hideLoading();
                    }
                });
    }

}
