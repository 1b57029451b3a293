/*
 * Lets the user bind a phone number with an SMS code. The confirm button is enabled only while the
 * trimmed number passes CheckUtils.isPhone and the trimmed code is exactly six characters. The
 * send button asks BindPhonePresenter for a code and, on success, starts a 60-second countdown
 * that disables the button. Confirm calls bindPhone; on success it broadcasts MY_ACTION, returns
 * to the previous page and clears both fields. onDestroy detaches the presenter and stops a
 * running countdown.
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
import com.telmeno.sdk.constants.ConstantsAction;
import com.telmeno.sdk.listener.OnInterfaceCalled;
import com.telmeno.sdk.mvp.presenter2.my.BindPhonePresenter;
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

public class BindPhoneFragment extends BaseFirstFragment {
    /**
     * Used both as the number of one-second ticks in the countdown and as the starting label, for
     * example "60s".
     */
    private final int SEND_TIME = 60;
    private ImageView backView;
    private EditText bindPhoneView;
    private EditText verifyView;
    private TextView verifyCodeSendView;
    private TextView confirmView;
    private BindPhonePresenter presenter;

    @Override
    public View getContentView() {
        mContentView = LayoutInflater.from(getActivity()).inflate(
                MResource.getIdByName(getActivity(), "layout", "wan58_layout_fragment_float_bind_phone"),
                null);
        return mContentView;
    }

    @Override
    public void initFragment() {
        // The listeners attach to views found in initView, and the click handlers use the
        // presenter from initData, so this order is required before any tap.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        presenter = new BindPhonePresenter();
        presenter.attachView(this);
    }

    private void initListener() {
        verifyView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both watchers run the same check, so the confirm button follows whichever field
                // was just edited. By the time onTextChanged runs, getText() already holds the new
                // text.
                confirmView.setEnabled(verifyCodeEnable() && phoneEnable());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        bindPhoneView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The same combined rule applies for phone edits: a valid number alone is not
                // enough without a six-character code.
                confirmView.setEnabled(verifyCodeEnable() && phoneEnable());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        backView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                ((FloatActivity)getContext()).goChildFragmentBack();
            }
        }));
        verifyCodeSendView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                sendBindPhoneCode(verifyCodeSendView);
            }
        }));
        confirmView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The trimmed values are sent as typed. The enabled state only reflects the checks
                // made at the last edit.
                presenter.bindPhone(bindPhoneView.getText().toString().trim(), verifyView.getText().toString().trim(), new OnInterfaceCalled() {
                    @Override
                    public void onCall(boolean isSuccess) {
                        if(isSuccess){
                            // The broadcast goes out before navigating back, while getContext()
                            // still returns the hosting activity.
                            getContext().sendBroadcast(new Intent(ConstantsAction.MY_ACTION));
                            ((FloatActivity)getContext()).goChildFragmentBack();
                            // Clearing the fields fires both watchers, which disables the confirm
                            // button again.
                            verifyView.setText("");
                            bindPhoneView.setText("");
                        }
                    }
                });
            }
        }));
    }

    private void initView() {
        backView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_bind_phone_back"));
        bindPhoneView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_bind_phone_num"));
        verifyView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_verify"));
        verifyCodeSendView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_verify_code_send"));
        confirmView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_bind_phone_confirm"));
        verifyView.setText("");
    }

    @Override
    public void firstLoadData() {

    }

    @Override
    public void closePageFragment() {

    }

    /**
     * Only the trimmed length is checked. "12345" fails, and " 123456 " passes as "123456".
     */
    private boolean verifyCodeEnable() {
        String code = verifyView.getText().toString().trim();
        return code.length() == 6;
    }

    private boolean phoneEnable() {
        String phone = bindPhoneView.getText().toString().trim();
        return CheckUtils.isPhone(phone);
    }

    /**
     * Holds the countdown subscription so onDestroy can stop it. It stays null until a code has
     * been sent successfully.
     */
    private Disposable mDisposable;
    private void countdown(final TextView sendSmsBtn) {
        // just(true) makes the flatMap body run right away on the thread that called countdown. It
        // greys out the button and shows "60s" before the first tick arrives.
        mDisposable = Observable.just(true)
                // 将按钮设置为不可用，并开始倒计时
                .flatMap(new Function<Boolean, ObservableSource<Long>>() {
                    @Override
                    public ObservableSource<Long> apply(Boolean trigger) throws Exception {

                        if (trigger == null) return null;

                        RxView.enabled(sendSmsBtn).accept(false);
                        sendSmsBtn.setTextColor(ContextCompat.getColor(getContext(), MResource.getIdByName(getContext(), "color", "wan58_color_gray99")));
                        RxTextView.text(sendSmsBtn).accept(SEND_TIME + "s");
                        // interval emits 0, 1, 2 … once a second on the io scheduler, and take
                        // caps it at 60 values. The map turns tick n into 59 − n: tick 0 shows 59
                        // and tick 59 gives 0.
                        return Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                                .take(SEND_TIME)
                                .map(new Function<Long, Long>() {
                                    @Override
                                    public Long apply(Long tick) throws Exception {

                                        return SEND_TIME - (tick + 1);
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {

                    @Override
                    public void accept(Long secondsLeft) throws Exception {

                        // 0 is the last value, from tick 59. It re-enables the button, restores
                        // its colour selector and resets the label. Because of observeOn, every
                        // update here runs on the main thread.
                        if (secondsLeft == 0) {
                            sendSmsBtn.setTextColor(getContext().getResources().getColorStateList(MResource.getIdByName(getContext(), "color", "wan58_drawable_count_bg_selector")));
                            RxView.enabled(sendSmsBtn).accept(true);
                            RxTextView.text(sendSmsBtn).accept("发送验证码");
                        } else {
                            // The grey colour is set again on each tick, along with the new label
                            // such as "42s".
                            sendSmsBtn.setTextColor(ContextCompat.getColor(getContext(), MResource.getIdByName(getContext(), "color", "wan58_color_gray99")));
                            RxTextView.text(sendSmsBtn).accept(secondsLeft + "s");
                        }
                    }
                });
    }

    private void sendBindPhoneCode(final TextView sendSmsBtn) {
        // The countdown starts only when the presenter reports success, so a failed send leaves
        // the button usable straight away.
        presenter.sendSms(bindPhoneView.getText().toString().trim(), null, null, new OnInterfaceCalled() {
            @Override
            public void onCall(boolean isSuccess) {
                if(isSuccess){
                    countdown(sendSmsBtn);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        // Disposing stops the interval, so no later tick touches the views or getContext() after
        // teardown. The null check covers the case where no code was ever sent.
        if(mDisposable != null){
            mDisposable.dispose();
        }

    }
}
