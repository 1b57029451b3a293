/*
 * Gives fragment-hosting activities the IBaseView loading dialog and toasts that presenters use.
 * The dialog is created on the first showLoading and reused, and the font scale is pinned to 1 as
 * the base context is attached. Presenter callbacks can arrive after finish(), so each UI call
 * first checks the activity's state before touching windows.
 */
package com.telmeno.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.telmeno.sdk.mvp.Iface.IBaseView;
import com.telmeno.sdk.util.MResource;

/**
 * Same dialog and toast helpers as BaseActivity, but with no window setup. UI calls are skipped
 * once isFinishing() is true.
 */
public class BaseFragmentActivity extends FragmentActivity implements IBaseView {

    private Dialog mProgress;
    private TextView mTipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void showLoading() {
        if (isFinishing()) {
            return;
        }
        // mProgress and mTipView are set together here, and showProgress depends on both.
        if (mProgress == null) {
            createDialog(this);
        }
        showProgress("加载中。。");
    }

    @Override
    public void showLoading(String err) {
    }

    @Override
    public void hideLoading() {
        if (isFinishing()) {
            return;
        }
        dismissProgress();
    }

    @Override
    public void showErr() {
        if (isFinishing()) {
            return;
        }

        Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(String msg) {
        if (isFinishing()) {
            return;
        }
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

        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
        mTipView = v.findViewById(MResource.getIdByName(context, "id", "id_progress_tv_tip"));
        mProgress.setContentView(v);
    }

    private void dismissProgress() {
        // Unlike BaseActivity, this does not check isShowing. Calling Dialog.dismiss on a hidden
        // dialog does nothing.
        if (mProgress == null) {
            return;
        }
        mProgress.dismiss();
    }

    private void overrideFontScale(Context context) {

        if (context == null) {
            return;
        }

        Configuration configuration = context.getResources().getConfiguration();
        // Text then ignores the system font-size setting.
        configuration.fontScale = 1f;//1 设置正常字体大小的倍数
        applyOverrideConfiguration(configuration);//应用修改过的configuration
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        overrideFontScale(newBase);
    }

    private void showProgress(String tip) {
        // The check is repeated here as well as in showLoading, because this is the step that
        // actually shows the window.
        if (isFinishing()) {
            return;
        }
        mTipView.setText(tip);
        mProgress.show();
    }
}
