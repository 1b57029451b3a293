/*
 * Builds and caches one Retrofit proxy for the platform endpoints, and rebuilds it only when the
 * configured base address differs from the one it was built with. Callers get the proxy from
 * getInstance and call an endpoint with its request object. Each endpoint returns an RxJava
 * Observable of a BaseResponse that wraps the typed payload. Subscribing with DefaultObserver
 * sends code 1 to onSuccess and any other code to onFail. The two static fields form the cache,
 * and only the synchronized getInstance reads or writes them.
 */
package com.telmeno.sdk.service.net.serviceapi;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.telmeno.sdk.bean.BaseResponse;
import com.telmeno.sdk.bean.NotifyBean;
import com.telmeno.sdk.bean.PageBean;
import com.telmeno.sdk.bean.PrivacyPolicyBean;
import com.telmeno.sdk.bean.account.CheckForgetPasswordEntity;
import com.telmeno.sdk.bean.account.ConfigBean;
import com.telmeno.sdk.bean.account.LoginPopupBean;
import com.telmeno.sdk.bean.account.PayPopupBean;
import com.telmeno.sdk.bean.account.UserEntity;
import com.telmeno.sdk.bean.account.UserListEntity;
import com.telmeno.sdk.bean.account.VerifiedInfoEntity;
import com.telmeno.sdk.bean.activity.ActivityDetail;
import com.telmeno.sdk.bean.activity.ActivityItem;
import com.telmeno.sdk.bean.gift.GiftItem;
import com.telmeno.sdk.bean.gift.GiftReceiveBean;
import com.telmeno.sdk.bean.gift.GiftWxBean;
import com.telmeno.sdk.bean.gift.MyGiftItem;
import com.telmeno.sdk.bean.my.CheckUnbindPhoneBean;
import com.telmeno.sdk.bean.my.IssueItem;
import com.telmeno.sdk.bean.my.MessageDetailsBean;
import com.telmeno.sdk.bean.my.MessageItem;
import com.telmeno.sdk.bean.my.UserInfoBean;
import com.telmeno.sdk.bean.pay.PayBean;
import com.telmeno.sdk.bean.pay.PayDetailsItem;
import com.telmeno.sdk.bean.pay.PayEntity;
import com.telmeno.sdk.bean.pay.PayInfoBean;
import com.telmeno.sdk.bean.pay.PayTypeBean;
import com.telmeno.sdk.bean.pay.PlatformBean;
import com.telmeno.sdk.bean.voucher.MyVoucherItem;
import com.telmeno.sdk.bean.voucher.VoucherItem;
import com.telmeno.sdk.bean.water.OrderInfoBean;
import com.telmeno.sdk.bean.water.OrderItem;
import com.telmeno.sdk.entity.BaseRequset;
import com.telmeno.sdk.entity.RealNameEntity;
import com.telmeno.sdk.service.net.req.ReqActivityDetails;
import com.telmeno.sdk.service.net.req.ReqAllRead;
import com.telmeno.sdk.service.net.req.ReqBindPhone;
import com.telmeno.sdk.service.net.req.ReqCertification;
import com.telmeno.sdk.service.net.req.ReqCheckForgetPasswordCode;
import com.telmeno.sdk.service.net.req.ReqCheckUnbindPhoneCode;
import com.telmeno.sdk.service.net.req.ReqGift;
import com.telmeno.sdk.service.net.req.ReqGiftReceive;
import com.telmeno.sdk.service.net.req.ReqGiftWx;
import com.telmeno.sdk.service.net.req.ReqIsVerified;
import com.telmeno.sdk.service.net.req.ReqListBase;
import com.telmeno.sdk.service.net.req.ReqMessageDetails;
import com.telmeno.sdk.service.net.req.ReqMyGift;
import com.telmeno.sdk.service.net.req.ReqMyVoucher;
import com.telmeno.sdk.service.net.req.ReqOrder;
import com.telmeno.sdk.service.net.req.ReqOrderInfo;
import com.telmeno.sdk.service.net.req.ReqPay;
import com.telmeno.sdk.service.net.req.ReqPayInfo;
import com.telmeno.sdk.service.net.req.ReqPlatformMoney;
import com.telmeno.sdk.service.net.req.ReqPlatformPayDetails;
import com.telmeno.sdk.service.net.req.ReqPlatformPayType;
import com.telmeno.sdk.service.net.req.ReqReSettingPassword;
import com.telmeno.sdk.service.net.req.ReqRole;
import com.telmeno.sdk.service.net.req.ReqSendBindOrChangeBindSms;
import com.telmeno.sdk.service.net.req.ReqSendForgetPasswordSms;
import com.telmeno.sdk.service.net.req.ReqSendSms;
import com.telmeno.sdk.service.net.req.ReqSubmitAppInfo;
import com.telmeno.sdk.service.net.req.ReqThirdLogin;
import com.telmeno.sdk.service.net.req.ReqToken;
import com.telmeno.sdk.service.net.req.ReqUnbindPhone;
import com.telmeno.sdk.service.net.req.ReqUnbindPhoneCode;
import com.telmeno.sdk.service.net.req.ReqUpdatePassword;
import com.telmeno.sdk.service.net.req.ReqUserInfo;
import com.telmeno.sdk.service.net.req.ReqUserLogin;
import com.telmeno.sdk.service.net.req.ReqUserRegister;
import com.telmeno.sdk.service.net.req.ReqVoucherConvert;
import com.telmeno.sdk.service.net.req.ReqVoucherReceive;
import com.telmeno.sdk.service.net.serviceapi.dingding.ConverterFactory;
import com.telmeno.sdk.util.Constants;

