/*
 * Drives a payment screen: it reads the order from the launching intent into a ReqPay, fetches the
 * user's balances, vouchers and payment methods, and lets the user pick a voucher, one of two
 * balance kinds and a method before sending the order. getPayInfo feeds preparePayType, which sets
 * up the balances (applyLebiEntity, platformCoin), the vouchers and the method grid, and then
 * computeResultPrice works out what is still due. Each balance or voucher change recomputes that
 * amount and rewrites the amount fields of mReq, and the confirm button runs validPay,
 * preparePayParam and pay in that order. pay sends the order and routes the response by paytype
 * substring to an H5 pay page, a view intent or a WebView, while a PayReceiver on the application
 * context and the static mOnPayResultListener carry the final result back to the caller.
 */
package com.telmeno.sdk.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.hume.readapk.HumeSDK;
import com.telmeno.sdk.AppLogManager;
import com.telmeno.sdk.DeviceManager;
import com.telmeno.sdk.PayReceiver;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.ViewManager;
import com.telmeno.sdk.bean.BaseResponse;
import com.telmeno.sdk.bean.pay.LebiEntity;
import com.telmeno.sdk.bean.pay.PayEntity;
import com.telmeno.sdk.bean.pay.PayInfoBean;
import com.telmeno.sdk.bean.pay.PayTypeEntity;
import com.telmeno.sdk.bean.pay.PayVoucherItem;
import com.telmeno.sdk.bean.pay.PlatformEntity;
import com.telmeno.sdk.listener.OnPayResultListenter;
import com.telmeno.sdk.mvp.BasePresenter;
import com.telmeno.sdk.mvp.Iface.IIPayBaseView;
import com.telmeno.sdk.mvp.Iface.IPayPresenter;
import com.telmeno.sdk.mvp.view.PayTypeAdapter;
import com.telmeno.sdk.mvp.view.PayVoucherAdapter;
import com.telmeno.sdk.widget.recyclerview.itemDecoration.decorations.GridLayoutDivider;
import com.telmeno.sdk.service.net.req.ReqPay;
import com.telmeno.sdk.service.net.req.ReqPayInfo;
import com.telmeno.sdk.service.net.serviceapi.DefaultObserver;
import com.telmeno.sdk.service.net.serviceapi.ServiceApi2;
import com.telmeno.sdk.ui.FileUitl;
import com.telmeno.sdk.util.Constants;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.util.MgLog;
import com.telmeno.sdk.util.OperationUtil;
import com.telmeno.sdk.weiget.cardview.ThreeCardView;
import com.w58.sdk.utils.DisplayUtil;
import com.w58.sdk.utils.MLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Holds all screen state in fields shared by the listeners, so the order of calls matters:
 * mPlatformEntity, mLebiEntity and the voucher fields must be set before computeResultPrice reads
 * them, and mReq is both the running summary and the request body.
 */
public class PayPresenter extends BasePresenter implements IPayPresenter{
    /**
     * Set in onPCreate from the view, which must be an Activity for the cast there to succeed.
     */
    private Activity mActivity;
    private IIPayBaseView mActivityIBaseView;
    /**
     * Built from the intent extras and then rewritten by computeResultPrice, the voucher and
     * method callbacks and preparePayParam before pay sends it.
     */
    private ReqPay mReq;
    /**
     * Static, so it is shared by every instance; it is read on back, on a pay request failure, on
     * payStatus 1 and in each PayReceiver callback, and each read checks for null first.
     */
    public static OnPayResultListenter mOnPayResultListener;
    /**
     * pay() finishes the screen before the order is sent, so the receiver is registered on the
     * application context and outlives the screen: it goes when a result comes, on back, or when
     * the next pay screen registers its own.
     */
    private static PayReceiver mPayReceiver;
    /**
     * Balance entity for the "ptb" method; stays null when the method list has no "ptb" entry.
     */
    private LebiEntity mLebiEntity;
    /**
     * Balance entity for the "coinpay" method; it also carries the discount rate and label read by
     * getDiscount and discountShow.
     */
    private PlatformEntity mPlatformEntity;

    private CheckBox platformCheckBox;
    private CheckBox privilegePtbCheckBox;

    private RelativeLayout platformRl;
    private RelativeLayout privilegePlatformRl;
    private RelativeLayout voucherRl;
    private TextView mPlatformTv;
    private TextView mPrivilegePtbTv;
    private TextView mResultTv;
    private TextView payBtn;
    private TextView payTypeArrowView;
    private TextView voucherOpenView;

    private TextView discountMoneyView;
    private TextView discountView;
    private View divider;

    private ThreeCardView cardView;
    private RecyclerView voucherRecyclerView;
    private RecyclerView payTypeRecyclerView;
    private NestedScrollView scrollView;
    private RelativeLayout discountRl;

    /**
     * Usable amount of the "ptb" balance, or 0 when that box is unchecked or the entity has no
     * amount.
     */
    private Double mCurrentLebiValue = 0.0;
    /**
     * Usable amount of the "coinpay" balance, or 0 when that box is unchecked.
     */
    private double mCurrentPlatformValue = 0.0;
    /**
     * Amount still due after voucher, discount and balance; 0 means nothing needs a payment
     * method.
     */
    private double mResultPrice = 0.0;
    private int mActivityRequestCode = 10001;
    /**
     * True while the "ptb" balance box is checked; the two balance flags are kept exclusive by the
     * checkbox listeners.
     */
    private boolean isSupportPtb = false;
    /**
     * Starts true, so computeResultPrice takes the "coinpay" branch until a checkbox listener
     * changes it.
     */
    private boolean isPlatform = true;
    /**
     * True while a voucher is applied; voucherMoney then holds its value.
     */
    private boolean isVoucher = false;
    /**
     * Method chosen in the grid, defaulting to the first listed method; stays empty when no method
     * is listed.
     */
    private String payType = "";
    /**
     * Set from the pay response and reported with success by onRequestPaySucc and the receiver.
     */
    private String orderId="";
    /**
     * Number of received vouchers whose minMoney is at most the order amount; getPayVoucher adds
     * to it.
     */
    private int usableVoucherCount;
    /**
     * Whether the method grid is expanded; toggled by the arrow view.
     */
    private boolean isOpen = false;
    /**
     * Whether the voucher panel is showing; while true payTypeVisibility hides the method grid.
     */
    private boolean isOpenVoucher = false;
    /**
     * True once a non-empty voucher list arrived; showVoucher only swaps in the voucher panel when
     * it is true.
     */
    private boolean isVoucherData = false;
    private double voucherMoney =0.0;
    /**
     * Collapsed height, in dp, of the method grid; setPayTypeDefaultHeight raises it to 110 when
     * there is no usable balance.
     */
    private int payTypeDefaultHeight = 55;
    private PayVoucherAdapter payVoucherAdapter;

