/*
 * Drives an auto-login waiting screen. onCreateView stores the fragment, makes the switch button
 * open the username-login fragment, shows the stored username and starts an endlessly repeating
 * spinner. It then creates a UserPresenter with this class as its view. Each spinner repeat
 * increments mCount, and the fifth repeat asks that presenter to auto-login. The first repeat only
 * fires after a full 666 ms cycle, by which time initPresenter has already run. The presenter
 * reports back through showToast and close; close finishes the host activity.
 */
package com.telmeno.sdk.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.ViewManager;
import com.telmeno.sdk.mvp.IViewContract;
import com.telmeno.sdk.mvp.Iface.IAutoLoginFragmentPresenter;
import com.telmeno.sdk.mvp.presenter2.account.UserPresenter;
import com.telmeno.sdk.util.Constants;
import com.telmeno.sdk.util.MResource;

import java.util.Objects;

public class AutoLoginFragmentPresenter implements IAutoLoginFragmentPresenter, IViewContract.IUserView {

    private Fragment mFragment;
    /**
     * Counts spinner repeats. The auto-login call fires only when this equals 5; later repeats
     * make it 6, 7 and so on, so the call is not made again.
     */
    private int mCount = 0;
    private UserPresenter mPresenter;

    private void initView(final Fragment fragment, View view) {
        //切换账号，进入用户名登录
        View cutBtn = view.findViewById(MResource.getIdByName(Objects.requireNonNull(fragment.getActivity()), "id",
                "wan58_id_logindialog_tv_cut"));
        cutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewManager.startFragment(fragment.getActivity(), Constants.FRAGMENT_LOGINUSER);
            }
        });


        //菊花转动
        View imageView = view.findViewById(MResource.getIdByName(Objects.requireNonNull(fragment.getActivity()), "id",
                "wan58_id_logindialog_iv_loadingtu"));
        Animation animation = rotaAnimation();
        imageView.startAnimation(animation);

        TextView userNameTv = view.findViewById(MResource.getIdByName(fragment.getActivity(), "id",
                "wan58_id_logindialog_tv_username"));
        String userName = UserManager.getInstance().getUsername(fragment.getActivity(), false);
        // A comma is appended for the greeting layout, so "user1" is shown as "user1,".
        userNameTv.setText(userName + ",");

    }

    /**
     * 旋转动画
     */
    public Animation rotaAnimation() {
        // Rotates from 0 to 355 degrees about the view's own centre (0.5, 0.5 of its size). With a
        // linear interpolator and RESTART mode, each cycle is one near-full turn lasting 666 ms.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 355f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        //插入器
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        //设置插入器
        rotateAnimation.setInterpolator(linearInterpolator);
        rotateAnimation.setDuration(666);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setStartOffset(0);
        rotateAnimation.setRepeatMode(Animation.RESTART);//重新开始

        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                mCount++;
                // At 666 ms per cycle, the fifth repeat arrives about 3.3 s after start (5 × 666 =
                // 3330 ms).
                if (mCount == 5) {//转5圈走自动登录的接口
                    mPresenter.autoLogin(mFragment.getActivity());
                }
            }
        });
        return rotateAnimation;
    }


    @Override
    public void onCreateView(Fragment fragment, View parentView, Bundle savedInstanceState) {
        // Stored first, because the repeat listener, getContext, showToast and close all read the
        // activity through it.
        mFragment = fragment;
        initView(fragment, parentView);
        initPresenter();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void showLoading() {

    }

    public void initPresenter() {
        mPresenter = new UserPresenter();
        mPresenter.attachView(this);
    }

    @Override
    public void showLoading(String tip) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showToast(String msg) {
        // Skips the toast if a presenter callback arrives before onCreateView has set the
        // fragment.
        if (mFragment != null) {
            Toast.makeText(mFragment.getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showErr() {

    }

    @Override
    public Context getContext() {
        return mFragment.getActivity();
    }

    @Override
    public void close() {
        //退出自动登录界面
        if (mFragment != null) {
            // requireNonNull throws if the fragment is no longer attached to an activity.
            Objects.requireNonNull(mFragment.getActivity()).finish();
        }
    }
}
