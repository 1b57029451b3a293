/*
 * Sends the user to a payment page for a server result, choosing the route by a pay-type string:
 * an external app through an ACTION_VIEW intent, the SDK's in-app H5 pay activity through
 * ViewManager, or a WebView built in code. One lazily created instance holds the state shared
 * between calls: the result listener, the broadcast receiver and the order id of the latest pay.
 * Outcomes reach the listener in two ways. pay reports success at once when the result's payStatus
 * is 1. The receiver set up in registerPayCallback later turns a broadcast into success, failure
 * or cancel.
 */
package com.telmeno.sdk.ui.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.telmeno.sdk.PayReceiver;
import com.telmeno.sdk.ViewManager;
import com.telmeno.sdk.bean.pay.PayBean;
import com.telmeno.sdk.listener.OnPayResultListenter;
import com.telmeno.sdk.ui.FileUitl;
import com.telmeno.sdk.util.Constants;
import com.telmeno.sdk.util.MgLog;
import com.w58.sdk.utils.MLog;

public class PayManager {
    /**
     * Created on the first getInstance call and then reused, so the listener, receiver and order
     * id below are shared by every caller.
     */
    private static PayManager instance;
    /**
     * Set only by registerPayCallback; pay passes it to the immediate payStatus check, so that
     * check reports nothing while it is still null.
     */
    private OnPayResultListenter onPayResultListenter;
    /**
     * Holds the receiver from the latest registerPayCallback until unregisterPayCallback clears
     * it.
     */
    private PayReceiver payReceiver;
    /**
     * Overwritten by every pay call, so a success broadcast arriving after a second pay reports
     * the second order's id, not the first.
     */
    private String orderId;


    private PayManager() {
    }

