/*
 * Runs a two-step phone rebinding screen inside the floating activity, with the boolean isNext
 * choosing which step the shared views serve. In step one, the current number is shown read-only,
 * an SMS code is requested through sendUnbindPhoneCode, and checkUnbindPhoneCode confirms it. On
 * success, nextInit clears the fields and switches to step two, where the user types a new number,
 * requests a code for it and submits both. Every server call goes through the RebindPhonePresenter
 * attached in initData. Each successful code send starts the shared 60-second countdown held in
 * mDisposable.
 */
package com.telmeno.sdk.ui.my;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.base.sdk.base.BaseFirstFragment;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.constants.ConstantsAction;
import com.telmeno.sdk.listener.OnInterfaceCalled;
import com.telmeno.sdk.mvp.presenter2.my.RebindPhonePresenter;
import com.telmeno.sdk.ui.FloatActivity;
import com.telmeno.sdk.util.CheckUtils;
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

public class RebindPhoneFragment extends BaseFirstFragment {
    private ImageView backView;
    private EditText rebindPhoneView, verifyView;
    private TextView confirmView, verifyCodeSendView;
    private RebindPhonePresenter presenter;

    /**
     * Length of the resend countdown in seconds; it is also the number of ticks taken from the
     * interval in countdown.
     */
    private final int SEND_TIME = 60;

    /**
     * Holds only the most recent countdown subscription, so nextInit and onDestroy can stop a
     * running timer. Each new countdown overwrites it.
     */
    private Disposable mDisposable;

    /**
     * False during step one (verify the current phone) and true after nextInit (bind a new phone).
     * It decides what the send and confirm buttons call and which rule enables confirm.
     */
    private boolean isNext = false;

    @Override
    public View getContentView() {
        // The layout is looked up by resource name through MResource at runtime and inflated with
        // no parent.
        mContentView = LayoutInflater.from(getActivity()).inflate(MResource.getIdByName(getActivity(), "layout", "wan58_layout_fragment_rebind_phone"), null);
        return mContentView;
    }

    @Override
    public void initFragment() {
        initView();
        initListener();
        initData();
    }

    @Override
    public void firstLoadData() {

    }

    @Override
    public void closePageFragment() {

    }

    private void initView() {
        backView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_rebind_phone_back"));
        rebindPhoneView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_rebind_phone_num"));
        verifyView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_verify"));
        verifyCodeSendView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_verify_code_send"));
        confirmView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_rebind_phone_confirm"));

        // Step one shows the account's current mobile and disables the field. Codes are requested
        // for this number, and it cannot be edited until nextInit enables the field.
        rebindPhoneView.setText(UserManager.getInstance().getUserInfo().userInfo.mobile);
        rebindPhoneView.setEnabled(false);
        confirmView.setText("下一步");
    }

