/*
 * Bridges page scripts to the app. Each method marked @JavascriptInterface forwards one call to
 * the WebViewPresenter held in the public presenter field, which must be assigned before the page
 * calls in. WebView runs these calls on a background thread, not the main thread.
 */
package com.telmeno.sdk.util;

import android.webkit.JavascriptInterface;

import com.telmeno.sdk.mvp.presenter.WebViewPresenter;

public class CloseWindowJavaScriptInterface {
    private static final String TAG = "CloseWindowJavaScriptInterface";
    /*Js调用android (给html可以使用的jsb对象组)*/
    public static final String WEB_NAME = "lyWb";
    public WebViewPresenter presenter;

    @JavascriptInterface
    public void close() {
        presenter.close();
    }

    @JavascriptInterface
    public void setTitle(String title) {

        presenter.setTitle(title);
    }

    @JavascriptInterface
    public void toQQ(String qqcode) {
        presenter.toQQ(qqcode);
    }

    @JavascriptInterface
    public void logout() {
        presenter.logout();
    }

    @JavascriptInterface
    public void toOfficialWeb() {
        presenter.toOfficialWeb();
        MgLog.msg("toOfficialWeb");
    }

}
