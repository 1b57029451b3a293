/*
 * Runs the reset-password screen: it binds two password fields, a submit button and two navigation
 * buttons from the fragment layout by resource name. The submit button stays enabled only while
 * the first field passes CheckUtils.isPassword and both trimmed fields are equal, re-checked on
 * every keystroke. A click sends both values to SettingNewPasswordPresenter, and a successful
 * callback moves to the login fragment; on failure this class does nothing more. onCreateView must
 * run first, because it stores the fragment, binds the views and then creates and attaches the
 * inner presenter, which onDestroy detaches.
 */
package com.telmeno.sdk.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.telmeno.sdk.ViewManager;
import com.telmeno.sdk.listener.OnInterfaceCalled;
import com.telmeno.sdk.mvp.IViewContract;
import com.telmeno.sdk.mvp.Iface.ISettingNewPasswordFragmentPresenter;
import com.telmeno.sdk.mvp.presenter2.account.SettingNewPasswordPresenter;
import com.telmeno.sdk.util.CheckUtils;
import com.telmeno.sdk.util.Constants;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;

/**
 * 重新设置新密码
 */
public class SettingNewPasswordFragmentPresenter implements ISettingNewPasswordFragmentPresenter, IViewContract.IUserView {

    private final int SEND_TIME = 60;

    /**
     * Set in onCreateView; getContext, showToast, close and the success navigation all depend on
     * it.
     */
    private Fragment mFragment;
    private SettingNewPasswordPresenter mSettingNewPasswordPresenter;

    private EditText mPasswordEt;
    private EditText mRePasswordEt;
    private TextView mSettingPasswordBtn;

    /**
     * Must follow the assignment of mFragment, because the attached view's getContext reads it.
     */
    private void initPresenter() {
        mSettingNewPasswordPresenter = new SettingNewPasswordPresenter();
        mSettingNewPasswordPresenter.attachView(this);

    }

    private void initView(final Fragment fragment, View view) {
        mPasswordEt = view.findViewById(MResource.getIdByName(view.getContext(), "id", "wan58_id_setting_new_password_et"));
        mRePasswordEt = view.findViewById(MResource.getIdByName(view.getContext(), "id", "wan58_id_setting_new_password_et_resetting"));
        mSettingPasswordBtn = view.findViewById(MResource.getIdByName(view.getContext(), "id", "wan58_id_setting_new_password_btn"));
        TextView toLoginBtn = view.findViewById(MResource.getIdByName(view.getContext(), "id", "wan58_id_setting_new_btn_to_login"));
        ImageView backBtn = view.findViewById(MResource.getIdByName(view.getContext(), "id", "wan58_id_setting_new_password_back"));

        toLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewManager.startFragment((Activity) v.getContext(), Constants.FRAGMENT_LOGINUSER);
            }
        });

        // Back leads to the forgot-password fragment, not to login.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewManager.startFragment((Activity) v.getContext(), Constants.FRAGMENT_FORGET_PASSWORD);
            }
        });

        // Each field has its own watcher because an edit in either one can make the pair match or
        // stop matching.
        mPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, "pass1234" and "pass123" keep the button off until the last "4" is
                // typed, given that isPassword accepts the value.
                mSettingPasswordBtn.setEnabled(settingPasswordEnable());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mRePasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mSettingPasswordBtn.setEnabled(settingPasswordEnable());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The plain listener is passed through OnClick.setOnClickListener and the returned
        // listener is what the button gets.
        mSettingPasswordBtn.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both trimmed values are sent, although the enabled button already implies they
                // are equal.
                mSettingNewPasswordPresenter.reSettingPassword(mPasswordEt.getText().toString().trim(),
                        mRePasswordEt.getText().toString().trim(), new OnInterfaceCalled() {

                            @Override
                            public void onCall(boolean isSuccess) {
                                // Only success moves on; on failure the user stays on this screen
                                // with the typed values intact.
                                if (isSuccess) {
                                    // getContext returns the fragment's activity, which is cast to
                                    // Activity for ViewManager.
                                    ViewManager.startFragment((Activity) getContext(), Constants.FRAGMENT_LOGINUSER);
                                }
                            }
                        });


            }
        }));
    }

    /**
     * 密码格式是否有效
     */
    private boolean passwordEnable() {
        return CheckUtils.isPassword(mPasswordEt.getText().toString().trim());
    }

    /**
     * 重置密码按钮是否可以点击
     *
     * @return true：可以
     */
    private boolean settingPasswordEnable() {
        // Unlike registration there is no checkbox condition; the && short-circuits, so the
        // equality check runs only for a valid password.
        return passwordEnable()
                && mPasswordEt.getText().toString().trim().equals(mRePasswordEt.getText().toString().trim());
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(mFragment.getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showErr() {
    }

    @Override
    public Context getContext() {
        return mFragment.getActivity();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void close() {
        // Finishes the host activity as a whole.
        mFragment.getActivity().finish();
    }

    @Override
    public void showLoading(String tip) {

    }

    @Override
    public void onCreateView(Fragment fragment, View parentView, Bundle savedInstanceState) {
        mFragment = fragment;
        initView(fragment, parentView);
        // The views are bound before the presenter exists, which works because the click handler
        // reads mSettingNewPasswordPresenter only when a click arrives.
        initPresenter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
        // Needs onCreateView to have run, since the inner presenter is created there.
        mSettingNewPasswordPresenter.detachView();
    }
}
