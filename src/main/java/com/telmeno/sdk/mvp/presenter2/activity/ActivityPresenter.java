/*
 * Loads a paged list of activity items and the details of one activity through ServiceApi2, and
 * passes the results to the attached view. Each request is built on the calling thread, sent on an
 * io scheduler and answered on the Android main thread. The item list and the page counter are
 * fields that persist across calls, so refresh and load-more calls share them. A refresh clears
 * the items and resets the counter when its first page arrives, and a load-more appends the next
 * page.
 */
package com.telmeno.sdk.mvp.presenter2.activity;

import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.telmeno.sdk.DeviceManager;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.bean.BaseResponse;
import com.telmeno.sdk.bean.PageBean;
import com.telmeno.sdk.bean.activity.ActivityDetail;
import com.telmeno.sdk.bean.activity.ActivityItem;
import com.telmeno.sdk.mvp.BasePresenter;
import com.telmeno.sdk.mvp.IViewContract;
import com.telmeno.sdk.service.net.req.ReqActivityDetails;
import com.telmeno.sdk.service.net.req.ReqListBase;
import com.telmeno.sdk.service.net.serviceapi.DefaultObserver;
import com.telmeno.sdk.service.net.serviceapi.ServiceApi2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ActivityPresenter extends BasePresenter {

    /**
     * Holds every item received since the last successful refresh; the view is given this whole
     * list, not only the newest page.
     */
    private final List<ActivityItem> list = new ArrayList<>();

    /**
     * Page counter: the page a load-more call asks for, advanced by one after each successful
     * page.
     */
    private int lastPage = 1;

    /**
     * showLoading runs first and both callbacks hide it again; the attached view must implement
     * IRefreshView and IActivityView, because onSuccess casts to both.
     */
    public void activity(boolean isRefresh) {
        getView().showLoading();
        ReqListBase reqListBase = new ReqListBase();
        reqListBase.username = UserManager.getInstance().getUsername(getView().getContext(), false);
        reqListBase.token = UserManager.getInstance().getToken(getView().getContext());
        // A refresh asks for page 1, but the counter and the old items restart only when the new
        // first page arrives.
        reqListBase.page = String.valueOf(isRefresh ? 1 : lastPage);
        reqListBase.pageSize = "10";
        // When HumeSDK reports a non-empty channel, that string must be a decimal integer for
        // parseInt; otherwise DeviceManager.agentid is sent.
        if (TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext()))) {
            reqListBase.channel_id = DeviceManager.agentid;
        } else {
            reqListBase.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        }
        ServiceApi2.getInstance().activity(reqListBase)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<PageBean<ActivityItem>>>() {

                    @Override
                    public void onFail(String msg) {
                        // A failed page leaves the counter and the list untouched, so the next
                        // load-more asks for the same page again.
                        getView().showToast(msg);
                        getView().hideLoading();
                    }

                    @Override
                    public void onSuccess(BaseResponse<PageBean<ActivityItem>> response) {
                        getView().hideLoading();
                        // This local shadows the field: here lastPage is the server's last page
                        // number, while ActivityPresenter.this.lastPage is the counter.
                        int lastPage = response.data.lastPage;
                        // Example with a server lastPage of 3: a refresh sets the counter to 1, 3
                        // != 1 keeps loading open and the counter becomes 2; page 2 gives 3 != 2
                        // and counter 3; page 3 gives 3 == 3, so no-more is shown and the counter
                        // becomes 4.
                        if (isRefresh) ActivityPresenter.this.lastPage = 1;
                        ((IViewContract.IRefreshView) getView()).enableNoMore(lastPage == ActivityPresenter.this.lastPage);
                        ActivityPresenter.this.lastPage += 1;
                        List<ActivityItem> onePageList = response.data.data;
                        // Only a refresh reports an empty result and drops old items; a load-more
                        // only appends.
                        if (isRefresh) {
                            ((IViewContract.IRefreshView) getView()).noData(onePageList.size() == 0);
                            list.clear();
                        }
                        list.addAll(onePageList);
                        ((IViewContract.IActivityView) getView()).activityList(list);
                    }
                });
    }

    /**
     * Requests one activity by id with the token and channel id, but no username, and passes
     * response.data to a view that must implement IActivityDetailsView.
     */
    public void activityDetails(String id) {
        getView().showLoading();
        ReqActivityDetails reqActivityDetails = new ReqActivityDetails();
        reqActivityDetails.token = UserManager.getInstance().getToken(getView().getContext());
        reqActivityDetails.id = id;
        if (TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext()))) {
            reqActivityDetails.channel_id = DeviceManager.agentid;
        } else {
            reqActivityDetails.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        }
        ServiceApi2.getInstance().activityDetails(reqActivityDetails)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<ActivityDetail>>() {
                    @Override
                    public void onFail(String msg) {
                        getView().showToast(msg);
                        getView().hideLoading();
                    }

                    @Override
                    public void onSuccess(BaseResponse<ActivityDetail> response) {
                        getView().hideLoading();
                        ((IViewContract.IActivityDetailsView) getView()).activityDetails(response.data);
                    }
                });
    }
}
