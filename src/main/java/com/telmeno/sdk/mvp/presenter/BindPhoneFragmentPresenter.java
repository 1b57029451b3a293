/*
 * Runs the bind-phone screen. It enables the send button while the phone number is valid, and the
 * bind button while the number is valid and the code is 6 characters. A successful send starts a
 * 60-second countdown on the send button, held in mDisposable. onCreateView wires the views before
 * creating three presenters, each reporting back through this class as its view. A user-info
 * lookup hides the skip button once the account is known to have a phone bound. Skip and a
 * successful bind both go on to a real-name check. Skip then finishes the activity, while bind
 * only hides the loading dialog.
 */
package com.telmeno.sdk.mvp.presenter;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.listener.OnInterfaceCalled;
import com.telmeno.sdk.mvp.IViewContract;
import com.telmeno.sdk.mvp.Iface.IBindPhoneFragmentPresenter;
import com.telmeno.sdk.mvp.presenter2.account.UserPresenter;
import com.telmeno.sdk.mvp.presenter2.my.BindPhonePresenter;
import com.telmeno.sdk.mvp.presenter2.my.UserInfoPresenter;
import com.telmeno.sdk.util.CheckUtils;
import com.telmeno.sdk.util.DialogUtil;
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

public class BindPhoneFragmentPresenter implements IBindPhoneFragmentPresenter, IViewContract.IUserView {

    private Fragment mFragment;

    /**
     * 手机号输入框
     */
    private EditText mEtPhone;

    /**
     * 重新获取验证码的时间
     */
    private final int SEND_TIME = 60;
    /**
     * 验证码输入框
     */
    private EditText mVerifyCodeEt;

    /**
     * 绑定按钮
     */
    private TextView mBindPhoneBindBtn;

    private BindPhonePresenter mBindPhonePresenter;

    /**
     * 跳过按钮
     */
    private TextView skipTv;
    /**
     * Countdown subscription. It is null before the first successful send. isDisposed() turns true
     * once the countdown completes or is disposed, which the phone watcher uses to tell whether
     * one is still running.
     */
    private Disposable mDisposable;

    //个人信息
    private UserInfoPresenter userInfoPresenter;
    //验证码
    private ImageView mCaptchaImageView;
    private UserPresenter mUserPresenter;

    /**
     * 绑定按钮是否可点击：手机号有效且验证码为6位
     */
    private boolean bindPhoneEnable() {
        // The trimmed code must be exactly 6 characters long: "12345" or "1234567" keeps bind
        // disabled.
        return phoneEnable() && mVerifyCodeEt.getText().toString().trim().length() == 6;
    }

    private void initPresenter() {
        mBindPhonePresenter = new BindPhonePresenter();
        mBindPhonePresenter.attachView(this);
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);

        userInfoPresenter = new UserInfoPresenter();
        userInfoPresenter.attachView(this);

