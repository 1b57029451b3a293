/*
 * Connects the page's JavaScript to the native SDK. Calls from the page on the annotated methods
 * go to SdkUtil, and loginBack and reload call the page's platformSdk object by loading
 * javascript: URLs. SdkUtil's instance must exist before the page calls in.
 */
package qyhx;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

public class JSBridge {

    private static JSBridge _inst;
    private MainActivity _activity;
    private WebView _webView;

    /**
     * Registers itself as the instance returned by inst(). inst() returns null until this
     * constructor runs.
     */
    public JSBridge(WebView webView,MainActivity activity){
        _activity = activity;
        _webView = webView;
        _inst = this;
    }

    public static JSBridge inst(){
        return _inst;
    }

    /**
     * 上报数据
     */
    @JavascriptInterface
    public void cusEvent(String data){
        SdkUtil.inst().submitExtraData(data);
    }

    /**
     * 充值
     */
    @JavascriptInterface
    public void pay(String data){
        SdkUtil.inst().pay(data);
    }

    /**
     * 登录
     */
    @JavascriptInterface
    public void login(){
        SdkUtil.inst().login();
    }

    public void loginBack(JSONObject result){
        // The JSONObject's text form is inserted directly as an object-literal argument.
        _webView.loadUrl("javascript:platformSdk.loginBack(" + result + ")");
    }

    /**
     * 登出
     */
    @JavascriptInterface
    public void logout(){
        SdkUtil.inst().logout();
    }

    public void reload(){
        _webView.loadUrl("javascript:platformSdk.reload()");
    }

}
