package com.base.sdk.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.telmeno.sdk.mvp.Iface.IBaseView;
import com.telmeno.sdk.util.MResource;

/**
 * A page of the float menu. The subclass builds its view in getContentView and wires it in
 * initFragment; both run once per fragment instance, the first time its view is needed, with
 * mContentView already set. Later views of the same instance (e.g. after the pager detached it)
 * reuse that view.
 */
public abstract class BaseFirstFragment extends Fragment implements IBaseView {

    public View mContentView;
    private FrameLayout mFrame;
    private boolean mInitialized;
    private Dialog mProgress;
    private TextView mTipView;

    public abstract View getContentView();

    public abstract void initFragment();

    /**
     * Called when the pager turns to this page.
     */
    public abstract void firstLoadData();

    /**
     * Called when the pager leaves this page.
     */
    public abstract void closePageFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!mInitialized) {
            View view = getContentView();
            if (view != null) {
                mContentView = view;
            }
            mInitialized = true;
            initFragment();
            if (mContentView == null) {
                return null;
            }
            // The content view keeps its own state between views of this instance, so its frame
            // saves and restores none of it (a ViewPager2 inside refuses a restore once its adapter
            // holds pages).
            mContentView.setSaveFromParentEnabled(false);
            mFrame = new FrameLayout(inflater.getContext());
            mFrame.addView(mContentView);
        } else if (container != null && mFrame != null && mFrame.getParent() instanceof ViewGroup) {
            // A page with no container (a ViewPager2 page) stays where its adapter put it.
            ((ViewGroup) mFrame.getParent()).removeView(mFrame);
        }
        return mFrame;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A destroyed instance that is shown again builds a fresh view and runs initFragment again.
        mInitialized = false;
        mFrame = null;
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
        mProgress = null;
    }

    @Override
    public void showLoading() {
        showLoading("加载中...");
    }

    @Override
    public void showLoading(String tip) {
        Context context = getActivity();
        if (context == null || getActivity().isFinishing()) {
            return;
        }
        if (mProgress == null) {
            mProgress = new Dialog(context, MResource.getIdByName(context, "style", "wan58_base_style_customDialog"));
            View v = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "base_fragment_progress_dialog"), null);
            mProgress.setCancelable(false);
            mProgress.setCanceledOnTouchOutside(false);
            mTipView = (TextView) v.findViewById(MResource.getIdByName(context, "id", "id_progress_tv_tip"));
            mProgress.setContentView(v);
        }
        mTipView.setText(tip);
        mProgress.show();
    }

    @Override
    public void hideLoading() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    @Override
    public void showErr() {
        showToast("加载失败");
    }

    @Override
    public void showToast(String msg) {
        if (getContext() == null) {
            return;
        }
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Closes the whole screen hosting this page.
     */
    @Override
    public void close() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * For list pages (IViewContract.IRefreshView): an empty first page only leaves the list empty.
     */
    public void noData(boolean noData) {
    }
}
