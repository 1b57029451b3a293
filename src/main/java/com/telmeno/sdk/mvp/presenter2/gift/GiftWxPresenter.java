/*
 * Gets the gift data for the view, first from the private preferences file gift_wx_data and
 * otherwise from the network. When the stored data has is_open equal to 1, it goes to the view and
 * the file is emptied, so the next call reaches the network. The network result goes to the view's
 * onResult or onFail and is not stored.
 */
package com.telmeno.sdk.mvp.presenter2.gift;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.telmeno.sdk.DeviceManager;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.bean.BaseResponse;
import com.telmeno.sdk.bean.gift.GiftWxBean;
import com.telmeno.sdk.mvp.BasePresenter;
import com.telmeno.sdk.mvp.IViewContract;
import com.telmeno.sdk.service.net.req.ReqGiftWx;
import com.telmeno.sdk.service.net.serviceapi.DefaultObserver;
import com.telmeno.sdk.service.net.serviceapi.ServiceApi2;
import com.telmeno.sdk.util.MgLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GiftWxPresenter extends BasePresenter {

    /**
     * Empties the whole gift_wx_data file, not only the four keys read below; any exception is
     * only logged.
     */
    private void clearGiftWxBean() {
        try {
            SharedPreferences prefs = getView().getContext().getSharedPreferences("gift_wx_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // 清除所有数据
            editor.clear();
            editor.apply(); // 异步保存更改
            MgLog.msg("清除GiftWxBean成功");
        } catch (Exception e) {
            MgLog.msg("清除GiftWxBean失败: " + e.getMessage());
        }
    }

    /**
     * Uses empty strings and 0 for absent keys, so it returns a bean even when nothing was stored;
     * null comes only when reading throws.
     */
    private GiftWxBean getStoredGiftWxBean() {
        try {
            SharedPreferences prefs = getView().getContext().getSharedPreferences("gift_wx_data", Context.MODE_PRIVATE);
            GiftWxBean giftWx = new GiftWxBean();
            giftWx.image = prefs.getString("image", "");
            giftWx.content = prefs.getString("content", "");
            giftWx.url = prefs.getString("url", "");
            giftWx.is_open = prefs.getInt("is_open", 0);
            return giftWx;
        } catch (Exception e) {
            MgLog.msg("读取GiftWxBean失败: " + e.getMessage());
            return null;
        }
    }

    /**
     * Unlike the list presenters, this shows no loading indicator; the view must implement
     * IGiftWxView, since both paths cast to it.
     */
    public void info() {
        GiftWxBean storedGiftWxBean = getStoredGiftWxBean();
        // Absent keys read as 0, so an empty store always falls through to the network request.
        if (storedGiftWxBean != null && storedGiftWxBean.is_open == 1) {
            ((IViewContract.IGiftWxView) getView()).onResult(storedGiftWxBean);
            MgLog.msg("从本地获取到GiftWxBean");
            // Clearing after delivery means a stored bean is shown at most once.
            clearGiftWxBean();
            return;
        }
        MgLog.msg("从网络获取GiftWxBean");
        ReqGiftWx reqGiftWx = new ReqGiftWx();
        reqGiftWx.username = UserManager.getInstance().getUsername(getView().getContext(), false);
        reqGiftWx.token = UserManager.getInstance().getToken(getView().getContext());
        if (TextUtils.isEmpty(HumeSDK.getChannel(getView().getContext()))) {
            reqGiftWx.channel_id = DeviceManager.agentid;
        } else {
            reqGiftWx.channel_id = Integer.parseInt(HumeSDK.getChannel(getView().getContext()));
        }
        ServiceApi2.getInstance().giftWx(reqGiftWx)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<GiftWxBean>>() {
                    // Failures go to the view's own onFail rather than a toast.
                    @Override
                    public void onFail(String msg) {
                        ((IViewContract.IGiftWxView) getView()).onFail(msg);
                    }

                    @Override
                    public void onSuccess(BaseResponse<GiftWxBean> response) {
                        ((IViewContract.IGiftWxView) getView()).onResult(response.data);
                    }
                });
    }
}
