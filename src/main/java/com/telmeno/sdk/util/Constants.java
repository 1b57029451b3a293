/*
 * Holds shared names and settings as static fields. Final strings and ints act as keys, codes and
 * class names, while the non-final strings (API_BASE_URL, PHONE, VERIFY, CHECK_TOKEN, WX_APP_ID,
 * oaid) are assigned at run time. Final fields with literal values are compile-time constants that
 * Java copies into each class using them, so changing one needs those classes rebuilt. The nested
 * classes only group related constants.
 */
package com.telmeno.sdk.util;

public class Constants {
    /**
     * Empty until assigned at run time. WEB_REALNAME and WEB_USER below are concatenated from it
     * once, when this class initializes. They keep the value it had at that moment and are not
     * rebuilt by a later assignment. Both end in token= so that a token value can be appended
     * after them.
     */
    public static String API_BASE_URL = "";
    public static String DINGTALK_BASE_URL = "https://oapi.dingtalk.com";

    /**
     * Extra key names; the side writing an extra and the side reading it must use the same string.
     */
    public final class WEB_EXTRA {
        public static final String KEY_URL_EXTRA = "url";
        public static final String KEY_TITLE_EXTRA = "mTitle";
        public static final String KEY_ISCANCLOSE_EXTRA = "isCanClose";
        public static final String KEY_ISDIALOG_EXTRA = "isDialog";
    }

    /**
     * Payment result codes: 1 for success, -1 for cancel, -999 for error. They are distinct so
     * that one int can carry the outcome.
     */
    public final class PAY {
        public static final int PAY_SUCESS = 1;
        public static final int PAY_CANCEL = -1;
        public static final int PAY_ERROR = -999;
    }

    public static final String WXPAY_CODE_RESULT = "code";
    public static final String WXPAY_MESSAGE_RESULT = "message";
    /**
     * The sender and the receiver of this broadcast must use this exact action string, and the
     * code and message extras use the two keys above.
     */
    public static final String BROADCAST_NAME = "aoy.wx.BroadcastRecevier";

    /**
     * Field names for a payment request and its result; each side must use the same names.
     */
    public final class WX {
        public static final String WFT_TOKENID = "wft_tokenId";
        public static final String WFT_NOTIFY_TYPE = "plug_notify_type";
        public static final String WX_APPID = "appId";
        public static final String WX_PARTNERID = "partnerId";
        public static final String WX_PREPAYID = "prepayId";
        public static final String WX_NONCESTR = "nonceStr";
        public static final String WX_TIMESTAMP = "timeStamp";
        public static final String WX_PACKAGEVALUE = "packageValue";
        public static final String WX_SIGN = "sign";
        public static final String WX_PACKAGEVIEW = "packageView";
        public static final String WX_LAUNCH_NAME = "launch_packname";
        public static final String WX_ORDERID = "orderId";
    }

    /**
     * Resource type names, the same strings that WaterDetailsFragment passes as literals to
     * MResource.getIdByName.
     */
    public final class Resouce {
        public static final String LAYOUT = "layout";
        public static final String STRING = "string";
        public static final String DRAWABLE = "drawable";
        public static final String ID = "id";
        public static final String COLOR = "color";
    }

    public static final String FILE_PATH = "atmp";
    public static final String KEY_INTENT_WXPAY_MONEY = "money";

    /**
     * Classes named by fully qualified string; the compiler does not check these, so moving or
     * renaming a class means editing them by hand.
     */
    public static final String ACTIVITY_SDKMAINACTIVITY = "com.telmeno.sdk.ui.SDKMainActivity";
    public static final String ACTIVITY_UPDATEGAMEACTIVITY = "com.telmeno.sdk.ui.UpdateDialogActivity";
    public static final String ACTIVITY_PAYACTIVITY = "com.telmeno.sdk.ui.PayActivity";
    public static final String ACTIVITY_FlOAT_ACTIVITY = "com.telmeno.sdk.ui.FloatActivity";
    public static final String ACTIVITY_WEBACTIVITY = "com.telmeno.sdk.ui.FloatWebActivity";
    public static final String ACTIVITY_TO_CUSTOM_FRAGMENT_ACTIVITY = "com.telmeno.sdk.ui.ToCustomFragmentActivity";

