/*
 * Groups the callbacks that presenters use to hand server results to screens. Paged screens extend
 * IRefreshView, which adds last-page and no-data flags to IBaseView's loading, toast, context and
 * close calls. Each paged screen receives one page's items through its own list method. Detail
 * screens take a single bean instead.
 */
package com.telmeno.sdk.mvp;

import com.telmeno.sdk.bean.activity.ActivityDetail;
import com.telmeno.sdk.bean.activity.ActivityItem;
import com.telmeno.sdk.bean.gift.GiftItem;
import com.telmeno.sdk.bean.gift.GiftWxBean;
import com.telmeno.sdk.bean.gift.MyGiftItem;
import com.telmeno.sdk.bean.my.IssueItem;
import com.telmeno.sdk.bean.my.MessageDetailsBean;
import com.telmeno.sdk.bean.my.MessageItem;
import com.telmeno.sdk.bean.pay.PayDetailsItem;
import com.telmeno.sdk.bean.voucher.MyVoucherItem;
import com.telmeno.sdk.bean.voucher.VoucherItem;
import com.telmeno.sdk.bean.water.OrderInfoBean;
import com.telmeno.sdk.bean.water.OrderItem;
import com.telmeno.sdk.mvp.Iface.IBaseView;

import java.util.List;

/**
 * The views the presenters report to.
 */
public interface IViewContract {

    /**
     * A login-flow view; only the IBaseView calls are used.
     */
    interface IUserView extends IBaseView {
    }

    /**
     * A paged list.
     */
    interface IRefreshView extends IBaseView {

        /**
         * true when the last page has been loaded.
         */
        void enableNoMore(boolean noMore);

        /**
         * true when a refresh brought no items at all.
         */
        void noData(boolean noData);
    }

    /**
     * Each paged view below pairs one list callback with IRefreshView's enableNoMore and noData
     * flags. ActivityItem is also the item type inside the PageBean that ServiceApi2's activity
     * endpoint returns.
     */
    interface IActivityView extends IRefreshView {
        void activityList(List<ActivityItem> list);
    }

    /**
     * Detail views extend IBaseView directly, so they get no paging flags and are handed one bean.
     */
    interface IActivityDetailsView extends IBaseView {
        void activityDetails(ActivityDetail activityDetail);
    }

    interface IGiftView extends IRefreshView {
        void giftList(List<GiftItem> list);
    }

    /**
     * Not paged. onResult carries the GiftWxBean, and onFail carries a message text; both sit
     * beside IBaseView's own showErr and showToast.
     */
    interface IGiftWxView extends IBaseView {
        void onResult(GiftWxBean giftWxBean);

        void onFail(String msg);
    }

    interface IMyGiftView extends IRefreshView {
        void myGiftList(List<MyGiftItem> list);
    }

    interface IMyVoucherView extends IRefreshView {
        void myVoucherList(List<MyVoucherItem> list);
    }

    interface IVoucherView extends IRefreshView {
        void voucherList(List<VoucherItem> list);
    }

    interface IOrderView extends IRefreshView {
        void orderList(List<OrderItem> list);
    }

    interface IWaterDetailsView extends IBaseView {
        void waterDetails(OrderInfoBean orderInfoBean);
    }

    /**
     * PayDetailsItem is the element type of the pages from platformPayDetails.
     */
    interface IPlatformPayView extends IRefreshView {
        void platformPayList(List<PayDetailsItem> list);
    }

    interface IMessageView extends IRefreshView {
        void message(List<MessageItem> list);
    }

    interface IMessageDetailsView extends IBaseView {
        void messageDetails(MessageDetailsBean messageDetailsBean);
    }

    /**
     * IssueItem is the element type of the pages from the service endpoint.
     */
    interface IServiceView extends IRefreshView {
        void service(List<IssueItem> list);
    }
}