    private void initListener() {
        verifyView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 文本改变之前
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 文本改变之时
                if (isNext) {
                    // Step two needs both a 6-character code and a number that passes
                    // CheckUtils.isPhone before confirm is enabled.
                    confirmView.setEnabled(verifyCodeEnable() && phoneEnable());
                } else {
                    // Step one only needs the 6-character code, because the phone field is fixed.
                    confirmView.setEnabled(verifyCodeEnable());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 文本改编之后
            }
        });
        rebindPhoneView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 文本改变之前
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 文本改变之时
                if (isNext) {
                    // The phone field changes the button only in step two. In step one it is
                    // disabled and only set programmatically.
                    confirmView.setEnabled(verifyCodeEnable() && phoneEnable());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 文本改编之后
            }
        });
        backView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FloatActivity) getContext()).goChildFragmentBack();
            }
        }));

        verifyCodeSendView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button requests a code for the new number in step two, or for the
                // current account in step one.
                if (isNext) {
                    sendBindPhoneCode(verifyCodeSendView);
                } else {
                    sendUnbindPhoneCode(verifyCodeSendView);
                }
            }
        }));

        confirmView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNext) {
                    // In step two, the code and the new number are sent together. On success, a
                    // MY_ACTION broadcast is sent, the fragment leaves through the activity, and
                    // both fields are cleared.
                    presenter.unbindPhone(verifyView.getText().toString().trim(), rebindPhoneView.getText().toString().trim(), new OnInterfaceCalled() {
                        @Override
                        public void onCall(boolean isSuccess) {
                            if (isSuccess) {
                                getContext().sendBroadcast(new Intent(ConstantsAction.MY_ACTION));
                                ((FloatActivity) getContext()).goChildFragmentBack();
                                verifyView.setText("");
                                rebindPhoneView.setText("");
                            }
                        }
                    });
                } else {
                    // In step one, only the code is checked. A failure leaves the screen in step
                    // one so the user can retry.
                    presenter.checkUnbindPhoneCode(verifyView.getText().toString().trim(), new OnInterfaceCalled() {
                        @Override
                        public void onCall(boolean isSuccess) {
                            if (isSuccess) {
                                nextInit();
                            }
                        }
                    });
                }
            }
        }));


    }

    private void initData() {
        presenter = new RebindPhonePresenter();
        presenter.attachView(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter and disposes any running countdown, so no tick touches views
        // after the fragment is gone.
        presenter.detachView();
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    private boolean verifyCodeEnable() {
        // Checks only the trimmed length: exactly 6 characters, with no check on whether they are
        // digits.
        return verifyView.getText().toString().trim().length() == 6;
    }

    private boolean phoneEnable() {
        return CheckUtils.isPhone(rebindPhoneView.getText().toString().trim());
    }

    private void sendUnbindPhoneCode(final TextView sendSmsBtn) {
        // The step-one request passes no phone number, and its first two arguments are null. The
        // countdown starts only when the presenter reports success.
        presenter.unbindPhoneCode(null, null, new OnInterfaceCalled() {
            @Override
            public void onCall(boolean isSuccess) {
                if (isSuccess) {
                    countdown(sendSmsBtn);
                }
            }
        });
    }

    private void sendBindPhoneCode(final TextView sendSmsBtn) {
        // Sends the trimmed new number from the phone field. A failed send leaves the button
        // enabled, because countdown is never reached.
        presenter.sendSms(rebindPhoneView.getText().toString().trim(), null, null, new OnInterfaceCalled() {
            @Override
            public void onCall(boolean isSuccess) {
                if (isSuccess) {
                    countdown(sendSmsBtn);
                }
            }
        });

    }

    private void countdown(final TextView sendSmsBtn) {
        // Observable.just subscribes synchronously, so the flatMap body runs on the calling
        // thread. It disables the button, greys it and shows "60s" immediately, before the first
        // tick.
        mDisposable = Observable.just(true)
                .flatMap(new Function<Object, ObservableSource<Long>>() {
                    @Override
                    public ObservableSource<Long> apply(Object trigger) throws Exception {
                        if (trigger == null) return null;
                        RxView.enabled(sendSmsBtn).accept(false);
                        sendSmsBtn.setTextColor(ContextCompat.getColor(getContext(), MResource.getIdByName(getContext(), "color", "wan58_color_gray99")));
                        RxTextView.text(sendSmsBtn).accept(SEND_TIME + "s");
                        // The interval ticks on the io scheduler and take keeps 60 ticks (0 to
                        // 59). The map turns tick t into 60 − (t + 1), so after 1s the value is
                        // 59, after 2s it is 58, and after 60s it is 0.
                        return Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                                .take(SEND_TIME).map(new Function<Long, Long>() {
                                    @Override
                                    public Long apply(Long tick) throws Exception {
                                        return (SEND_TIME - (tick + 1));
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long secondsLeft) throws Exception {
                        // Ticks are moved to the main thread before they touch the button. Zero
                        // ends the countdown, restoring the selector colour, re-enabling the
                        // button and resetting its label. Any other value is shown as a
                        // remaining-seconds label.
                        if (secondsLeft == 0) {
                            sendSmsBtn.setTextColor(getContext().getResources().getColorStateList(MResource.getIdByName(getContext(), "color", "wan58_drawable_count_bg_selector")));
                            RxView.enabled(sendSmsBtn).accept(true);
                            RxTextView.text(sendSmsBtn).accept("发送验证码");
                        } else {
                            sendSmsBtn.setTextColor(ContextCompat.getColor(getContext(), MResource.getIdByName(getContext(), "color", "wan58_color_gray99")));
                            RxTextView.text(sendSmsBtn).accept(secondsLeft + "s");
                        }

                    }
                });
    }

    private void nextInit() {
        // isNext is set before the fields are cleared, so the text watchers fired by setText("")
        // already apply the step-two rule.
        isNext = true;
        verifyView.setText("");
        rebindPhoneView.setText("");
        rebindPhoneView.setEnabled(true);
        rebindPhoneView.requestFocus();
        confirmView.setText("确认绑定");
        // Confirm is forced off because both fields are now empty and the step-two rule requires a
        // code and a valid number.
        confirmView.setEnabled(false);
        verifyCodeSendView.setTextColor(getContext().getResources().getColorStateList(MResource.getIdByName(getContext(), "color", "wan58_drawable_count_bg_selector")));
        try {
            // Stops any step-one countdown, so the user can request a code for the new number at
            // once instead of waiting out the old timer.
            if (mDisposable != null) {
                mDisposable.dispose();
            }
            RxView.enabled(verifyCodeSendView).accept(true);
            RxTextView.text(verifyCodeSendView).accept("发送验证码");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
