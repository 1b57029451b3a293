/*
 * Loads the paged message list, marks all messages read and fetches the details of one message.
 * Each is an RxJava request run on an io thread, with its reply handled on the main thread.
 * message keeps two pieces of state between calls, the next page number and the accumulated list.
 * After each successful page it hands the whole list to the view, so the view gets every item
 * loaded so far. The callbacks cast getView(), so the view must implement IRefreshView and
 * IMessageView for message, and IMessageDetailsView for messageDetails.
 */
package com.telmeno.sdk.mvp.presenter2.my;

import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.telmeno.sdk.DeviceManager;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.bean.BaseResponse;
import com.telmeno.sdk.bean.PageBean;
import com.telmeno.sdk.bean.my.MessageDetailsBean;
import com.telmeno.sdk.bean.my.MessageItem;
import com.telmeno.sdk.listener.OnInterfaceCalled;
import com.telmeno.sdk.mvp.BasePresenter;
import com.telmeno.sdk.mvp.IViewContract;
import com.telmeno.sdk.service.net.req.ReqAllRead;
import com.telmeno.sdk.service.net.req.ReqListBase;
import com.telmeno.sdk.service.net.req.ReqMessageDetails;
import com.telmeno.sdk.service.net.serviceapi.DefaultObserver;
import com.telmeno.sdk.service.net.serviceapi.ServiceApi2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MessagePresenter extends BasePresenter {

    /**
     * Next page to request, starting at 1. It advances only after a successful load, and a refresh
     * sets it back to 1 only when it succeeds, so a failed load asks for the same page again.
     */
    private int lastPage = 1;
    /**
     * Items from every page loaded since the last successful refresh, in load order. The same list
     * instance is passed to the view each time.
     */
    private final List<MessageItem> list = new ArrayList<>();

    public MessagePresenter() {
    }

    /**
     * isRefresh true reloads from page 1 and replaces the list; false appends the page held in
     * lastPage. Page size is fixed at 10.
     */
    public void message(boolean isRefresh) {
        getView().showLoading();
        ReqListBase reqListBase = new ReqListBase();
        reqListBase.username = UserManager.getInstance().getUsername(getView().getContext(), false);
        reqListBase.token = UserManager.getInstance().getToken(getView().getContext());
        // A refresh asks for page 1, but the counter and the held list restart only when its
        // response arrives, so the view keeps the old items until then.
        reqListBase.page = String.valueOf(isRefresh ? 1 : lastPage);
        reqListBase.pageSize = "10";
        // Same channel rule as the other requests: an empty HumeSDK channel falls back to
        // DeviceManager.agentid, else the channel is parsed as an int.
        if(TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext())))
            reqListBase.channel_id = DeviceManager.agentid;
        else reqListBase.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        ServiceApi2.getInstance()
                .message(reqListBase)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<PageBean<MessageItem>>>() {
                    @Override
                    public void onSuccess(BaseResponse<PageBean<MessageItem>> baseResponse) {
                        getView().hideLoading();
                        // The server's last page is compared with the page just loaded before
                        // lastPage advances. With data.lastPage 3, a refresh gives 3 == 1 false
                        // and lastPage 2. The next load gives 3 == 2 false and lastPage 3. Loading
                        // page 3 gives true, which turns on no-more, and lastPage becomes 4.
                        if (isRefresh) lastPage = 1;
                        ((IViewContract.IRefreshView)getView()).enableNoMore(baseResponse.data.lastPage == lastPage);
                        lastPage++;
                        List<MessageItem> items = baseResponse.data.data;
                        // Only a refresh reports the empty state and clears old items. An empty
                        // later page just appends nothing and leaves noData as it was.
                        if (isRefresh) {
                            ((IViewContract.IRefreshView)getView()).noData(items.size() == 0);
                            list.clear();
                        }
                        list.addAll(items);
                        ((IViewContract.IMessageView) getView()).message(list);
                    }

                    @Override
                    public void onFail(String msg) {
                        getView().showToast(msg);
                        getView().hideLoading();
                    }
                });
    }


    /**
     * Reports success only through call, with no toast and without touching the held list, so the
     * caller decides how to show the change.
     */
    public void allRead(OnInterfaceCalled call) {
        getView().showLoading();
        ReqAllRead reqAllRead = new ReqAllRead();
        reqAllRead.token = UserManager.getInstance().getToken(getView().getContext());
        if(TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext())))
            reqAllRead.channel_id = DeviceManager.agentid;
        else reqAllRead.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        ServiceApi2.getInstance()
                .allRead(reqAllRead)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> baseResponse) {
                        getView().hideLoading();
                        if (call != null)
                            call.onCall(true);
                    }

                    @Override
                    public void onFail(String msg) {
                        getView().showToast(msg);
                        getView().hideLoading();
                        if (call != null)
                            call.onCall(false);
                    }
                });
    }


    /**
     * Asks for one message by id and passes the response data straight to the view. Unlike the
     * list, nothing is kept in the presenter.
     */
    public void messageDetails(String id) {
        getView().showLoading();
        ReqMessageDetails reqMessageDetails = new ReqMessageDetails();
        reqMessageDetails.username = UserManager.getInstance().getUsername(getView().getContext(), false);
        reqMessageDetails.token = UserManager.getInstance().getToken(getView().getContext());
        reqMessageDetails.id = id;
        if(TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext())))
            reqMessageDetails.channel_id = DeviceManager.agentid;
        else reqMessageDetails.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        ServiceApi2.getInstance().messageDetails(reqMessageDetails)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<MessageDetailsBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<MessageDetailsBean> baseResponse) {
                        ((IViewContract.IMessageDetailsView) getView()).messageDetails(baseResponse.data);
                        getView().hideLoading();
                    }

                    @Override
                    public void onFail(String msg) {
                        getView().showToast(msg);
                        getView().hideLoading();
                    }
                });
    }

}
