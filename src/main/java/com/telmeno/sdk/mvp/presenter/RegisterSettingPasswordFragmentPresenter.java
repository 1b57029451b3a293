/*
 * Drives the password step of phone registration: it binds the fragment's views by resource name
 * and keeps the register button enabled only while three conditions hold. The first field must
 * pass CheckUtils.isPassword, both fields must be equal after trimming, and phoneRegisterCB must
 * be checked. A click, throttled to one per second, hands the confirmed password to a
 * RegisterPhonePresenter, which reports back through this class's IUserView methods. onCreateView
 * must run first, because it stores the fragment, binds the views and then creates and attaches
 * the inner presenter; onDestroy detaches it again.
 */
package com.telmeno.sdk.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jakewharton.rxbinding2.view.RxView;
import com.telmeno.sdk.ViewManager;
import com.telmeno.sdk.mvp.IViewContract;
import com.telmeno.sdk.mvp.Iface.IRegisterPhoneFragmentPresenter;
import com.telmeno.sdk.mvp.presenter2.account.RegisterPhonePresenter;
import com.telmeno.sdk.util.CheckUtils;
import com.telmeno.sdk.util.Constants;
import com.telmeno.sdk.util.MResource;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class RegisterSettingPasswordFragmentPresenter implements IRegisterPhoneFragmentPresenter, IViewContract.IUserView {

    /**
     * Set in onCreateView; getContext, showToast and close all read the host activity through it.
     */
    private Fragment mFragment;
    private RegisterPhonePresenter mPhonePresenter;

    private EditText mPasswordEt;
    private EditText mRePasswordEt;
    private TextView mPhoneLoginBtn;

    private CheckBox phoneRegisterCB;

    /**
     * Must run after mFragment is set, because attachView hands over this object, whose getContext
     * reads mFragment.
     */
    private void initPresenter() {
        mPhonePresenter = new RegisterPhonePresenter();
        mPhonePresenter.attachView(this);
    }

    private void initView(final Fragment fragment, View view) {
        mPasswordEt = view.findViewById(MResource.getIdByName(view.getContext(), "id", "wan58_id_setting_password_et_password"));
        mRePasswordEt = view.findViewById(MResource.getIdByName(view.getContext(), "id", "wan58_id_setting_password_et_resetting"));
        mPhoneLoginBtn = view.findViewById(MResource.getIdByName(view.getContext(), "id", "wan58_id_setting_password_btn_login"));
        TextView toLoginBtn = view.findViewById(MResource.getIdByName(view.getContext(), "id", "wan58_id_setting_password_btn_to_login"));
        ImageView backBtn = view.findViewById(MResource.getIdByName(view.getContext(), "id", "wan58_id_setting_password_back"));

        phoneRegisterCB = view.findViewById(MResource.getIdByName(view.getContext(), "id", "wan58_id_phone_register_cb"));
        // Ticking the box swaps its background and re-evaluates the button, because the box is one
        // of the three enabling conditions.
        phoneRegisterCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // getContext here is this presenter's method, not the listener's, so the
                    // drawable is looked up on the fragment's activity.
                    phoneRegisterCB.setBackgroundResource(MResource.getIdByName(getContext(), "drawable", "wan58_image_login_select"));
                } else {
                    phoneRegisterCB.setBackgroundResource(MResource.getIdByName(getContext(), "drawable", "wan58_image_login_noselect"));
                }
                mPhoneLoginBtn.setEnabled(registerEnable());
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewManager.startFragment((Activity) v.getContext(), Constants.FRAGMENT_REGISTERPHONE);
            }
        });

        toLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewManager.startFragment((Activity) v.getContext(), Constants.FRAGMENT_LOGINUSER);
            }
        });

        // Both fields need a watcher because a change in either can make the pair match or stop
        // matching; for example, "abc123" against "abc12" keeps the button off until the missing
        // "3" is typed.
        mPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluated on every keystroke, so the button never lags behind the text.
                mPhoneLoginBtn.setEnabled(registerEnable());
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
                mPhoneLoginBtn.setEnabled(registerEnable());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // throttleFirst lets the first click through and drops any further clicks in the following
        // second, so a double tap sends a single request.
        RxView.clicks(mPhoneLoginBtn).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Only the confirmation field is sent; the button is enabled only while it equals
                // the trimmed first field, so either value would do. The phone number and code
                // come from static Constants fields read at click time.
                mPhonePresenter.register(Constants.PHONE, mRePasswordEt.getText().toString().trim(), Constants.VERIFY);
            }
        });

    }

    /**
     * 密码格式是否有效
     */
    private boolean passwordEnable() {
        return CheckUtils.isPassword(mPasswordEt.getText().toString().trim());
    }

    /**
     * 注册按钮是否可以点击
     *
     * @return true：可以
     */
    private boolean registerEnable() {
        // The && chain short-circuits, so the equality and checkbox checks run only for a valid
        // password; trimming both sides makes "abc123 " match "abc123".
        return passwordEnable() && mPasswordEt.getText().toString().trim().equals(mRePasswordEt.getText().toString().trim()) && phoneRegisterCB.isChecked();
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
        // Finishes the whole host activity, not only this fragment.
        mFragment.getActivity().finish();
    }

    @Override
    public void showLoading(String tip) {
    }

    @Override
    public void onCreateView(Fragment fragment, View parentView, Bundle savedInstanceState) {
        mFragment = fragment;
        // The views are bound before the inner presenter exists; this is harmless because the
        // click handler reads mPhonePresenter only when a click arrives.
        initView(fragment, parentView);
        initPresenter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
        // Needs onCreateView to have run, because mPhonePresenter is created there.
        mPhonePresenter.detachView();
    }
}
