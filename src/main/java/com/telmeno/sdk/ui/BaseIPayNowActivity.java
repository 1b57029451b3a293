/*
 * Extends BaseActivity and keeps its window and font setup, but holds its own loading dialog and
 * overrides each IBaseView method to use it. onCreate calls initView right after the base setup,
 * so subclasses build their views by overriding that hook. The dialog is created on the first
 * showLoading and, if it is still showing, is dismissed and dropped in onDestroy.
 */
package com.telmeno.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telmeno.sdk.mvp.Iface.IIPayBaseView;
import com.telmeno.sdk.util.MResource;

public class BaseIPayNowActivity extends BaseActivity implements IIPayBaseView {

    /**
     * This is separate from BaseActivity's private dialog, and it is protected so subclasses can
     * reach it.
     */
    protected Dialog mProgress;
    private TextView mTipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after BaseActivity has set the window flags, which must come before any content is
        // set.
        initView();
    }

    protected void initView(){

    }

    @Override
    public void showLoading() {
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

    private void showProgress(String tip) {
        mTipView.setText(tip);
        mProgress.show();
    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    protected void onDestroy() {
        // Closing a dialog that is still on screen before the activity goes avoids leaking its
        // window. A dialog that is already hidden stays referenced.
        if (mProgress!=null&&mProgress.isShowing()){
            mProgress.dismiss();
            mProgress.cancel();
            mProgress = null;
        }
        super.onDestroy();
    }
}
