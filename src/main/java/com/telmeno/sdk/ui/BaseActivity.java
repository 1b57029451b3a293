/*
 * Serves as the base for the SDK's full-screen activities. onCreate hides the title and status
 * bars and lets content extend under the status bar and into a display cutout. attachBaseContext
 * pins the font scale to 1, and the IBaseView methods give presenters a shared loading dialog and
 * toasts. The dialog is built on the first showLoading and reused for later calls.
 */
package com.telmeno.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.telmeno.sdk.mvp.Iface.IBaseView;
import com.telmeno.sdk.util.MResource;

public class BaseActivity extends FragmentActivity implements IBaseView {

    private Dialog mProgress;
    private TextView mTipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //不显示程序的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //不显示系统的标题栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Failures in the cutout and status-bar setup are logged and ignored, so the activity
        // still starts.
        try {
            //刘海屏适配
            setFullScreenWindowLayout(getWindow());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFullScreenWindowLayout(Window window) {
        int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(flag);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // P 适配刘海屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
        }
    }

    @Override
    public void showLoading() {
        // The dialog is created lazily, so activities that never load pay nothing. showProgress
        // relies on both mProgress and mTipView being set here.
        if (mProgress == null) {
            createDialog(this);
        }
        showProgress("加载中...");
    }

    @Override
    public void showLoading(String err) {
    }

    @Override
    public void hideLoading() {
        dismissProgress();
    }

    @Override
    public void showErr() {
        Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void close() {
        finish();
    }

    private void createDialog(Context context) {
        mProgress = new Dialog(context, MResource.getIdByName(context, "style", "wan58_base_style_customDialog"));
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(MResource.getIdByName(context, "layout", "base_fragment_progress_dialog"), null);

        // Neither back nor an outside tap closes the dialog; only hideLoading does.
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
        mTipView = v.findViewById(MResource.getIdByName(context, "id", "id_progress_tv_tip"));
        mProgress.setContentView(v);
    }

    private void dismissProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    private void overrideFontScale(Context context) {

        if (context == null) {
            return;
        }

        Configuration configuration = context.getResources().getConfiguration();
        // Resets the scale in newBase's configuration so that text ignores the system font-size
        // setting.
        configuration.fontScale = 1f;//1 设置正常字体大小的倍数
        applyOverrideConfiguration(configuration);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        overrideFontScale(newBase);
    }

    private void showProgress(String tip) {
        mTipView.setText(tip);
        mProgress.show();
    }
}
