/*
 * Hosts the game page. onCreate sets up a full-screen window that keeps the screen on, creates the
 * SdkUtil singleton, and tells the SDK to reload the page on logout. It then builds the WebView
 * with the JS bridge and asset interception and loads the game URL with the channel id. Every
 * lifecycle, permission and activity-result callback is also forwarded to the SDK manager. SdkUtil
 * must be constructed before createWebView so that bridge calls have a target.
 */
package qyhx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.w58.sdk.W58SDKManager;
import com.w58.sdk.listener.OnLogoutCallback;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MainActivity extends Activity {

    private WebView _webView;

    /**
     * 关闭Android P上的隐藏API警告弹窗
     */
    private void closeAndroidPTip() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread", new Class[0]);
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null, new Object[0]);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取渠道号
     */
    public int getMetaDataFromAppication(String metaKey) {

        try {

            ApplicationInfo appInfo = super.getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);

            Bundle bundle = appInfo.metaData;

            return bundle.getInt(metaKey);

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();

        } catch (Exception e) {

            e.printStackTrace();

        }

        return 0;

    }

    /**
     * 创建Web
     */
    public void createWebView(){

        // The layout and the view are found by name at run time rather than through R constants.
        setContentView(getResources().getIdentifier("activity_main", "layout", getPackageName()));

        _webView = findViewById(getResources().getIdentifier("qyhxWebView", "id", getPackageName()));
        WebSettings webSettings = _webView.getSettings();
        // 如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);   // 设置允许访问文件数据
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);  // 支持通过JS打开新窗口
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAppCacheEnabled(false);  // 设置不缓存
        _webView.setBackgroundColor(Color.TRANSPARENT);

        // The bridge is registered before loadUrl so that the page sees it as "qyhx" from its
        // first load.
        _webView.addJavascriptInterface(new JSBridge(_webView,MainActivity.this),"qyhx");
        // The asset client must be in place before loadUrl so that the first asset requests are
        // intercepted.
        AssetsUtil.inst().createWebViewClient(this,_webView);

        Log.i("QYHX", getApplicationContext().getCacheDir().toString());

        // A missing PC_CHANNEL_ID gives 0, which is still passed to the page.
        int channelId = getMetaDataFromAppication("PC_CHANNEL_ID");

        _webView.loadUrl("https://dl.example/game/index.html?channelId=" + channelId);

        Log.i("QYHX", "渠道id====================" + channelId);
    }

    /**
     * Reached from the SDK's exit-success callback. finish closes the activity and System.exit
     * then ends the whole process.
     */
    public void exitGame() {
        finish();
        System.exit(0);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The SDK is given the base context before onCreate runs.
        super.attachBaseContext(newBase);
        //初始化
        W58SDKManager.getInstance().attachBaseContext(this, newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        closeAndroidPTip();
        //隐藏状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //保持屏幕长亮：
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //部分沉浸式窗口和全屏使用
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            // The window never lays out into the display cutout area.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            this.getWindow().setAttributes(lp);
        }
        // The constructor registers the instance that SdkUtil.inst() returns, which the bridge and
        // onKeyDown rely on.
        new SdkUtil(this);

        W58SDKManager.getInstance().onCreate(this);
        W58SDKManager.getInstance().setUserLogoutCallback(new OnLogoutCallback() {
            @Override
            public void onSuccess() {
                // JSBridge.inst() is set later, in createWebView. The callback only reads it when
                // a logout happens.
                JSBridge.inst().reload();
            }
        });

        createWebView();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        W58SDKManager.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        W58SDKManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        W58SDKManager.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        W58SDKManager.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        W58SDKManager.getInstance().onDestroy(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        W58SDKManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        W58SDKManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the SDK decides what the back action does.
        W58SDKManager.getInstance().onBackPressed(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key starts the SDK exit flow and is consumed. Other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SdkUtil.inst().exit();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }



}