import java.util.List;

import io.reactivex.Observable;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Holds the Service proxy of the platform API. It is built on first use and built again when
 * Constants.API_BASE_URL has changed since, so a changed setting takes effect on the next call.
 */
public class ServiceApi2 {
    /**
     * Null until the first getInstance call, and replaced on each rebuild.
     */
    private static Service service = null;
    /**
     * Compared with Constants.API_BASE_URL on every call, so a changed setting is noticed without
     * any extra notification.
     */
    private static String baseUrl = null;//service 构建时的地址

    /**
     * Returns the Service proxy for the current Constants.API_BASE_URL.
     */
    public static synchronized Service getInstance() {
        // equals is called on Constants.API_BASE_URL, so that setting must not be null. A proxy
        // handed out before a rebuild keeps using the old address.
        if (service == null || !Constants.API_BASE_URL.equals(baseUrl)) {
            baseUrl = Constants.API_BASE_URL;
            // The slash is appended because Retrofit resolves the relative paths below against the
            // base. For example, a setting ending in /api sends login to /api/v2.sdk/login. Each
            // rebuild also makes a fresh OkHttpClient with default settings.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl + "/")//设置baseUrl
                    .addConverterFactory(ConverterFactory.create())//设置解析器
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())//设置RxJava为Adapter
                    .client(new OkHttpClient.Builder().build())
                    .build();
            // retrofit.create returns a dynamic proxy, and Retrofit reads each method's
            // annotations when that method is first invoked.
            service = retrofit.create(Service.class);
        }
        return service;
    }

    /**
     * Every method POSTs its request as a JSON body to v2.sdk/<method name>.
     */
    public interface Service {
        /**
         * login, register, thirdLogin and generateUser all answer with a UserEntity, so every
         * sign-in path ends in the same user object.
         */
        @POST("v2.sdk/login")
        Observable<BaseResponse<UserEntity>> login(@Body ReqUserLogin req);

        /**
         * A single endpoint serves all registration kinds; ReqUserRegister.type tells them apart.
         */
        @POST("v2.sdk/register")
        Observable<BaseResponse<UserEntity>> register(@Body ReqUserRegister req);

        @POST("v2.sdk/thirdLogin")
        Observable<BaseResponse<UserEntity>> thirdLogin(@Body ReqThirdLogin req);

        /**
         * The body is a bare BaseRequset, so only the inherited fields are sent.
         */
        @POST("v2.sdk/generateUser")
        Observable<BaseResponse<UserEntity>> generateUser(@Body BaseRequset req);

        /**
         * The reply data is untyped Object, so success is read from the response code alone, as
         * DefaultObserver does.
         */
        @POST("v2.sdk/checkToken")
        Observable<BaseResponse<Object>> checkToken(@Body ReqToken req);

        /**
         * The body is a bare BaseRequset, and the answer is a ConfigBean.
         */
        @POST("v2.sdk/getConfig")
        Observable<BaseResponse<ConfigBean>> getConfig(@Body BaseRequset req);

        @POST("v2.sdk/userInfo")
        Observable<BaseResponse<UserInfoBean>> userInfo(@Body ReqUserInfo req);

        /**
         * These four calls share ReqIsVerified, so each sends just a token besides the inherited
         * fields, yet each answers with its own type.
         */
        @POST("v2.sdk/isVerified")
        Observable<BaseResponse<RealNameEntity>> isVerified(@Body ReqIsVerified req);

        @POST("v2.sdk/isLoginRealPop")
        Observable<BaseResponse<LoginPopupBean>> isLoginRealPop(@Body ReqIsVerified req);

        @POST("v2.sdk/isPayRealPop")
        Observable<BaseResponse<PayPopupBean>> isPayRealPop(@Body ReqIsVerified req);

        @POST("v2.sdk/verifyInfo")
        Observable<BaseResponse<VerifiedInfoEntity>> verifyInfo(@Body ReqIsVerified req);

        /**
         * Shares ReqToken with checkToken and getPlatformCurrency.
         */
        @POST("v2.sdk/logout")
        Observable<BaseResponse<Object>> logout(@Body ReqToken req);

        @POST("v2.sdk/sendSms")
        Observable<BaseResponse<Object>> sendSms(@Body ReqSendSms req);

        /**
         * Answers with a UserListEntity, unlike sendSms, whose data is untyped.
         */
        @POST("v2.sdk/sendForgetPasswordSms")
        Observable<BaseResponse<UserListEntity>> sendForgetPasswordSms(@Body ReqSendForgetPasswordSms req);

        @POST("v2.sdk/checkForgetPasswordCode")
        Observable<BaseResponse<CheckForgetPasswordEntity>> checkForgetPasswordCode(@Body ReqCheckForgetPasswordCode req);

        /**
         * The body carries checkToken and imeil rather than a login token.
         */
        @POST("v2.sdk/resettingPassword")
        Observable<BaseResponse<Object>> resettingPassword(@Body ReqReSettingPassword req);

        @POST("v2.sdk/certification")
        Observable<BaseResponse<Object>> certification(@Body ReqCertification req);

        @POST("v2.sdk/bindPhone")
        Observable<BaseResponse<Object>> bindPhone(@Body ReqBindPhone req);

        /**
         * The type field in the body chooses between bind and change-bind, so one endpoint serves
         * both.
         */
        @POST("v2.sdk/sendBindOrChangeBindSms")
        Observable<BaseResponse<Object>> sendBindOrChangeBindSms(@Body ReqSendBindOrChangeBindSms req);

        @POST("v2.sdk/unbindPhoneCode")
        Observable<BaseResponse<Object>> unbindPhoneCode(@Body ReqUnbindPhoneCode req);

        /**
         * The only phone-binding call with a typed reply, a CheckUnbindPhoneBean.
         */
        @POST("v2.sdk/checkUnbindPhone")
        Observable<BaseResponse<CheckUnbindPhoneBean>> checkUnbindPhone(@Body ReqCheckUnbindPhoneCode req);

        @POST("v2.sdk/unbindPhone")
        Observable<BaseResponse<Object>> unbindPhone(@Body ReqUnbindPhone req);

        @POST("v2.sdk/updatePassword")
        Observable<BaseResponse<Object>> updatePassword(@Body ReqUpdatePassword req);

        /**
         * Paged endpoints answer with a PageBean of items. activity, voucher, message and service
         * all take the plain ReqListBase.
         */
        @POST("v2.sdk/activity")
        Observable<BaseResponse<PageBean<ActivityItem>>> activity(@Body ReqListBase req);

        @POST("v2.sdk/activityDetails")
        Observable<BaseResponse<ActivityDetail>> activityDetails(@Body ReqActivityDetails req);

        @POST("v2.sdk/voucher")
        Observable<BaseResponse<PageBean<VoucherItem>>> voucher(@Body ReqListBase req);

        @POST("v2.sdk/voucherReceive")
        Observable<BaseResponse<Object>> voucherReceive(@Body ReqVoucherReceive req);

        /**
         * Takes ReqMyVoucher, which is ReqListBase with a typeId added.
         */
        @POST("v2.sdk/myVoucher")
        Observable<BaseResponse<PageBean<MyVoucherItem>>> myVoucher(@Body ReqMyVoucher req);

        @POST("v2.sdk/voucherConvert")
        Observable<BaseResponse<Object>> voucherConvert(@Body ReqVoucherConvert req);

        /**
         * Takes ReqGift, which adds nothing to ReqListBase but is its own type.
         */
        @POST("v2.sdk/gift")
        Observable<BaseResponse<PageBean<GiftItem>>> gift(@Body ReqGift req);

        /**
         * Answers with a GiftReceiveBean, unlike voucherReceive, whose data is untyped.
         */
        @POST("v2.sdk/giftReceive")
        Observable<BaseResponse<GiftReceiveBean>> giftReceive(@Body ReqGiftReceive req);

        @POST("v2.sdk/myGift")
        Observable<BaseResponse<PageBean<MyGiftItem>>> myGift(@Body ReqMyGift req);

        @POST("v2.sdk/giftWx")
        Observable<BaseResponse<GiftWxBean>> giftWx(@Body ReqGiftWx req);

        @POST("v2.sdk/message")
        Observable<BaseResponse<PageBean<MessageItem>>> message(@Body ReqListBase req);

        /**
         * The reply data is untyped, and ReqAllRead carries only a token.
         */
        @POST("v2.sdk/allRead")
        Observable<BaseResponse<Object>> allRead(@Body ReqAllRead req);

        @POST("v2.sdk/messageDetails")
        Observable<BaseResponse<MessageDetailsBean>> messageDetails(@Body ReqMessageDetails req);

        @POST("v2.sdk/service")
        Observable<BaseResponse<PageBean<IssueItem>>> service(@Body ReqListBase req);

        /**
         * Answers with a PayBean built from payType, amount and accountType.
         */
        @POST("v2.sdk/platformMoney")
        Observable<BaseResponse<PayBean>> platformMoney(@Body ReqPlatformMoney req);

        /**
         * The data is a plain List, not a PageBean, so pay types are never paged.
         */
        @POST("v2.sdk/platformPayType")
        Observable<BaseResponse<List<PayTypeBean>>> platformPayType(@Body ReqPlatformPayType req);

        @POST("v2.sdk/getPlatformCurrency")
        Observable<BaseResponse<PlatformBean>> getPlatformCurrency(@Body ReqToken req);

        /**
         * Paged PayDetailsItem results, the element type IPlatformPayView.platformPayList
         * receives.
         */
        @POST("v2.sdk/platformPayDetails")
        Observable<BaseResponse<PageBean<PayDetailsItem>>> platformPayDetails(@Body ReqPlatformPayDetails req);

        /**
         * Paged OrderItem results, the element type IOrderView.orderList receives.
         */
        @POST("v2.sdk/order")
        Observable<BaseResponse<PageBean<OrderItem>>> order(@Body ReqOrder req);

        /**
         * orderInfo and cancelOrder share ReqOrderInfo, but only orderInfo returns typed data.
         */
        @POST("v2.sdk/orderInfo")
        Observable<BaseResponse<OrderInfoBean>> orderInfo(@Body ReqOrderInfo req);

        @POST("v2.sdk/cancelOrder")
        Observable<BaseResponse<Object>> cancelOrder(@Body ReqOrderInfo req);

        /**
         * Answers with a PayInfoBean for the money, roleId and serveId sent.
         */
        @POST("v2.sdk/getPayInfo")
        Observable<BaseResponse<PayInfoBean>> getPayInfo(@Body ReqPayInfo req);

        /**
         * ReqPay's couponMemberId is an int, the only non-string field among these request
         * classes.
         */
        @POST("v2.sdk/pay")
        Observable<BaseResponse<PayEntity>> pay(@Body ReqPay req);

        /**
         * addRoleInfo and updateRoleInfo take the same ReqRole, and both return untyped data. The
         * caller picks which endpoint to use.
         */
        @POST("v2.sdk/addRoleInfo")
        Observable<BaseResponse<Object>> addRoleInfo(@Body ReqRole req);

        @POST("v2.sdk/updateRoleInfo")
        Observable<BaseResponse<Object>> updateRoleInfo(@Body ReqRole req);

        /**
         * ReqSubmitAppInfo declares no fields, so only the inherited ones are sent.
         */
        @POST("v2.sdk/submitAppInfo")
        Observable<BaseResponse<Object>> submitAppInfo(@Body ReqSubmitAppInfo req);

        /**
         * privacyPolicy and getNotify take a bare BaseRequset, like getConfig and generateUser.
         */
        @POST("v2.sdk/privacyPolicy")
        Observable<BaseResponse<PrivacyPolicyBean>> privacyPolicy(@Body BaseRequset req);

        @POST("v2.sdk/getNotify")
        Observable<BaseResponse<NotifyBean>> getNotify(@Body BaseRequset req);
    }
}
