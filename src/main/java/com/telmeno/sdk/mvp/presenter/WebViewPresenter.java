package com.telmeno.sdk.mvp.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.listener.OnInterfaceCalled;
import com.telmeno.sdk.mvp.Iface.IWebActivity;
import com.telmeno.sdk.mvp.presenter2.account.LogoutPresenter;
import com.telmeno.sdk.ui.FloatView;
import com.telmeno.sdk.util.CloseWindowJavaScriptInterface;
import com.telmeno.sdk.util.Constants;
import com.telmeno.sdk.util.MResource;
import com.w58.sdk.utils.FileUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter of FloatWebActivity (layout wan58_layout_activity_web). It loads the "url" extra, with
 * the "referer" extra as the Referer header when given, and installs the "lyWb" JS bridge.
 */
public class WebViewPresenter implements IWebActivity {
    private Activity mActivity;
    private WebView mWebView;
    private TextView mTitleView;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void onPCreate(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
        mWebView = activity.findViewById(MResource.getIdByName(activity, "id", "wan58_webView"));
        mTitleView = activity.findViewById(MResource.getIdByName(activity, "id", "wan58_toolbar_title"));
        Intent intent = activity.getIntent();
        mTitleView.setText(intent.getStringExtra(Constants.WEB_EXTRA.KEY_TITLE_EXTRA));

        mWebView.getSettings().setJavaScriptEnabled(true);
        CloseWindowJavaScriptInterface jsInterface = new CloseWindowJavaScriptInterface();
        jsInterface.presenter = this;
        mWebView.addJavascriptInterface(jsInterface, CloseWindowJavaScriptInterface.WEB_NAME);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // Pay pages hand over to the pay apps through their own schemes (weixin://, alipays://).
                try {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        String url = intent.getStringExtra(Constants.WEB_EXTRA.KEY_URL_EXTRA);
        String referer = intent.getStringExtra("referer");
        if (TextUtils.isEmpty(referer)) {
            mWebView.loadUrl(url);
        } else {
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", referer);
            mWebView.loadUrl(url, headers);
        }
    }

    @Override
    public void onPDestroy() {
        if (mWebView != null) {
            // The WebView is detached from its parent before destroy, which WebView expects.
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * Back steps through the web history; with none left it returns false and the activity
     * finishes.
     */
    @Override
    public boolean onPKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onPRestart() {
    }

    @Override
    public void onPResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    /**
     * The methods below are called by CloseWindowJavaScriptInterface on the JS bridge thread, so
     * view work is posted to the UI thread.
     */
    public void close() {
        mActivity.finish();
    }

    public void setTitle(final String title) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTitleView.setText(title);
            }
        });
    }

    /**
     * Opens a QQ chat with the given number; a toast tells when no app takes the link.
     */
    public void toQQ(final String qqcode) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qqcode)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mActivity, "QQ未安装,请安装后再联系客服", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same path as 切换账号 in MyCenterFragment: server logout, then local logout whatever the
     * result, the game's logout listener, hide the ball and close.
     */
    public void logout() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new LogoutPresenter().logout(mActivity, new OnInterfaceCalled() {
                    @Override
                    public void onCall(boolean isSuccess) {
                        UserManager.getInstance().logout(mActivity);
                        if (SDKManagerPresenter.logoutListener != null)
                            SDKManagerPresenter.logoutListener.onSuccess();
                        FloatView.getInstance().hideFloat();
                        mActivity.finish();
                    }
                });
            }
        });
    }

    /**
     * Opens the official site, the setting officialWeb, in the browser.
     */
    public void toOfficialWeb() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FileUtil.assetFileName(mActivity, "officialWeb"))));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
