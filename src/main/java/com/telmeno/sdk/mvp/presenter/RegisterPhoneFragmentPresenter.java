/*
 * Drives the phone-number registration step. The user enters a number, requests an SMS code, types
 * the six-character code and, after agreeing to the terms, moves on to the password-setting
 * fragment. RegisterPhonePresenter sends the SMS and reports the outcome through
 * OnInterfaceCalled; on success a 60-second RxJava countdown on the send button blocks further
 * requests. The next button is recomputed from nextEnable() on every phone, code or checkbox
 * change. The send button depends on phone validity and on mDisposable, the running countdown
 * shared by the countdown itself, the phone watcher and onDestroy.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.telmeno.sdk.ViewManager;
import com.telmeno.sdk.listener.OnInterfaceCalled;
import com.telmeno.sdk.mvp.IViewContract;
import com.telmeno.sdk.mvp.Iface.IRegisterPhoneFragmentPresenter;
import com.telmeno.sdk.mvp.presenter2.account.RegisterPhonePresenter;
import com.telmeno.sdk.util.CheckUtils;
import com.telmeno.sdk.util.Constants;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RegisterPhoneFragmentPresenter implements IRegisterPhoneFragmentPresenter, IViewContract.IUserView {

    private EditText mEtPhone;
    private EditText mValidCodeEt;
    private TextView mPhoneLoginBtn;
    private CheckBox phoneRegisterCB;
    private Fragment mFragment;
    private RegisterPhonePresenter mPhonePresenter;
    /**
     * Subscription of the current SMS countdown: null before the first successful send, and
     * disposed when it reaches 0 or in onDestroy.
     */
    private Disposable mDisposable;

    /**
     * Countdown length in seconds, also used as the number of interval ticks taken.
     */
    private final int SEND_TIME = 60;

    private void initView(final Fragment fragment, View v) {
        mEtPhone = v.findViewById(MResource.getIdByName(v.getContext(), "id", "wan58_id_phone_register_et_phone"));
        mValidCodeEt = v.findViewById(MResource.getIdByName(v.getContext(), "id", "wan58_id_phone_register_et_verifyCode"));
        mPhoneLoginBtn = v.findViewById(MResource.getIdByName(v.getContext(), "id", "wan58_id_phone_register_btn_login"));
        phoneRegisterCB = v.findViewById(MResource.getIdByName(v.getContext(), "id", "wan58_id_phone_register_cb"));
        final TextView sendSmsBtn = v.findViewById(MResource.getIdByName(v.getContext(), "id", "wan58_id_tv_phone_register_sendsms"));
        TextView toLoginTv = v.findViewById(MResource.getIdByName(v.getContext(), "id", "wan58_id_register_btn_to_login"));
        toLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到登录界面
                ViewManager.startFragment((Activity) v.getContext(), Constants.FRAGMENT_LOGINUSER);
            }
        });
        // 监听协议点选
        phoneRegisterCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Background is resolved through getContext(), so this relies on the fragment
                    // being attached.
                    phoneRegisterCB.setBackgroundResource(MResource.getIdByName(getContext(), "drawable", "wan58_image_login_select"));
                } else {
                    phoneRegisterCB.setBackgroundResource(MResource.getIdByName(getContext(), "drawable", "wan58_image_login_noselect"));
                }
                mPhoneLoginBtn.setEnabled(nextEnable());
            }
        });
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sending an SMS is only allowed for a number that CheckUtils accepts, and not
                // while a countdown runs.
                sendSmsBtn.setEnabled(phoneEnable() && (mDisposable == null || mDisposable.isDisposed()));
                mPhoneLoginBtn.setEnabled(nextEnable());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mValidCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPhoneLoginBtn.setEnabled(nextEnable());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mPhoneLoginBtn.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Terms must be accepted at click time, because nextEnable() does not look at the
                // checkbox.
                if (!phoneRegisterCB.isChecked()) {
                    showToast("请先阅读协议,同意并勾选协议");
                    return;
                }
                // Phone and code are stored in static Constants fields, then the password-setting
                // fragment is added on the back stack so going back returns here.
                Constants.PHONE = mEtPhone.getText().toString().trim();
                Constants.VERIFY = mValidCodeEt.getText().toString().trim();
                ViewManager.startFragmentAddToBack(fragment, Constants.FRAGMENT_REGISTER_SETTING_PASSWORD);
            }
        }));
        // throttleFirst passes the first click and drops further clicks for one second, so a
        // double tap sends one request.
        RxView.clicks(sendSmsBtn).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // No captcha or random token is passed on this path.
                sendSms(sendSmsBtn, null, null);
            }
        });
    }

    private void initPresenter() {
        mPhonePresenter = new RegisterPhonePresenter();
        mPhonePresenter.attachView(this);
    }

    /**
     * Validity of the trimmed number is decided entirely by CheckUtils.isPhone.
     */
    private boolean phoneEnable() {
        return CheckUtils.isPhone(mEtPhone.getText().toString().trim());
    }

    private boolean nextEnable() {

        // Requires exactly six characters after trimming: "12345" or "1234567" keep the button
        // disabled, while a valid number with "123456" enables it.
        return phoneEnable() && mValidCodeEt.getText().toString().trim().length() == 6;
    }

    private void sendSms(final TextView sendSmsBtn, String captcha, String random) {
        // Only a successful send starts the countdown, so a failed send leaves the button as it
        // was.
        mPhonePresenter.sendSms(mEtPhone.getText().toString().trim(), captcha, random, new OnInterfaceCalled() {
            @Override
            public void onCall(boolean isSuccess) {
                if (isSuccess) {
                    // 发送成功后按钮倒计时
                    Observable<Long> countdownObservable = Observable.just(true)
                            .flatMap(new Function<Object, ObservableSource<Long>>() {
                                @Override
                                public ObservableSource<Long> apply(Object ignore) throws Exception {
                                    if (ignore == null) {
                                        return null;
                                    }
                                    // The button is disabled, greyed and labelled "60s"
                                    // immediately, before the first tick, which arrives one second
                                    // later.
                                    RxView.enabled(sendSmsBtn).accept(false);
                                    sendSmsBtn.setTextColor(ContextCompat.getColor(sendSmsBtn.getContext(), MResource.getIdByName(getContext(), "color", "wan58_color_gray99")));

                                    RxTextView.text(sendSmsBtn).accept(SEND_TIME + "s");

                                    // interval emits 0, 1, 2, ... every second on the io
                                    // scheduler. take(60) stops after 60 ticks, and the map turns
                                    // tick n into 60-(n+1), so the labels go 59s, 58s, ... 1s and
                                    // the last value is 0.
                                    return Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                                            .take(SEND_TIME)
                                            .map(new Function<Long, Long>() {
                                                @Override
                                                public Long apply(Long progress) throws Exception {
                                                    return SEND_TIME - (progress + 1);
                                                }
                                            });
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread());

                    Consumer<Long> eventConsumer = new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            // Skips updates once the fragment has no Activity, because colors and
                            // resources are resolved through it.
                            if (getContext() == null) {
                                return;
                            }

                            // Value 0 is the final tick. The countdown is disposed so the phone
                            // watcher's isDisposed check allows enabling again, and the button
                            // gets its normal color selector, is enabled and shows its original
                            // label.
                            if (aLong == 0) {
                                try {
                                    if (mDisposable != null) {
                                        mDisposable.dispose();
                                    }
                                    if (getContext() == null) return;

                                    sendSmsBtn.setTextColor(getContext().getResources().getColorStateList(MResource.getIdByName(getContext(), "color", "wan58_drawable_count_bg_selector")));
                                    RxView.enabled(sendSmsBtn).accept(true);
                                    RxTextView.text(sendSmsBtn).accept("发送验证码");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                sendSmsBtn.setTextColor(ContextCompat.getColor(sendSmsBtn.getContext(), MResource.getIdByName(getContext(), "color", "wan58_color_gray99")));
                                RxTextView.text(sendSmsBtn).accept(aLong + "s");
                            }
                        }
                    };
                    // This handle is what the phone watcher checks and what the zero tick and
                    // onDestroy dispose.
                    mDisposable = countdownObservable.subscribe(eventConsumer);
                }
            }
        });
    }


    @Override
    public void onCreateView(Fragment fragment, View parentView, Bundle savedInstanceState) {
        mFragment = fragment;
        initView(fragment, parentView);
        initPresenter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked, so any request returning RESULT_OK ticks the agreement box;
        // that runs the checked listener, which also updates the next button.
        switch (resultCode) {
            case Activity.RESULT_OK:
                phoneRegisterCB.setChecked(true);//返回后进行同意协议数据的更新
                break;
            default:
                break;
        }
    }

    @Override
    public Context getContext() {
        // Null while the fragment is detached; the countdown consumer checks for this.
        return this.mFragment.getActivity();
    }

    @Override
    public void showToast(String text) {
        Toast.makeText(mFragment.getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showErr() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void close() {
        this.mFragment.getActivity().finish();
    }

    @Override
    public void onDestroy() {
        // Detaches only if onCreateView created the presenter. Disposing the countdown stops
        // interval ticks from updating views after destruction.
        if (mPhonePresenter != null) {
            mPhonePresenter.detachView();
        }
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }
}