    public static final String FRAGMENT_LOGINUSER = "com.telmeno.sdk.ui.LoginUserNameFragment";
    public static final String FRAGMENT_FORGET_PASSWORD = "com.telmeno.sdk.ui.ForgetPasswordFragment";
    public static final String FRAGMENT_REGISTER = "com.telmeno.sdk.ui.RegisterFragment";
    public static final String FRAGMENT_REGISTER_SETTING_PASSWORD = "com.telmeno.sdk.ui.RegisterSettingPasswordFragment";
    public static final String FRAGMENT_REGISTERPHONE = "com.telmeno.sdk.ui.RegisterPhoneFragment";
    public static final String FRAGMENT_BIND_PHONE = "com.telmeno.sdk.ui.BindPhoneFragment";
    public static final String FRAGMENT_CERTIFICATION_FRAGMENT = "com.telmeno.sdk.ui.CertificationFragment";
    public static final String FRAGMENT_SETTING_NEW_PASSWORD = "com.telmeno.sdk.ui.SettingNewPasswordFragment";
    public static final String FRAGMENT_AUTOLOGIN = "com.telmeno.sdk.ui.AutoLoginFragment";

    /**
     * Presenter names are plain class names without a package, unlike the activity and fragment
     * names above.
     */
    public static final String PRESENTER_LOGINUSER = "LoginUserNameFragmentPresenter";
    public static final String PRESENTER_FORGET_PASSWORD = "ForgetPasswordFragmentPresenter";
    public static final String PRESENTER_REGISTER = "RegisterFragmentPresenter";
    public static final String PRESENTER_REGISTER_SETTING_PASSWORD = "RegisterSettingPasswordFragmentPresenter";
    public static final String PRESENTER_REGISTER_PHONE = "RegisterPhoneFragmentPresenter";
    public static final String PRESENTER_BIND_PHONE = "BindPhoneFragmentPresenter";
    public static final String PRESENTER_CERTIFICATION = "CertificationFragmentPresenter";
    public static final String PRESENTER_GETPTBDESCRIBE = "GetPtbDescribePresenter";
    public static final String PRESENTER_PAY = "PayPresenter";
    public static final String PRESENTER_SETTING_NEW_PASSWORD = "SettingNewPasswordFragmentPresenter";
    public static final String PRESENTER_SDKMAIN = "SDKMainActivityPresenter";
    public static final String PRESENTER_AUTOLOGIN = "AutoLoginFragmentPresenter";
    public static final String PRESENTER_LEBISELECT = "LebiPresenter";
    public static final String PRESENTER_WEBVIEW = "WebViewPresenter";


    public static final int INTERVAL_CLICK = 1;

    /**
     * A compile-time false, so any branch on it is fixed when the code is built.
     */
    public static final boolean isAutoLogin = false;
    public static final String PAY_PACKAGENAME = "com.telmeno.pay";
    public static final String DEX_NAME = "patch_dex.jar";

    /**
     * Run-time values that stay empty strings until assigned.
     */
    public static String PHONE = "";
    public static String VERIFY = "";
    public static String CHECK_TOKEN = "";

    public static String WX_APP_ID="";

    /**
     * 实名认证地址
     */
    public static String WEB_REALNAME = API_BASE_URL + "/v1.user_center_auth/identity?token=";
    /**
     * 用户中心
     */
    public static String WEB_USER = API_BASE_URL + "/v1.user_center_auth/index?token=";

    public static String oaid = "";

    /**
     * 安装 apk 的 MIME 类型
     */
    public final static String INTENT_INSTALL = "application/vnd.android.package-archive";
    /**
     * ApkProvider
     */
    public final static String APK_PROVIDER = "com.telmeno.sdk.fileprovide";
}