    //单例
    public synchronized static PayManager getInstance() {
        MgLog.msg("get instance");
        // The thread check only logs; the instance is still created and returned off the main
        // thread, and synchronized keeps two threads from each creating one.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MgLog.msg("实例化失败，未在主线程调用");
        }
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }


    /**
     * 拉起酷点H5支付
     * 在浏览器中打开支付地址
     */
    private void launchKdH5Pay(Activity context, PayBean result) {
        // Unlike startBrowser, nothing is caught here, so a URL that no installed app can open
        // makes startActivity throw out through pay.
        MLog.msg(MLog.E, "酷点H5-支付result.xdh5Param.mwebUrl :"
                + result.xdh5Param.mwebUrl);
        Intent intent = new Intent();
        Uri uri = Uri.parse(result.xdh5Param.mwebUrl);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * 拉起微信扫码支付
     */
    private void launchKdScanPay(Activity context, PayBean result) {
        MLog.msg(MLog.E, "微信扫码支付result.wxsmParam.mwebUrl :"
                + result.kdsmParam.mwebUrl);
        Intent intent = new Intent();
        Uri uri = Uri.parse(result.kdsmParam.mwebUrl);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * 旧版支付宝H5支付
     */
    private void oldZfbWap(Activity context, PayBean result) {

        MLog.msg(MLog.E, "支付宝支付result :" + result);
        // When Alipay is missing the user only sees a toast; no page opens and the listener is not
        // told.
        if (!FileUitl.isAliPayInstalled(context)) {
            Toast.makeText(context, "支付宝未安装,请安装后再进行支付", Toast.LENGTH_SHORT).show();
        } else {
            MLog.msg(MLog.E, "result :" + result);
            ViewManager.startH5PayWebActivity(true, result.alipayParam.mwebUrl, "支付宝", context, result.alipayParam.referer, result.orderId);
        }
    }

    /**
     * 支付回调
     */
    private void onRequestPaySuccess(Activity context, PayBean result, OnPayResultListenter onPayResultListenter) {
        // Only payStatus 1 reports success, with the result's own order id; any other value leaves
        // the outcome to the broadcast receiver. Because pay calls this before launching, a status
        // of 1 is reported before any payment page opens.
        if (result.payStatus == 1) {
            if (onPayResultListenter != null) {
                onPayResultListenter.onSuccess(Constants.PAY.PAY_SUCESS, result.orderId);

            }
        }
    }

    /**
     * 拉起微信支付
     */
    private void wxWap(Activity context, PayBean result) {
        MLog.msg(MLog.E, "微信支付result :" + result);
        // Same guard as oldZfbWap, but for WeChat: a toast when it is missing, otherwise the
        // in-app pay activity.
        if (!FileUitl.isWeixinAvilible(context)) {
            Toast.makeText(context, "微信未安装,请安装后再进行支付", Toast.LENGTH_SHORT).show();
        } else {
            MLog.msg(MLog.E, "result :" + result);
            ViewManager.startH5PayWebActivity(true, result.wxpayh5.mwebUrl, "微信支付", context, result.wxpayh5.referer, result.orderId);
        }
    }

    /**
     * 在内置webview中打开H5支付
     */
    private void openWebViewDialog(Activity context, String url, String title, String referer, String orderId) {
        MLog.msg(MLog.E, "打开内置webviewDialog支付");
        ViewManager.startH5PayWebActivity(true, url, title, context, referer, orderId);
    }

    private static void startBrowser(Activity context, String url) {
        // Any exception from parsing or launching, such as no app handling the URL, is caught and
        // shown as a toast; the listener hears nothing.
        try {
            Intent intent = new Intent();
            Uri uri = Uri.parse(url);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "拉起支付失败", Toast.LENGTH_SHORT).show();
            MLog.msg(MLog.E, "拉起浏览器打开扫码支付链接失败");
            e.printStackTrace();
        }

    }

    private void startPay(Activity activity, String url, String message) {
        MLog.msg(MLog.E, message);
        startBrowser(activity, url);
    }

    private void launchWxScanPay(Activity context, PayBean result) {
        MLog.msg(MLog.E, "微信扫码支付result.wxsmParam.mwebUrl :"
                + result.wxsmParam.mwebUrl);
        Intent intent = new Intent();
        Uri uri = Uri.parse(result.wxsmParam.mwebUrl);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        context.startActivity(intent);
    }

    private void launchXxWxPay(Activity context, PayBean result) {
        MLog.msg(MLog.E, "xxzfwx_param.mwebUrl :"
                + result.xxzfwxParam.mwebUrl);
        startBrowser(context, result.xxzfwxParam.mwebUrl);
    }

    private void launchXjAlipayPay(Activity context, PayBean result) {
        MLog.msg(MLog.E, "现金支付宝支付result.xjZFParam.mwebUrl :"
                + result.xjZFParam.mwebUrl);
        Intent intent = new Intent();
        Uri uri = Uri.parse(result.xjZFParam.mwebUrl);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        context.startActivity(intent);
    }

    private void launchXjAlipayScanPay(Activity activity, PayBean result) {
        MLog.msg(MLog.E, "xzzfsmf个人中心新支付宝扫码支付result :"
                + result);
        startBrowser(activity, result.xzzfsmfParam.mwebUrl);
    }

    private void launchYbWxPay(Activity context, PayBean result) {
        MLog.msg(MLog.E, "ybwxxcx支付result.ybwxxcxParam.mwebUrl :"
                + result.ybwxxcxParam.mwebUrl);
        startBrowser(context, result.ybwxxcxParam.mwebUrl);
    }

    private void launchYbAlipayH5Pay(Activity context, PayBean result) {
        MLog.msg(MLog.E, "ybzfbh5支付宝支付result.ybzfbh5Param.mwebUrl :"
                + result.ybzfbh5Param.mwebUrl);
        startBrowser(context,
                "alipays://platformapi/startapp?saId=10000007&clientVersion=3.7.0.0718&qrcode=" + Uri.encode(result.ybzfbh5Param.mwebUrl));
    }

    private void launchYbAlipayScanPay(Activity activity, PayBean result) {
        MLog.msg(MLog.E, "ybzfbsm支付宝支付result.ybzfbsmParam.mwebUrl :"
                + result.ybzfbsmParam.mwebUrl);
        startBrowser(activity, result.ybzfbsmParam.mwebUrl);
    }

    /**
     * 拉起H5支付
     */
    private void launchYouyiWxH5Pay(Activity context, PayBean result) {
        startBrowser(context, result.youyiwxh5Param.mwebUrl);
    }

    private void showAlipayScanPayWebView(Activity activity, PayBean result) {
        //支付宝扫码支付
        MLog.msg(MLog.E, "支付宝扫码支付result :" + result);
        WebView webView = new WebView(activity);
        WebSettings webSettings = webView.getSettings();
        // Here mwebUrl holds an HTML document, not an address: it is loaded as text/html with
        // about:blank as base. JavaScript is switched on first so scripts in that HTML can run.
        webSettings.setJavaScriptEnabled(true);
        webView.loadDataWithBaseURL("about:blank", result.smParam.mwebUrl, "text/html", "UTF-8", null);
    }


    /**
     * 根据支付方式判断具体调用哪个支付通道
     *
     * @param context  上下文 Activity
     * @param payType  支付方式
     * @param result   接口返回的数据
     */
    public void pay(Activity context, String payType, PayBean result) {
        // The immediate status check does not depend on payType; it runs on every call, even one
        // whose type matches no case.
        onRequestPaySuccess(context, result, onPayResultListenter);
        // Stored so the broadcast callback from registerPayCallback can report which order
        // finished.
        orderId = result.orderId;
        // Switching on a String throws NullPointerException for a null payType; a type matching no
        // case reaches default and launches nothing.
        switch (payType) {
            case "wxsmzf":
                //微信扫码支付
                launchWxScanPay(context, result);
                break;
            case "xzzfsmf":
                //支付宝扫码支付
                launchXjAlipayScanPay(context, result);
                break;
            case "xzzfbzf":
                //现金支付宝支付
                launchXjAlipayPay(context, result);
                break;
            case "xxzfwx":
                //微信支付
                launchXxWxPay(context, result);
                break;
            case "kdh5":
                //酷点H5支付
                launchKdH5Pay(context, result);
                break;
            case "kdsm":
                //酷点扫码支付 二维码支付
                launchKdScanPay(context, result);
                break;
            case "ybwxxcx":
                //微信支付
                launchYbWxPay(context, result);
                break;
            case "ybzfbh5":
                //支付宝H5
                launchYbAlipayH5Pay(context, result);
                break;
            case "ybzfbsm":
                //支付宝扫码支付 二维码支付
                launchYbAlipayScanPay(context, result);
                break;
            case "old-zfb-wap":
                //h5支付宝支付
                oldZfbWap(context, result);
                break;
            case "wx-wap":
                //微信H5支付
                wxWap(context, result);
                break;
            case "quzhilianwxh5":
                //微信H5支付
                openWebViewDialog(context, result.qzlwxh5Param.mwebUrl, "微信支付", result.qzlwxh5Param.referer, result.orderId);
                break;
            case "quzhilianwxqr":
                //微信扫码支付
                startPay(context, result.qzlwxqrParam.mwebUrl, "quzhilianwxqr支付");
                break;
            case "quzhilianalih5":
                //支付宝H5支付
                openWebViewDialog(context, result.qzlalih5Param.mwebUrl, "支付宝支付", result.qzlalih5Param.referer, result.orderId);
                break;
            case "quzhilianaliqr":
                //支付宝扫码支付
                startPay(context, result.qzlaliqrParam.mwebUrl, "quzhilianaliqr支付");
                break;
            case "youyiwxh5":
                //微信H5支付
                launchYouyiWxH5Pay(context, result);
                break;
            case "zfbsmzf":
                //支付宝扫码支付
                showAlipayScanPayWebView(context, result);
            default:
                break;
        }
    }

    /**
     * Call this before pay so the listener field is set for both the immediate payStatus check and
     * later broadcasts. Each call unregisters the earlier receiver, then registers a new one on the
     * application context and keeps it in payReceiver.
     */
    public void registerPayCallback(final Activity context, final OnPayResultListenter onPayResultListenter) {
        unregisterPayCallback(context);
        this.onPayResultListenter = onPayResultListenter;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.BROADCAST_NAME);
        // A new receiver per call; the earlier one was unregistered just above, so this path keeps
        // at most one live.
        payReceiver = new PayReceiver();
        //注册监听
        ContextCompat.registerReceiver(context.getApplicationContext(), payReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        payReceiver.setOnPayInfoListener(new PayReceiver.onPayInfoListener() {
            @Override
            public void onSuccess(Context context) {
                // This reads the captured parameter, which shadows the field, so each receiver
                // reports to the listener it was registered with.
                if (onPayResultListenter != null) {
                    // orderId is read when the broadcast arrives, giving the id stored by the most
                    // recent pay call.
                    onPayResultListenter.onSuccess(Constants.PAY.PAY_SUCESS, orderId);
                }
            }

            @Override
            public void onError(String msg) {
                if (onPayResultListenter != null) {
                    // The receiver's msg is dropped; the listener gets PAY_ERROR with a fixed
                    // failure text.
                    onPayResultListenter.onError(Constants.PAY.PAY_ERROR, "用户充值失败");
                }
            }

            @Override
            public void onCancel() {
                if (onPayResultListenter != null) {
                    // A cancel also arrives through onError, told apart from a failure only by the
                    // PAY_CANCEL code.
                    onPayResultListenter.onError(Constants.PAY.PAY_CANCEL, "用户取消充值!");
                }
            }
        });
    }

    /**
     * Any activity of the app may be passed: the receiver is unregistered from the application
     * context it was registered on, and only once.
     */
    public void unregisterPayCallback(Activity context) {
        if (payReceiver != null) {
            context.getApplicationContext().unregisterReceiver(payReceiver);
            // Clearing the field makes a repeat call a no-op; unregistering a receiver that is no
            // longer registered would throw IllegalArgumentException.
            payReceiver = null;
        }
    }
}