    /**
     * Each constant pairs a method key with an amount, a checked flag, an icon resource name and a
     * display name; the fields are public and mutable, and an enum constant is a single shared
     * instance, so any write is seen everywhere.
     */
    public enum PAY {
        WXPAY("wx", 0.0, false,  "wan58_image_wxpay","微信支付"),
        ALIPAY("zfb", 0.0, false, "wan58_image_alipay","支付宝"),
        ZFBSM("zfbsmzf", 0.0, false, "wan58_image_zfbsm","支付宝扫码支付"),
        WXSM("wxsmzf", 0.0, false, "wan58_image_wxsmzf","微信扫码支付"),
        XZZFB("xzzfbzf", 0.0, false, "wan58_image_alipay_xianjin","支付宝现金支付"),
        KDH5("kdh5", 0.0, false, "wan58_image_ku_dian","酷点H5"),
        KDSM("kdsm", 0.0, false, "wan58_image_wxsmzf","微信支付"),
        KDWXPAY_H5("wxpay-h5", 0.0, false, "wan58_image_wxpay","微信H5支付");


        /**
         * Stores the five values as given; msg is left null.
         */
        PAY(String name, double amount, boolean isCheck, String iconName, String visibleName) {
            this.name = name;
            this.amount = amount;
            this.isCheck = isCheck;
            this.iconName = iconName;
            this.visibleName = visibleName;
        }
        /**
         * 名称
         */
        public String name;
        /**
         * 金额
         */
        public double amount;
        /**
         * 图标资源名
         */

        public String iconName;
        /**
         * 是否选中
         */
        public boolean isCheck;
        public String visibleName;

        /**
         * 消息
         */
        public String msg;

        /**
         * 充值参数的 Intent 键
         */
        public final static String TAG_CHARGE_MONEY = "charge_money";
        /**
         * Intent extra keys read by initView and onPCreate: the money key is read as a double and
         * the rest as strings.
         */
        public final static String TAG_CHARGE_ROLENAME = "charge_rolename";
        public final static String TAG_CHARGE_ROLEID = "charge_roleid";
        public final static String TAG_CHARGE_ROLELEVEL = "charge_rolelevel";
        public final static String TAG_CHARGE_PRODUCTNAME = "charge_productname";
        public final static String TAG_CHARGE_SERVERID = "charge_serverid";
        public final static String TAG_CHARGE_SERVERNAME = "charge_servername";
        public final static String TAG_CHARGE_ATTACH = "charge_attach";
    }