        //先判断有没有绑定手机,已绑定则隐藏
        userInfoPresenter.getUserInfo(new OnInterfaceCalled() {
            @Override
            public void onCall(boolean isSuccess) {
                if (isSuccess) {
                    if (UserManager.getInstance().getUserInfo().isBindMobile()) {
                        skipTv.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 初始化控件和点击事件
     */
    private void initView(final Fragment fragment, View view) {
        mEtPhone = view.findViewById(MResource.getIdByName(view.getContext(), "id",
                "wan58_id_bind_phone_et_phone"));
        mVerifyCodeEt = view.findViewById(MResource.getIdByName(view.getContext(), "id",
                "wan58_id_bind_phone_et_verifyCode"));
        mBindPhoneBindBtn = view.findViewById(MResource.getIdByName(view.getContext(), "id",
                "wan58_id_bind_phone_btn"));

        mCaptchaImageView = view.findViewById(MResource.getIdByName(view.getContext(), "id",
                "wan58_id_captcha"));

        final TextView sendSmsBtn = view.findViewById(MResource.getIdByName(view.getContext(), "id",
                "wan58_id_tv_bind_phone_sendsms"));
        skipTv = view.findViewById(MResource.getIdByName(view.getContext(), "id",
                "wan58_id_bind_phone_skip"));
        skipTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //调用接口,请求实名认证
                mUserPresenter.isRealName(UserManager.getInstance().getToken(getContext()), new OnInterfaceCalled() {

                    @Override
                    public void onCall(boolean isSuccess) {
                        DialogUtil.hideLoading();
                        BindPhoneFragmentPresenter.this.close();
                    }
                });
            }
        });

        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both buttons are re-evaluated on every phone edit, because bind also depends on
                // the phone being valid. Send stays off while a countdown runs.
                sendSmsBtn.setEnabled(phoneEnable() && (mDisposable == null || mDisposable.isDisposed()));
                mBindPhoneBindBtn.setEnabled(bindPhoneEnable());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mVerifyCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Code edits only affect the bind button; the send button depends on the phone
                // number alone.
                mBindPhoneBindBtn.setEnabled(bindPhoneEnable());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mBindPhoneBindBtn.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBindPhonePresenter.bindPhone(mEtPhone.getText().toString().trim(),
                        mVerifyCodeEt.getText().toString().trim(), new OnInterfaceCalled() {
                            @Override
                            public void onCall(boolean isSuccess) {
                                if (isSuccess) {
                                    // A successful bind stops the running countdown before the
                                    // real-name check.
                                    if (null != mDisposable) {
                                        mDisposable.dispose();
                                    }
                                    //调用接口,请求实名认证
                                    mUserPresenter.isRealName(UserManager.getInstance().getToken(getContext()), new OnInterfaceCalled() {

                                        @Override
                                        public void onCall(boolean isSuccess) {
                                            // Unlike skip, this path hides the dialog but does not
                                            // close the activity itself.
                                            DialogUtil.hideLoading();
                                        }
                                    });
                                }
                            }
                        });

            }
        }));

        sendSmsBtn.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends without a captcha value or captcha key.
                sendSms(sendSmsBtn, null, null);
            }
        }));
    }

    /**
     * 手机号是否可以发送验证码
     */
    private boolean phoneEnable() {
        // Uses the trimmed text, so surrounding spaces do not stop a valid number from passing.
        return CheckUtils.isPhone(mEtPhone.getText().toString().trim());
    }

    private void sendSms(final TextView sendSmsBtn, String captcha, String captchaKey) {
        //发送验证码，成功后开始倒计时
        mBindPhonePresenter.sendSms(mEtPhone.getText().toString().trim(), captcha, captchaKey, new OnInterfaceCalled() {
            @Override
            public void onCall(boolean isSuccess) {
                if (isSuccess) {
                    // On a successful send, the flatMap first disables the button, greys it and
                    // shows "60s". It then switches to a one-second interval on the io scheduler,
                    // limited to SEND_TIME ticks.
                    Observable<Long> observable = Observable.just(true)
                            .flatMap(new Function<Object, ObservableSource<Long>>() {
                                @Override
                                public ObservableSource<Long> apply(Object o) throws Exception {
                                    // Observable.just(true) never emits null, so the setup below
                                    // always runs.
                                    if (null == o) {
                                        return null;
                                    }
                                    RxView.enabled(sendSmsBtn).accept(false);
                                    sendSmsBtn.setTextColor(ContextCompat.getColor(sendSmsBtn.getContext(),
                                            MResource.getIdByName(getContext(), "color", "wan58_color_gray99")));
                                    RxTextView.text(sendSmsBtn).accept(SEND_TIME + "s");
                                    return Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                                            .take(SEND_TIME)
                                            .map(new Function<Long, Long>() {
                                                @Override
                                                public Long apply(Long aLong) throws Exception {
                                                    // Tick indexes start at 0, so the values emitted are
                                                    // 59, 58, … 0. The first tick (0) gives 60 − 1 = 59,
                                                    // and the last tick (59) gives 0.
                                                    return SEND_TIME - (aLong + 1);
                                                }
                                            });
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread());

                    Consumer<Long> consumer = new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            // 0 is the final value, so it restores the selector colour, re-enables
                            // the button and resets the label. Any other value shows the seconds
                            // left, e.g. 42 becomes "42s".
                            if (aLong == 0) {
                                sendSmsBtn.setTextColor(sendSmsBtn.getContext().getResources().getColorStateList(
                                        MResource.getIdByName(sendSmsBtn.getContext(), "color", "wan58_drawable_count_bg_selector")));
                                RxView.enabled(sendSmsBtn).accept(true);
                                RxTextView.text(sendSmsBtn).accept("发送验证码");
                            } else {
                                sendSmsBtn.setTextColor(ContextCompat.getColor(sendSmsBtn.getContext(),
                                        MResource.getIdByName(sendSmsBtn.getContext(), "color", "wan58_color_gray99")));
                                RxTextView.text(sendSmsBtn).accept(aLong + "s");
                            }
                        }
                    };
                    // Kept so the phone watcher, a successful bind, close and onDestroy can check
                    // or stop this countdown.
                    mDisposable = observable.subscribe(consumer);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreateView(Fragment fragment, View parentView, Bundle savedInstanceState) {
        // Stored before initView, because getContext and the callbacks read the activity through
        // it. initView runs before initPresenter so skipTv exists when the user-info answer
        // arrives.
        mFragment = fragment;
        initView(fragment, parentView);
        initPresenter();
    }

    @Override
    public void onDestroy() {
        // Detaches all three presenters and stops the countdown. This assumes onCreateView has
        // run and created them.
        mBindPhonePresenter.detachView();
        mUserPresenter.detachView();
        userInfoPresenter.detachView();
        if (null != mDisposable) {
            mDisposable.dispose();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showLoading(String tip) {

    }

    @Override
    public void hideLoading() {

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
    public void close() {
        // Stops the countdown first, so no later tick updates the button of an activity that is
        // finishing.
        if (null != mDisposable) {
            mDisposable.dispose();
        }
        mFragment.getActivity().finish();
    }
}