    /**
     * Rebuilds mReq from the intent, replacing the one made in onPCreate and also filling
     * servername, then binds every view and wires the listeners. It must run before getPayInfo,
     * whose response writes into these views.
     */
    protected void initView() {
        mReq = new ReqPay();
        mReq.token = UserManager.getInstance().getToken(mActivity);
        mReq.phoneBrand = Build.BRAND;
        mReq.phoneModel = Build.MODEL;
        mReq.money = String.valueOf(mActivity.getIntent().getDoubleExtra(PAY.TAG_CHARGE_MONEY, 0.0d));
        mReq.roleId = mActivity.getIntent().getStringExtra(PAY.TAG_CHARGE_ROLEID);
        mReq.roleName = mActivity.getIntent().getStringExtra(PAY.TAG_CHARGE_ROLENAME);
        mReq.roleLevel = mActivity.getIntent().getStringExtra(PAY.TAG_CHARGE_ROLELEVEL);
        mReq.productname = mActivity.getIntent().getStringExtra(PAY.TAG_CHARGE_PRODUCTNAME);
        mReq.serverId = mActivity.getIntent().getStringExtra(PAY.TAG_CHARGE_SERVERID);
        mReq.attach = mActivity.getIntent().getStringExtra(PAY.TAG_CHARGE_ATTACH);
        mReq.servername = mActivity.getIntent().getStringExtra(PAY.TAG_CHARGE_SERVERNAME);
        // The channel from HumeSDK.getChannel is used when non-empty and must then be numeric for
        // Integer.parseInt; otherwise DeviceManager.agentid is sent.
        if (TextUtils.isEmpty(HumeSDK.getChannel(mActivity))) {
            mReq.channel_id = DeviceManager.agentid;
        } else {
            mReq.channel_id = Integer.parseInt(HumeSDK.getChannel(mActivity));
        }

        ImageView backView = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "wan58_id_pay_back"));
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back reports a cancel with code 0 and removes the receiver, since no result will
                // follow once the screen closes this way.
                if (mOnPayResultListener != null) {
                    mOnPayResultListener.onError(0, "支付取消");
                }
                unregisterPayCallback();
                mActivity.finish();
            }
        });
        final TextView orderView = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "wan58_order_amount"));
        final TextView productNameView = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "wan58_productName"));
        final TextView usernameRolenameView = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "wan58_account_role"));
        platformCheckBox = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "wan58_ptb_checkbox"));
        privilegePtbCheckBox = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "wan58_privilege_ptb_checkbox"));

        platformRl = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "wan58_ptb_rl"));
        privilegePlatformRl = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "wan58_privilege_ptb_rl"));
        discountRl = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "wan58_discount_rl"));
        voucherRl = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "wan58_voucher_rl"));
        discountMoneyView = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "wan58_discount_money"));
        discountView = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "wan58_discount"));
        voucherRecyclerView = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "wan58_recyclerView_voucher"));
        payTypeRecyclerView = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "wan58_recyclerView_pay_type"));
        cardView = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "wan58_cardView"));
        divider = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "wan58_divider"));
        voucherOpenView = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "wan58_voucher"));
        payTypeArrowView = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "wan58_pay_type_arrow"));
        mPlatformTv = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "wan58_balance"));
        mPrivilegePtbTv = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "wan58_privilege_balance"));
        mResultTv = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "wan58_pay_result"));
        payBtn = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "wan58_id_pay_btn_confirm"));
        scrollView = mActivity.findViewById(MResource.getIdByName(mActivity, "id", "wan58_scrollView"));

        usernameRolenameView.setText(String.format("账号名：%s      角色名：%s", UserManager.getInstance().getUsername(mActivity, false), mReq.roleName));
        // The money string is parsed back, so an order of 6 shows as "¥ 6.0".
        orderView.setText(String.format(Locale.getDefault(), "¥ %s", Double.parseDouble(mReq.money)));
        if (!TextUtils.isEmpty(mReq.productname))
            productNameView.setText(String.format(Locale.getDefault(), "（%s）", mReq.productname));
        // The product name is written but the view is then hidden, so it is never visible.
        productNameView.setVisibility(View.INVISIBLE);
        mResultTv.setText("");
        // Placeholder until prepareLebi writes the real balance.
        mPrivilegePtbTv.setText("0");

        initListener();
    }

    @Override
    public void onPCreate(IIPayBaseView activity, Bundle savedInstanceState) {
        // The passed view is cast to Activity, so it must be one.
        mActivity = (Activity) activity;
        mActivityIBaseView = activity;
        mReq = new ReqPay();
        mReq.token = UserManager.getInstance().getToken(mActivity);
        mReq.phoneBrand = Build.BRAND;
        mReq.phoneModel = Build.MODEL;
        mReq.money = String.valueOf(mActivity.getIntent().getDoubleExtra(PAY.TAG_CHARGE_MONEY, 0.0d));
        mReq.roleId = mActivity.getIntent().getStringExtra(PAY.TAG_CHARGE_ROLEID);
        mReq.roleName = mActivity.getIntent().getStringExtra(PAY.TAG_CHARGE_ROLENAME);
        mReq.roleLevel = mActivity.getIntent().getStringExtra(PAY.TAG_CHARGE_ROLELEVEL);
        mReq.productname = mActivity.getIntent().getStringExtra(PAY.TAG_CHARGE_PRODUCTNAME);
        mReq.serverId = mActivity.getIntent().getStringExtra(PAY.TAG_CHARGE_SERVERID);
        if (TextUtils.isEmpty(HumeSDK.getChannel(mActivity))) {
            mReq.channel_id = DeviceManager.agentid;
        } else {
            mReq.channel_id = Integer.parseInt(HumeSDK.getChannel(mActivity));
        }
        mReq.attach = mActivity.getIntent().getStringExtra(PAY.TAG_CHARGE_ATTACH);

        registerPayCallPay();
        initView();
        getPayInfo(mReq.roleId, mReq.serverId);
    }

    @Override
    public void onPDestroy() {
        detachView();
    }

    /**
     * Called for every pay response before the method branches in pay run; only payStatus 1
     * reports success and finishes, and the method branch that follows still runs.
     */
    public void onRequestPaySucc(PayEntity result) {
        if (result.payStatus==1) {
            if (mOnPayResultListener != null) {
                mOnPayResultListener.onSuccess(Constants.PAY.PAY_SUCESS,orderId);
            }
            mActivityIBaseView.showToast("充值成功");
            mActivity.finish();
        }
    }

    /**
     * True only for a rate below 1, e.g. "0.85"; "1" or an unparsable rate means no discount.
     */
    private boolean isDiscount() {
        return getDiscount() < 1;
    }

    /**
     * Parses the rate from mPlatformEntity; any exception, including the one thrown when
     * mPlatformEntity is null, gives 1, which means no discount.
     */
    private double getDiscount() {
        double discount;
        try {
            discount = Double.parseDouble(mPlatformEntity.discount);
        } catch (Exception e) {
            e.printStackTrace();
            discount = 1;
        }
        return discount;
    }

    /**
     * Last computed discount amount; it is recomputed only when a discount applies to a positive
     * amount, so otherwise it keeps its previous value.
     */
    private Double discountMoney = 0.0;

    /**
     * Recomputes the amount still due (mResultPrice), fills the coin amount fields of mReq and
     * rewrites the summary text. The order is voucher first, then discount on what remains, then
     * the selected balance. Example: money 100, voucher 10, discount 0.8, platform balance 50
     * gives 90 left, a discount of 18, 72 left, 22 due, and coin_amt "50.0".
     */
    private void computeResultPrice() {
        String result;
        // Voucher first: if it covers the whole order, the rest of the method is skipped.
        if (isVoucher){
            mResultPrice = Double.parseDouble(mReq.money) - voucherMoney;
            // Example: order 30 with a 50 voucher gives -20, so nothing is due, paytype becomes
            // "coupon" and voucherMoney is cut to 30.
            if (mResultPrice<=0) {
                mResultPrice = 0.0;
                mReq.paytype = "coupon";
                voucherMoney = Double.parseDouble(mReq.money);
                // mResultPrice was just set to 0, so the conditional suffix is empty and the text
                // names only the voucher amount.
                mResultTv.setText(String.format(Locale.getDefault(), "代金劵减¥%s%s", voucherMoney, mResultPrice==0.0?"":(mResultPrice==Double.parseDouble(mReq.money)?"还需支付¥" + mResultPrice:",还需支付¥" + mResultPrice)));
                discountRl.setVisibility(View.GONE);
                discountView.setText("");
                discountMoneyView.setText("");
                // Hides the method grid because nothing is due.
                payTypeVisibility();
                return;
            }
            // Clears a "coupon" left from an earlier pass, so a smaller voucher no longer marks
            // the order as fully covered.
            mReq.paytype = "";
        }else {
            mReq.paytype = "";
            mResultPrice = Double.parseDouble(mReq.money);
        }

        // A balance is selected: the discount applies to the order minus the voucher and the
        // balance pays from what remains; only the selected kind gets a non-zero amount in mReq.
        if (isSupportPtb || isPlatform) {
            if (isSupportPtb) {
                double resultNum = Double.parseDouble(mReq.money) -voucherMoney;

                if (isDiscount() && resultNum > 0) {
                    discountMoney = OperationUtil.subtract(resultNum, OperationUtil.multiply(resultNum, getDiscount()));
                    resultNum = OperationUtil.subtract(resultNum, discountMoney);
                }

                mResultPrice = OperationUtil.subtract(resultNum, mCurrentLebiValue);
                // When the balance covers the rest, only the remainder is charged to it. Example:
                // 72 left and a balance of 100 gives -28, so 0 is due and ptb_amt is "72.0".
                if (mResultPrice <= 0.0d) {
                    mResultPrice = 0.0d;
                    mReq.ptb_amt = "" + resultNum;
                } else {
                    mReq.ptb_amt = "" + mCurrentLebiValue;
                }
                // A zero balance always sends "0", whatever the branch above chose.
                if (mCurrentLebiValue == 0.0d) {
                    mReq.ptb_amt = "0";
                }
                mReq.coin_amt = "0";
                // The two texts differ only in when the leading comma before the amount due is
                // dropped.
                if (isDiscount() && mResultPrice > 0) {
                    result = String.format("%s%s%s%s",this.isVoucher?"代金劵减¥" + voucherMoney +",":"", isDiscount() ?"折扣减¥" + discountMoney + "," : "", mCurrentLebiValue == 0.0 ? "" : "专属币抵扣¥" + mReq.ptb_amt, mResultPrice==0.0?"":(mResultPrice == Double.parseDouble(mReq.money) || !isDiscount() ? "还需支付¥" + mResultPrice : ",还需支付¥" + mResultPrice));
                } else {
                    result = String.format("%s%s%s%s",this.isVoucher?"代金劵减¥" + voucherMoney +",":"", isDiscount() ?"折扣减¥" + discountMoney + "," : "", mCurrentLebiValue == 0.0 ? "" : "专属币抵扣¥" + mReq.ptb_amt, mResultPrice==0.0?"":(mResultPrice == Double.parseDouble(mReq.money) || mCurrentLebiValue == 0.0 ? "还需支付¥" + mResultPrice : ",还需支付¥" + mResultPrice));
                }
                mResultTv.setText(result);
                payTypeVisibility();
            } else {
                double resultNum = Double.parseDouble(mReq.money) - voucherMoney;

                if (isDiscount() && resultNum > 0) {
                    discountMoney = OperationUtil.subtract(resultNum, OperationUtil.multiply(resultNum, getDiscount()));
                    resultNum = OperationUtil.subtract(resultNum, discountMoney);
                }
                // Same order as the "ptb" branch, using the "coinpay" balance and coin_amt.
                mResultPrice = OperationUtil.subtract(resultNum, mCurrentPlatformValue);
                if (mResultPrice <= 0.0d) {
                    mResultPrice = 0.0d;
                    mReq.coin_amt = "" + resultNum;
                } else {
                    mReq.coin_amt = "" + mCurrentPlatformValue;
                }
                if (mCurrentPlatformValue == 0.0d) {
                    mReq.coin_amt = "0";
                }
                mReq.ptb_amt = "0";
                result = String.format("%s%s%s%s",this.isVoucher?"代金劵减¥" + voucherMoney +",":"", isDiscount() ? "折扣减¥" + discountMoney + "," : "", mCurrentPlatformValue == 0.0 ? "" : "平台币抵扣¥" + mReq.coin_amt, mResultPrice==0.0?"":(mResultPrice == Double.parseDouble(mReq.money) || mCurrentPlatformValue == 0.0 ? "还需支付¥" + mResultPrice : ",还需支付¥" + mResultPrice));
                mResultTv.setText(result);
                payTypeVisibility();
            }
        } else {
            // No balance selected: both amounts are "0" and the discount applies to the order
            // minus any voucher. Example: order 100, no voucher, rate 0.9 gives a discount of 10
            // and 90 due.
            mReq.ptb_amt = "0";
            mReq.coin_amt = "0";
            if (isDiscount() && mResultPrice > 0) {
                discountMoney = OperationUtil.subtract(mResultPrice, OperationUtil.multiply(mResultPrice, getDiscount()));
                mResultPrice = OperationUtil.subtract(mResultPrice, discountMoney);
            }
            if (!isVoucher) {
                result = String.format(Locale.getDefault(), "%s%s", isDiscount() ?"折扣减¥" + discountMoney:"", mResultPrice==0.0?"":(mResultPrice == Double.parseDouble(mReq.money)||!isDiscount() ? "还需支付¥" + mResultPrice : ",还需支付¥" + mResultPrice));
            }else {
                result = String.format(Locale.getDefault(), "代金劵减¥%s,%s%s", voucherMoney,isDiscount() ?"折扣减¥" + discountMoney:"", mResultPrice==0.0?"":(mResultPrice == Double.parseDouble(mReq.money) || !isDiscount() ? "还需支付¥" + mResultPrice : ",还需支付¥" + mResultPrice));

            }
            mResultTv.setText(result);
        }
        // Runs after every branch so the grid and discount row match the new mResultPrice.
        payTypeVisibility();
        discountShow();
    }

    /**
     * Shows the discount row when a discount exists and either an amount is still due or a balance
     * is selected; it uses discountStr from mPlatformEntity.
     */
    private void discountShow() {
        if (discountMoney>0&&mResultPrice>0) {
            discountRl.setVisibility(View.VISIBLE);
            discountView.setText(mPlatformEntity.discountStr+"：");
            discountMoneyView.setText("-￥"+discountMoney);
        } else if (discountMoney>0&&(isPlatform||isSupportPtb)){
            discountRl.setVisibility(View.VISIBLE);
            discountView.setText(mPlatformEntity.discountStr+"：");
            discountMoneyView.setText("-￥"+discountMoney);
        }else {
            discountRl.setVisibility(View.GONE);
            discountView.setText("");
            discountMoneyView.setText("");
        }
    }

    private void initListener() {


        // Confirm: validation first, then preparePayParam turns the selection into the final
        // paytype before pay sends mReq.
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validPay()) {
                    preparePayParam();
                    pay(mReq);
                    MLog.msg(MLog.E, "mReq :" + mReq);
                }
            }
        });


        // Checking this box unchecks the other first; that box's listener then runs
        // computeResultPrice with the old flags, and the call at the end of this listener
        // recomputes with the new ones. Android only notifies when the checked state really
        // changes.
        privilegePtbCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    platformCheckBox.setChecked(false);
                    isSupportPtb = true;
                    isPlatform = false;
                    if (mLebiEntity != null && !TextUtils.isEmpty(mLebiEntity.amount)) {
                        mCurrentLebiValue =Double.parseDouble(mLebiEntity.amount);
                    } else {
                        mCurrentLebiValue = 0.0d;
                    }
                } else {
                    isSupportPtb = false;
                    mCurrentLebiValue = 0.0d;
                }
                computeResultPrice();
            }
        });


        // Tapping the row toggles the box, which runs its checked listener.
        platformRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                platformCheckBox.setChecked(!platformCheckBox.isChecked());
            }
        });

        privilegePlatformRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privilegePtbCheckBox.setChecked(!privilegePtbCheckBox.isChecked());
            }
        });


        // Reads mPlatformEntity.amount when checked, so it relies on platformCoin having stored
        // the entity.
        platformCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    privilegePtbCheckBox.setChecked(false);
                    isPlatform = true;
                    isSupportPtb = false;
                    mCurrentPlatformValue = Double.parseDouble(mPlatformEntity.amount);
                } else {
                    isPlatform = false;
                    mCurrentPlatformValue = 0.0d;
                }
                computeResultPrice();
            }
        });

        // Toggles the voucher panel; showVoucher and hideVoucher also keep isOpenVoucher in step.
        voucherOpenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOpenVoucher = !isOpenVoucher;
                if (isOpenVoucher){
                    showVoucher();
                }else {
                    hideVoucher();
                }
            }
        });

        // Initial collapsed height uses payTypeDefaultHeight as it is at setup (55 dp);
        // setPayTypeDefaultHeight may later apply 110 dp.
        LinearLayout.LayoutParams collapsedLayoutParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(mActivity, payTypeDefaultHeight));
        payTypeArrowView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, MResource.getIdByName(mActivity, "drawable", "wan58_ic_arrow_down"), 0);
        payTypeArrowView.setText("更多支付方式");
        payTypeRecyclerView.setLayoutParams(collapsedLayoutParams);
        payTypeArrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOpen = !isOpen;
                if (isOpen) {
                    LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    payTypeArrowView.setText("收起支付方式");
                    payTypeArrowView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, MResource.getIdByName(v.getContext(), "drawable", "wan58_ic_arrow_up"), 0);
                    payTypeRecyclerView.setLayoutParams(layoutParams);
                    // Posted so the scroll runs after the layout pass with the expanded height and
                    // can reach the new bottom.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });

                } else {
                    LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(mActivity, payTypeDefaultHeight));
                    payTypeArrowView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, MResource.getIdByName(v.getContext(), "drawable", "wan58_ic_arrow_down"), 0);
                    payTypeArrowView.setText("更多支付方式");
                    payTypeRecyclerView.setLayoutParams(layoutParams);

                }
            }
        });
    }

    /**
     * Shows the voucher row, counts the usable vouchers, builds the list and applies the first
     * voucher only if it is usable. Example: order 50 with minMoney values [100, 30] counts 1, but
     * the first is not usable, so no voucher is applied.
     */
    private void getPayVoucher(List<PayVoucherItem> listPayVoucher) {
        voucherRl.setVisibility(View.VISIBLE);
       if (listPayVoucher !=null&& listPayVoucher.size()>0){
           for (int i=0;i<listPayVoucher.size();i++){
               // A voucher is usable when the order amount is at least its minMoney.
               if (Double.parseDouble(mReq.money)>=listPayVoucher.get(i).minMoney) {
                   usableVoucherCount++;
               }
           }

           setUpVoucher(listPayVoucher);

           // Only the first item is considered for preselection, so the server's order decides the
           // default voucher.
           PayVoucherItem payVoucherItem = listPayVoucher.get(0);
           if (Double.parseDouble(mReq.money)>=payVoucherItem.minMoney) {
               voucherOpenView.setText("-￥"+listPayVoucher.get(0).money);
               voucherOpenView.setTextColor(Color.parseColor("#F15847"));
               // Its id is sent as couponMemberId; 0 means no voucher.
               mReq.couponMemberId = payVoucherItem.id;
               voucherMoney = payVoucherItem.money;
               isVoucher = true;
           }
           else {
               voucherOpenView.setText("暂无可用");
               voucherOpenView.setTextColor(Color.parseColor("#999999"));
               mReq.couponMemberId = 0;
               voucherMoney = 0;
               isVoucher = false;
           }
           isVoucherData = true;

       }else {
           isVoucherData = false;

       }

    }

    /**
     * Restores the payment views; the method grid returns only when an amount is still due.
     */
    private void hideVoucher() {
        isOpenVoucher = false;
        if (mResultPrice != 0) {
            payTypeRecyclerView.setVisibility(View.VISIBLE);
            payTypeArrowView.setVisibility(View.VISIBLE);
        }
        mResultTv.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        payBtn.setVisibility(View.VISIBLE);
        cardView.setVisibility(View.GONE);
        scrollView.setNestedScrollingEnabled(true);
        voucherOpenView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, MResource.getIdByName(payBtn.getContext(), "drawable", "wan58_ic_arrow_down"), 0);

    }

    /**
     * The grid is shown only when something is due and the voucher panel is closed.
     */
    private void payTypeVisibility() {
        if (mResultPrice != 0 &&!isOpenVoucher) {
            payTypeRecyclerView.setVisibility(View.VISIBLE);
            payTypeArrowView.setVisibility(View.VISIBLE);
        } else {
            payTypeRecyclerView.setVisibility(View.GONE);
            payTypeArrowView.setVisibility(View.GONE);
        }
    }

    /**
     * Derives the final paytype. A balance covering everything gives "ptb" or "coinpay". No
     * balance gives the chosen method. A partial balance gives "mix-" or "coin-" plus the method,
     * e.g. "coin-wxsmzf". Depends on mResultPrice as last set by computeResultPrice.
     */
    private void preparePayParam() {

        //表示优惠券已抵消全部金额
        if (mReq.paytype!=null&&mReq.paytype.equals("coupon")){
            mReq.ptb_amt = "0";
            mReq.coin_amt = "0";
            return;
        }

        // Neither balance: the chosen method is sent as is.
        if (!isSupportPtb && !isPlatform) { //不使用专属币和平台币
            mReq.paytype = payType;
            mReq.ptb_amt = "0";
            mReq.coin_amt = "0";
        } else {
            if (isSupportPtb) {
                // Examples with the "ptb" balance: fully covered gives "ptb", no balance with a
                // remainder gives e.g. "wxsmzf", and a partial balance gives "mix-wxsmzf". If no
                // case matches, paytype keeps the value already in mReq.
                if (mCurrentLebiValue > 0 && mResultPrice == 0) {
                    mReq.paytype = "ptb";
                }
                if (mCurrentLebiValue <= 0 && mResultPrice > 0) {
                    mReq.paytype = payType;
                }
                if (mCurrentLebiValue > 0 && mResultPrice > 0) {
                    mReq.paytype = "mix-" + payType;
                }
            } else {
                // Same cases for the "coinpay" balance with "coinpay" and "coin-" as the results.
                if (mCurrentPlatformValue > 0 && mResultPrice == 0) {
                    mReq.paytype = "coinpay";
                }
                if (mCurrentPlatformValue <= 0 && mResultPrice > 0) {
                    mReq.paytype = payType;
                }
                if (mCurrentPlatformValue > 0 && mResultPrice > 0) {
                    mReq.paytype = "coin-" + payType;
                }
            }
        }
    }

    /**
     * With no positive balance of either kind, the collapsed grid grows to 110 dp and is reset to
     * collapsed; the amounts must parse as numbers.
     */
    private void setPayTypeDefaultHeight() {
        if (mPlatformEntity==null||Double.parseDouble(mPlatformEntity.amount)==0.0) {
            if (mLebiEntity==null||Double.parseDouble(mLebiEntity.amount)==0.0) {
                payTypeDefaultHeight = 110;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(mActivity, payTypeDefaultHeight));
                payTypeArrowView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, MResource.getIdByName(mActivity, "drawable", "wan58_ic_arrow_down"), 0);
                payTypeArrowView.setText("更多支付方式");
                payTypeRecyclerView.setLayoutParams(layoutParams);
            }
        }

    }


    /**
     * Stores the entity, fills the "coinpay" balance and recomputes now, then settles the
     * checkboxes in a posted runnable.
     */
    private void platformCoin(PlatformEntity data) {
        mPlatformEntity = data;
        // new Handler() uses the current thread's looper, here the main thread, so the runnable
        // runs after the rest of preparePayType; its checkbox choice wins over the ones set by
        // preparePlatform and applyLebiEntity. A positive balance selects "coinpay", otherwise
        // "ptb" is selected and the row hidden.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (Double.parseDouble(mPlatformEntity.amount) > 0.0d) {
                    platformRl.setVisibility(View.VISIBLE);
                    platformCheckBox.setChecked(true);
                    privilegePtbCheckBox.setChecked(false);
                } else {
                    platformRl.setVisibility(View.GONE);
                    platformCheckBox.setChecked(false);
                    privilegePtbCheckBox.setChecked(true);
                    setPayTypeDefaultHeight();
                }
            }
        }, 5);
        preparePlatform();
        computeResultPrice();
    }

    /**
     * A positive "ptb" balance shows its row and selects it; otherwise the row is hidden and the
     * "coinpay" box is selected. prepareLebi then fills the value and may disable the box.
     */
    private void applyLebiEntity(LebiEntity entity) {
        mLebiEntity = entity;
        if (Double.parseDouble(mLebiEntity.amount) > 0.0d) {
            privilegePlatformRl.setVisibility(View.VISIBLE);
            platformCheckBox.setChecked(false);
            privilegePtbCheckBox.setChecked(true);
        } else {
            privilegePlatformRl.setVisibility(View.GONE);
            platformCheckBox.setChecked(true);
            privilegePtbCheckBox.setChecked(false);
            setPayTypeDefaultHeight();
        }
        prepareLebi();
    }


    /**
     * Requests balances, vouchers and methods for this role and server; the money is normalized by
     * parsing, so "6" is sent as "6.0".
     */
    private void getPayInfo(String roleId, String serverId) {
        ReqPayInfo reqPayInfo=new ReqPayInfo();
        reqPayInfo.token = UserManager.getInstance().getToken(mActivity);
        reqPayInfo.money = String.valueOf(Double.parseDouble(mReq.money));
        reqPayInfo.roleId =roleId;
        reqPayInfo.serveId =serverId;
        if (TextUtils.isEmpty(HumeSDK.getChannel(mActivity))) {
            reqPayInfo.channel_id = DeviceManager.agentid;
        } else {
            reqPayInfo.channel_id = Integer.parseInt(HumeSDK.getChannel(mActivity));
        }
        ServiceApi2.getInstance().getPayInfo(reqPayInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<PayInfoBean>>() {
                    // Failure shows the message and closes the screen, since it cannot be used
                    // without pay info.
                    @Override
                    public void onFail(String msg) {
                        mActivityIBaseView.showToast(msg);
                        mActivityIBaseView.close();
                    }

                    @Override
                    public void onSuccess(BaseResponse<PayInfoBean> response) {
                        PayInfoBean payInfoBean = response.data;
                        preparePayType(payInfoBean.payTypeList,payInfoBean);
                    }
                });
    }

    /**
     * Splits the method list: "ptb" and "coinpay" entries set up their balances instead of being
     * shown, and every other entry goes to the grid. Vouchers and the grid are set up after the
     * balances, and computeResultPrice runs last so the preselected voucher is included.
     */
    private void preparePayType(List<PayTypeEntity> paytypes,PayInfoBean payInfoBean) {
        ArrayList<PayTypeEntity> lists = new ArrayList<>();
        // isEmulator returns false, so these entries are kept; when they are removed, the server's
        // own list is changed through the iterator.
        if (isEmulator(mActivity)) {
            Iterator<PayTypeEntity> iterator = paytypes.iterator();
            while (iterator.hasNext()){
                PayTypeEntity payTypeEntity = iterator.next();
                if (payTypeEntity.payType.contains("zfbsmzf")){
                        iterator.remove();
                }else if (payTypeEntity.payType.contains("wxsmzf")){
                    iterator.remove();
                }
            }
        }

        // Entries are handled in list order, so if both balance entries are present the later
        // one's synchronous checkbox changes apply last.
        for (int i = 0; i < paytypes.size(); i++) {
            PayTypeEntity payTypeEntity =paytypes.get(i);
                if ("ptb".equals(payTypeEntity.payType) || "coinpay".equals(payTypeEntity.payType)) {
                    if ("ptb".equals(payTypeEntity.payType)) {
                        applyLebiEntity(payInfoBean.lebiEntity);
                    } else {
                        platformCoin(payInfoBean.platformEntity);
                    }
                } else {
                    lists.add(paytypes.get(i));
                }

        }

        getPayVoucher(payInfoBean.payVoucherEntity);
        setupPayTypeData(lists);
        computeResultPrice();
    }

    /**
     * The panel replaces the pay views only when voucher data exists; the arrow flips either way.
     */
    private void showVoucher() {
        isOpenVoucher = true;
        if (isVoucherData) {
            payTypeRecyclerView.setVisibility(View.GONE);
            payTypeArrowView.setVisibility(View.GONE);
            mResultTv.setVisibility(View.GONE);
            payBtn.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            cardView.setVisibility(View.VISIBLE);
            scrollView.setNestedScrollingEnabled(false);
        }
        voucherOpenView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, MResource.getIdByName(payBtn.getContext(), "drawable", "wan58_ic_arrow_up"), 0);

    }
    /**
     * Builds the voucher list; the adapter gets the order amount along with the items.
     */
    private void setUpVoucher(List<PayVoucherItem> listPayVoucher) {
        GridLayoutDivider itemDivider = new GridLayoutDivider.Builder()
                .setOrientation(GridLayoutManager.VERTICAL)
                .drawTopEdgeDivider(true)
                .drawBottomEdgeDivider(true)//是否显示底部分割线
                .drawLREdgesDivider(true)//是否显示左右两侧分割线
                .setDividerColor(Color.TRANSPARENT)
                .setSideDividerColor(Color.TRANSPARENT)
                .setDividerThickness(DisplayUtil.dp2px(mActivity, 10))//主分割线宽度
                .setSideDividerThickness(DisplayUtil.dp2px(mActivity, 10)).build();

        payVoucherAdapter = new PayVoucherAdapter(listPayVoucher, Double.parseDouble(mReq.money), new PayVoucherAdapter.Callback() {
            @Override
            public void callback(PayVoucherItem item, int position, boolean isCancel) {

                // A cancel clears the voucher and shows the usable count; a pick applies that
                // item. Either way the panel closes and the total is recomputed.
                if (isCancel){
                    voucherOpenView.setText(String.format(Locale.getDefault(), "有%s张可用", usableVoucherCount));
                    voucherOpenView.setTextColor(Color.parseColor("#999999"));
                    isVoucher = false;
                    mReq.couponMemberId = 0;
                    voucherMoney = 0;
                    payVoucherAdapter.setCheckedPosition(-1);
                }else {
                    voucherOpenView.setText("-￥"+item.money);
                    voucherOpenView.setTextColor(Color.parseColor("#F15847"));
                    isVoucher = true;
                    mReq.couponMemberId = item.id;
                    voucherMoney = item.money;
                    payVoucherAdapter.setCheckedPosition(position);
                }
                payVoucherAdapter.notifyDataSetChanged();
                hideVoucher();
                computeResultPrice();
            }
        });

        voucherRecyclerView.setAdapter(payVoucherAdapter);
        voucherRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        voucherRecyclerView.addItemDecoration(itemDivider);
    }

    /**
     * Preselects the first listed method; an empty list leaves payType as it was.
     */
    private void setupPayTypeData(ArrayList<PayTypeEntity> lists) {
        if (lists.size()>0) {
            payType = lists.get(0).payType;
        }else {
            MgLog.msg("支付方式为空");
        }
        initPayTypeRecyclerView(lists);
    }

    /**
     * Two-column grid of methods; a tap sets payType and mReq.paytype, which preparePayParam may
     * then prefix or replace.
     */
    private void initPayTypeRecyclerView(List<PayTypeEntity> lists) {
        GridLayoutDivider itemDivider = new GridLayoutDivider.Builder()
                .setOrientation(GridLayoutManager.VERTICAL)
                .drawTopEdgeDivider(true)
                .drawBottomEdgeDivider(true)//是否显示底部分割线
                .drawLREdgesDivider(true)//是否显示左右两侧分割线
                .setDividerColor(Color.TRANSPARENT)
                .setSideDividerColor(Color.TRANSPARENT)
                .setDividerThickness(DisplayUtil.dp2px(mActivity, 12))//主分割线宽度
                .setSideDividerThickness(DisplayUtil.dp2px(mActivity, 12)).build();
        PayTypeAdapter payTypeAdapter = new PayTypeAdapter(lists, new PayTypeAdapter.Callback() {
            @Override
            public void callback(PayTypeEntity item) {
                payType = item.payType;
                mReq.paytype = item.payType;
            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 2);
        payTypeRecyclerView.setAdapter(payTypeAdapter);
        payTypeRecyclerView.setLayoutManager(layoutManager);
        payTypeRecyclerView.addItemDecoration(itemDivider);
    }

    /**
     * requestCode is not checked, so any child activity returning RESULT_OK shows the current
     * "ptb" value and recomputes.
     */
    @Override
    public void onPActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result leaves the state unchanged.
        if (resultCode == Activity.RESULT_OK) {
            mPrivilegePtbTv.setText(String.valueOf(mCurrentLebiValue));
            computeResultPrice();
        }
    }

    /**
     * Shows the "ptb" balance with two decimals and uses it as the current value; a null entity or
     * status 0 unchecks and disables the box.
     */
    private void prepareLebi() {
        String pbValue = "" + mCurrentLebiValue;
        if (mLebiEntity != null && !TextUtils.isEmpty(mLebiEntity.amount)) {
            String amountText = String.format("%.2f", Double.parseDouble(mLebiEntity.amount));
            mPrivilegePtbTv.setText(amountText);
            mCurrentLebiValue = Double.parseDouble(mLebiEntity.amount);
        } else {
            mPrivilegePtbTv.setText(pbValue);
            mCurrentLebiValue = 0.0d;
        }
        if (mLebiEntity != null) {
            if (mLebiEntity.status == 0) {
                mActivityIBaseView.showToast("专属币被冻结，请联系客服");
                privilegePtbCheckBox.setChecked(false);
                privilegePtbCheckBox.setEnabled(false);
            }
        } else {
            privilegePtbCheckBox.setChecked(false);
            privilegePtbCheckBox.setEnabled(false);
        }
    }

    /**
     * Shows the "coinpay" balance with two decimals, makes it the current value and selects that
     * box, which runs the checkbox listeners.
     */
    private void preparePlatform() {
        String pbValue = "" + mCurrentPlatformValue;
        if (mPlatformEntity != null && !TextUtils.isEmpty(mPlatformEntity.amount)) {
            String amountText = String.format("%.2f", Double.parseDouble(mPlatformEntity.amount));
            mPlatformTv.setText(amountText);
            mCurrentPlatformValue = Double.parseDouble(mPlatformEntity.amount);
        } else {
            mPlatformTv.setText(pbValue);
            mCurrentPlatformValue = 0.0d;
        }
        platformCheckBox.setChecked(true);
        privilegePtbCheckBox.setChecked(false);
    }

    /**
     * Blocks paying when a balance box is checked, an amount is still due and no method is chosen;
     * each check shows its own toast.
     */
    private boolean validPay() {
        boolean valid = true;
        if (isSupportPtb && privilegePtbCheckBox.isChecked() && TextUtils.isEmpty(payType) && mResultPrice > 0) {
            this.mActivityIBaseView.showToast("专属币不足，请选择支付方式");
            valid = false;
        }
        if (isPlatform && platformCheckBox.isChecked() && TextUtils.isEmpty(payType) && mResultPrice > 0) {
            this.mActivityIBaseView.showToast("平台币不足，请选择支付方式");
            valid = false;
        }
        return valid;
    }

    /**
     * Returns its first argument from the background thread and logs it on the main thread.
     */
    private class GetMessage extends AsyncTask<String, Integer, String> {
        private GetMessage() {
        }

        protected String doInBackground(String... params) {
            return params[0];
        }

        protected void onPostExecute(String requestMessage) {
            MgLog.msg(requestMessage);
        }
    }

    /**
     * Sends the order and routes the response by substring of paytype, so prefixed types still
     * match, e.g. "coin-wxsmzf" takes the "wxsmzf" branch.
     */
    public void pay(final ReqPay reqPay) {
        MLog.msg(MLog.E, "reqPay :" + reqPay);
        String paytype = reqPay.paytype;
        MLog.msg(MLog.E, "paytype :" + paytype);

        // 选择微信支付但手机未安装微信客户端时，提示后返回
        if (!TextUtils.isEmpty(paytype) && paytype.contains("wxpay") && !FileUitl.isWeixinAvilible(mActivity)) {
            mActivityIBaseView.showToast("微信未安装,请安装后再进行支付");
            return;
        }
        // The screen is closed before the request is sent; the observer and the receiver report
        // the result afterwards.
        mActivity.finish();
        mActivityIBaseView.showLoading();
        AppLogManager.getInstance().setPayType(paytype);

        ServiceApi2.getInstance().pay(reqPay)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<PayEntity>>() {
                    @Override
                    public void onFail(String msg) {
                        mActivityIBaseView.showToast(msg);
                        mActivityIBaseView.hideLoading();
                        // A failed order request reports code 1000 with the server message.
                        if (mOnPayResultListener != null) {
                            mOnPayResultListener.onError(1000, msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<PayEntity> response) {
                        PayEntity payEntity = response.data;
                        // Stored for the receiver's success callback, which reports it later.
                        orderId = payEntity.orderId;
                        mActivityIBaseView.hideLoading();
                        onRequestPaySucc(payEntity);
                        // The first matching branch returns, so the branch order decides which one
                        // handles a paytype.
                        if (reqPay.paytype.contains("old-zfb-wap")) {
                            MLog.msg(MLog.E, "支付宝支付result :" + payEntity);
                            if (FileUitl.isAliPayInstalled(mActivity)) {
                                startAliH5pay(payEntity.alipayParam.mwebUrl, PAY.ALIPAY.visibleName,payEntity.alipayParam.referer,payEntity.orderId);
                                MLog.msg(MLog.E, "result :" + payEntity);
                            } else {
                                mActivityIBaseView.showToast("支付宝未安装,请安装后再进行支付");
                                mActivity.finish();
                            }
                            return;
                        } else if (reqPay.paytype.contains("wx-wap")) {
                            if (FileUitl.isWeixinAvilible(mActivity)) {
                                startWxpayH5(payEntity.wxpayh5.mwebUrl, PAY.WXPAY.visibleName,payEntity.wxpayh5.referer,payEntity.orderId);
                            } else {
                                mActivityIBaseView.showToast("微信未安装,请安装后再进行支付");
                                mActivity.finish();
                            }
                            return;
                        } else if (reqPay.paytype.contains("zfbsmzf")) {
                            MLog.msg(MLog.E, "支付宝扫码支付result :" + payEntity);

                            // Loads the returned HTML as page content with JavaScript enabled.
                            WebView webView = new WebView(mActivity);
                            webView.getSettings().setJavaScriptEnabled(true);
                            webView.loadDataWithBaseURL("about:blank", payEntity.smParam.mwebUrl, "text/html", "UTF-8", null);
                            return;
                        }  else if (reqPay.paytype.contains("xzzfsmf")) {
                            MLog.msg(MLog.E, "新支付宝扫码支付result :" + payEntity);
                            Intent intent = new Intent();
                            Uri uri = Uri.parse(payEntity.xzzfsmfParam.mwebUrl);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            mActivity.startActivity(intent);
                            return;
                        }
                        else if (reqPay.paytype.contains("ybzfbh5")) {
                            MLog.msg(MLog.E, "ybzfbh5支付result :" + payEntity);
                            if (FileUitl.isAliPayInstalled(mActivity)) {
                                Intent intent = new Intent();
                                // The returned URL, encoded, is the qrcode query value of the
                                // app-scheme URI. This is tried only when Alipay is installed.
                                Uri uri = Uri.parse("alipays://platformapi/startapp?saId=10000007&clientVersion=3.7.0.0718&qrcode="+Uri.encode(payEntity.ybzfbh5Param.mwebUrl));
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(uri);
                                mActivity.startActivity(intent);
                            }  else {
                                mActivityIBaseView.showToast("支付宝未安装,请安装后再进行支付");
                                mActivity.finish();
                            }
                            return;
                        }else if (reqPay.paytype.contains("ybwxxcx")) {
                            MLog.msg(MLog.E, "ybwxxcx支付result :" + payEntity);

                            Intent intent = new Intent();
                            Uri uri = Uri.parse(payEntity.ybwxxcxParam.mwebUrl);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            mActivity.startActivity(intent);
                            return;
                        }else if (reqPay.paytype.contains("ybzfbsm")) {
                            MLog.msg(MLog.E, "ybzfbsm支付宝扫码支付result :" + payEntity);
                            Intent intent = new Intent();
                            Uri uri = Uri.parse(payEntity.ybzfbsmParam.mwebUrl);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            mActivity.startActivity(intent);
                            return;
                        } else if (reqPay.paytype.contains("xxzfwx")) {
                            MLog.msg(MLog.E, "微信支付result.xxzfwx_param.mwebUrl :" +  payEntity.xxzfwxParam.mwebUrl);

                            Intent intent = new Intent();
                            Uri uri = Uri.parse( payEntity.xxzfwxParam.mwebUrl);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            mActivity.startActivity(intent);
                            return;
                        } else if (reqPay.paytype.contains("wxsmzf")) {
                            MLog.msg(MLog.E, "微信扫码支付result.wxsmParam.mwebUrl :" +  payEntity.wxsmParam.mwebUrl);
                            Intent intent = new Intent();
                            Uri uri = Uri.parse(payEntity.wxsmParam.mwebUrl);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            mActivity.startActivity(intent);
                            return;
                        } else if (reqPay.paytype.contains("kdsm")) {
                            MLog.msg(MLog.E, "微信扫码支付result.wxsmParam.mwebUrl :" +  payEntity.kdsmParam.mwebUrl);

                            Intent intent = new Intent();
                            Uri uri = Uri.parse(payEntity.kdsmParam.mwebUrl);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            mActivity.startActivity(intent);
                            return;
                        } else if (reqPay.paytype.contains("wxpay-h5")) {
                            MLog.msg(MLog.E, "微信扫码支付result.wxsmParam.mwebUrl :" +  payEntity.kdsmParam.mwebUrl);

                            Intent intent = new Intent();
                            Uri uri = Uri.parse(payEntity.kdsmParam.mwebUrl);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            mActivity.startActivity(intent);
                            return;
                        } else if (reqPay.paytype.contains("xzzfbzf")) {
                            MLog.msg(MLog.E, "现金支付宝支付result.xjZFParam.mwebUrl :" + payEntity.xjZFParam);
                            Intent intent = new Intent();
                            Uri uri = Uri.parse(payEntity.xjZFParam.mwebUrl);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            mActivity.startActivity(intent);
                            return;
                        }else if (reqPay.paytype.contains("kdh5")) {
                            MLog.msg(MLog.E, "酷点H5-支付result.xdh5Param.mwebUrl :" + payEntity.xdh5Param.mwebUrl);

                            Intent intent = new Intent();
                            Uri uri = Uri.parse(payEntity.xdh5Param.mwebUrl);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            mActivity.startActivity(intent);
                            return;
                        }else  if (reqPay.paytype.contains("youyiwxh5")) {
                            MLog.msg(MLog.E, "result.youyiwxh5Param.mwebUrl :" + payEntity.youyiwxh5Param.mwebUrl);

                            Intent intent = new Intent();
                            Uri uri = Uri.parse(payEntity.youyiwxh5Param.mwebUrl);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            mActivity.startActivity(intent);
                        }
                        // These four are independent ifs, so a paytype containing more than one
                        // key runs every matching branch.
                        if (reqPay.paytype.contains("quzhilianwxh5")) {
                            openWebViewDialog(mActivity,payEntity.qzlwxh5Param.mwebUrl,"微信支付",payEntity.qzlwxh5Param.referer,payEntity.orderId);
                        } if (reqPay.paytype.contains("quzhilianwxqr")) {
                            MLog.msg(MLog.E, "result.quzhilianwxqrParam.mwebUrl :" + payEntity.qzlwxqrParam.mwebUrl);

                            Intent intent = new Intent();
                            Uri uri = Uri.parse(payEntity.qzlwxqrParam.mwebUrl);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            mActivity.startActivity(intent);
                        } if (reqPay.paytype.contains("quzhilianaliqr")) {
                            MLog.msg(MLog.E, "result.quzhilianaliqrParam.mwebUrl :" + payEntity.qzlaliqrParam.mwebUrl);

                            Intent intent = new Intent();
                            Uri uri = Uri.parse(payEntity.qzlaliqrParam.mwebUrl);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            mActivity.startActivity(intent);
                        } if (reqPay.paytype.contains("quzhilianalih5")) {
                            openWebViewDialog(mActivity,payEntity.qzlalih5Param.mwebUrl,"支付宝支付",payEntity.qzlalih5Param.referer,payEntity.orderId);
                        }

                    }
                });

    }

    /**
     * Opens the H5 pay activity with the URL, title, referer and order id; unlike the start
     * helpers below, it leaves mActivity running.
     */
    private void openWebViewDialog(Activity activity, String mwebUrl, String visibleName,String referer,String orderId) {
        MLog.msg(MLog.E, "打开内置webviewDialog支付");
        ViewManager.startH5PayWebActivity(true, mwebUrl, visibleName, activity,referer,orderId);
    }


    /**
     * The receiver is not exported, so only broadcasts from this app reach it. Results map to
     * listener codes: success is 1 with orderId, error is -999, cancel is -1. Each then hides
     * loading and finishes. The first result unregisters the receiver.
     */
    public void registerPayCallPay() {
        // Clearing first keeps an earlier receiver from staying registered with no reference left
        // to unregister it.
        unregisterPayCallback();
        mPayReceiver = new PayReceiver();
        // Registered on the application context so it survives this screen's finish in pay.
        ContextCompat.registerReceiver(mActivity.getApplicationContext(), mPayReceiver, new IntentFilter(Constants.BROADCAST_NAME), ContextCompat.RECEIVER_NOT_EXPORTED);
        mPayReceiver.setOnPayInfoListener(new PayReceiver.onPayInfoListener() {
            public void onSuccess(Context context) {
                unregisterPayCallback();
                if (mOnPayResultListener != null) {
                    mOnPayResultListener.onSuccess(Constants.PAY.PAY_SUCESS,orderId);
                }
                mActivityIBaseView.hideLoading();
                mActivity.finish();
            }

            public void onError(String msg) {
                unregisterPayCallback();
                if (mOnPayResultListener != null) {
                    mOnPayResultListener.onError(Constants.PAY.PAY_ERROR, "用户充值失败");
                }
                mActivityIBaseView.hideLoading();
                mActivity.finish();
            }

            public void onCancel() {
                unregisterPayCallback();
                if (mOnPayResultListener != null) {
                    mOnPayResultListener.onError(Constants.PAY.PAY_CANCEL, "用户取消充值!");
                }
                mActivityIBaseView.hideLoading();
                mActivity.finish();
            }
        });
    }

    /**
     * Safe to call repeatedly: the null check and reset avoid a second unregisterReceiver, which
     * would throw for a receiver no longer registered.
     */
    public void unregisterPayCallback() {
        if (mPayReceiver != null) {
            mActivity.getApplicationContext().unregisterReceiver(mPayReceiver);
            mPayReceiver = null;
        }
    }

    /**
     * Returns false for every context.
     */
    public static boolean isEmulator(Context context) {
        return false;
    }

    /**
     * reqPay is not read; only ipay is passed to GetMessage to be logged.
     */
    public void startIPayNow(ReqPay reqPay,String ipay) {


        new GetMessage().execute(ipay);
    }


    /**
     * Opens the H5 pay activity and finishes this screen.
     */
    public void startAliH5pay(final String mwebUrl, final String visibleName, String referer, String orderId) {
        ViewManager.startH5PayWebActivity(true, mwebUrl, visibleName, mActivity,referer,orderId);
        mActivity.finish();
    }

    /**
     * Same call as startAliH5pay with the caller's URL and title.
     */
    public void startWxpayH5(final String mwebUrl, final String visibleName, String referer, String orderId) {
        ViewManager.startH5PayWebActivity(true, mwebUrl, visibleName, mActivity,referer,orderId);
        mActivity.finish();
    }


}
