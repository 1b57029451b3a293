/*
 * Drives a forgot-password screen. It enables buttons as the phone and code fields change, asks
 * ForgetPasswordPresenter to send an SMS code, and runs a 60-second countdown on the send button.
 * It lets the user pick one of several accounts tied to the phone, then checks the code and opens
 * the new-password screen. onCreateView must run first: it stores the fragment that getContext,
 * close and showToast read, binds the views and attaches this object as the presenter's view. The
 * click handlers, text watchers and SMS callback share userNumberEntity, defaultPosition and
 * mDisposable, and onDestroy stops any running countdown.
 */
package com.telmeno.sdk.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.ViewManager;
import com.telmeno.sdk.bean.account.UserListEntity;
import com.telmeno.sdk.bean.account.UserNumberEntity;
import com.telmeno.sdk.listener.OnInterfaceCalled;
import com.telmeno.sdk.mvp.IViewContract;
import com.telmeno.sdk.mvp.Iface.IForgetPasswordFragmentPresenter;
import com.telmeno.sdk.mvp.presenter2.account.ForgetPasswordPresenter;
import com.telmeno.sdk.ui.PopupWindowName;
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

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ForgetPasswordFragmentPresenter implements IForgetPasswordFragmentPresenter, IViewContract.IUserView{
    private TextView mNextBtn;
    /**
     * Countdown length in seconds: the send button shows 60s right after a successful send and
     * counts down to zero.
     */
    private final int SEND_TIME = 60;
    /**
     * Handle of the running countdown. While it is non-null and not disposed, the phone watcher
     * keeps the send button disabled.
     */
    private Disposable mDisposable;
    private EditText mVerifyCodeEt;
    private EditText mEtPhone;
    private TextView accountBtn;
    private ForgetPasswordPresenter mForgetPasswordPresenter;
    private Fragment mFragment;
    /**
     * Account whose id goes with the phone and code to checkCode; null until a send succeeds or an
     * entry is picked from the account popup.
     */
    private UserNumberEntity userNumberEntity;
    /**
     * Index of the selected account in the user list, reused as the initial selection the next
     * time a popup opens.
     */
    private int defaultPosition = 0;

    @Override
    public void onCreateView(final Fragment fragment, View parentView, Bundle savedInstanceState) {
        mFragment = fragment;
        initView(fragment, parentView);
        initPresenter();
    }

    private void initPresenter() {
        mForgetPasswordPresenter = new ForgetPasswordPresenter();
        mForgetPasswordPresenter.attachView(this);
    }

    private void initView(final Fragment fragment, View parentView) {
        // Views are found by resource type and name through MResource rather than by generated R
        // constants.
        mEtPhone = parentView.findViewById(MResource.getIdByName(parentView.getContext(),"id", "wan58_id_forget_password_et_phone"));
        mVerifyCodeEt = parentView.findViewById(MResource.getIdByName(parentView.getContext(),"id", "wan58_id_forget_password_et_vaildcode"));
        this.mNextBtn = parentView.findViewById(MResource.getIdByName(parentView.getContext(),"id", "wan58_id_forget_password_btn_login"));
        accountBtn = parentView.findViewById(MResource.getIdByName(parentView.getContext(), "id", "wan58_id_setting_new_password_account"));
        final TextView sendSmsBtn = parentView.findViewById(MResource.getIdByName(parentView.getContext(),"id", "wan58_id_tv_forget_password_sendsms"));


        parentView.findViewById(MResource.getIdByName(parentView.getContext(),"id", "wan58_id_forget_password_btn_to_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on the view's context being an Activity, since ViewManager.startFragment
                // takes one.
                ViewManager.startFragment((Activity) v.getContext(), Constants.FRAGMENT_LOGINUSER);
            }
        });

        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send is allowed only for a valid phone with no countdown running. Once the
                // countdown subscription completes or is disposed, editing the phone can enable it
                // again.
                sendSmsBtn.setEnabled(phoneEnable() && (mDisposable == null || mDisposable.isDisposed()));
                mNextBtn.setEnabled(nextEnable());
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
                // Editing the code never touches the send button; only the next button depends on
                // both fields.
                mNextBtn.setEnabled(nextEnable());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mNextBtn.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userNumberEntity is set by userAccount after a successful send, or by picking
                // from the account list. Its id goes to the server with the phone and code; with
                // no send on this screen there is none, and the server answers that.
                mForgetPasswordPresenter.checkCode(mEtPhone.getText().toString().trim(),mVerifyCodeEt.getText().toString().trim(), userNumberEntity == null ? null : userNumberEntity.id, new OnInterfaceCalled() {
                    @Override
                    public void onCall(boolean isSuccess) {
                        if (isSuccess) {
                            // getContext returns the host activity, so this cast holds while the
                            // fragment is attached.
                            ViewManager.startFragment((Activity) getContext(), Constants.FRAGMENT_SETTING_NEW_PASSWORD);
                        }
                    }
                });
            }
        }));

        sendSmsBtn.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms(sendSmsBtn, null, null);
            }
        }));

        accountBtn.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read at click time, so it reflects whatever UserManager holds after
                // the latest send.
                final List<UserNumberEntity> userEntity = UserManager.getInstance().getUserList().userEntity;
                PopupWindowName popupWindowName = new PopupWindowName(getContext());
                popupWindowName.load(userEntity, defaultPosition, new PopupWindowName.Callback() {
                    @Override
                    public void callback(UserNumberEntity userNumberEntity, int position) {
                        defaultPosition = position;
                        ForgetPasswordFragmentPresenter.this.userNumberEntity = userNumberEntity;
                        // Same index as the callback's position, so the label matches the entity
                        // just stored in userNumberEntity.
                        accountBtn.setText(userEntity.get(defaultPosition).username);
                    }
                });
                popupWindowName.showAsDropDown(accountBtn, -20, 20);
            }
        }));
    }

    private boolean nextEnable() {
        // The code must be exactly six characters after trimming; the phone must also pass
        // CheckUtils.isPhone.
        return phoneEnable() && (mVerifyCodeEt.getText().toString().trim().length() == 6);
    }

    private boolean phoneEnable() {
        return CheckUtils.isPhone(mEtPhone.getText().toString().trim());
    }

    /**
     * The only caller passes null for captcha and random.
     */
    private void sendSms(final TextView sendSmsBtn, String captcha, String random) {
        mForgetPasswordPresenter.sendSms(mEtPhone.getText().toString().trim(), captcha, random, new OnInterfaceCalled() {
            @Override
            public void onCall(boolean isSuccess) {
                if (isSuccess) {
                    // Chooses a default account before the countdown starts, so checkCode has an
                    // id to send even if the user never opens the popup.
                    userAccount();
                    Observable<Long> observable =
                            Observable.just(true).flatMap(new Function<Object, ObservableSource<Long>>() {
                                @Override
                                public ObservableSource<Long> apply(Object o) throws Exception {
                                    // Observable.just(true) emits a non-null value, so the mapping
                                    // below always runs.
                                    if (o == null) {
                                        return null;
                                    }
                                    //开始倒计时，设置不可点击并设置文本
                                    RxView.enabled(sendSmsBtn).accept(false);
                                    sendSmsBtn.setTextColor(ContextCompat.getColor(sendSmsBtn.getContext(), MResource.getIdByName(getContext(), "color", "wan58_color_gray99")));
                                    RxTextView.text(sendSmsBtn).accept(SEND_TIME + "s");
                                    // interval emits 0, 1, … every second on the io scheduler, and
                                    // take(60) stops after 60 values. The map turns tick n into 60
                                    // − (n + 1): tick 0 shows 59s and tick 59 yields 0, about 60
                                    // seconds after the send.
                                    return Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                                            .take(SEND_TIME)
                                            .map(new Function<Long, Long>() {
                                                @Override
                                                public Long apply(Long aLong) throws
                                                        Exception {
                                                    return SEND_TIME - (aLong + 1);
                                                }
                                            });
                                }
                            }).observeOn(AndroidSchedulers.mainThread());

                    Consumer<Long> countdownConsumer = new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            // Zero is the last value of the stream, so this branch restores the
                            // button exactly once per countdown.
                            if (aLong == 0) {
                                //恢复可点击并设置文本
                                sendSmsBtn.setTextColor(getContext().getResources().getColorStateList(MResource.getIdByName(getContext(), "color", "wan58_drawable_count_bg_selector")));
                                RxView.enabled(sendSmsBtn).accept(true);
                                RxTextView.text(sendSmsBtn).accept("发送验证码");
                            } else {
                                sendSmsBtn.setTextColor(ContextCompat.getColor(sendSmsBtn.getContext(), MResource.getIdByName(getContext(), "color", "wan58_color_gray99")));
                                RxTextView.text(sendSmsBtn).accept(aLong + "s");
                            }
                        }
                    };
                    // Keeping the disposable lets the phone watcher see the countdown and lets
                    // onDestroy stop it.
                    mDisposable = observable.subscribe(countdownConsumer);
                }
            }
        });
    }

    private void userAccount() {
        final UserListEntity userList = UserManager.getInstance().getUserList();
        // The first entry is the default selection whatever the list size. With one account the
        // button stays as it is and no popup appears.
        userNumberEntity = userList.userEntity.get(0);
        if (userList.userEntity.size() > 1) {
            accountBtn.setVisibility(View.VISIBLE);
            // Shows the name at defaultPosition, which may keep an earlier choice from a previous
            // send.
            accountBtn.setText(userList.userEntity.get(defaultPosition).username);
            // Opens the account popup 300 ms later, anchored to the button that was just made
            // visible.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PopupWindowName popupWindowName = new PopupWindowName(getContext());
                    // Same selection handling as the account button's listener: it updates the
                    // index, the chosen entity and the label together.
                    popupWindowName.load(userList.userEntity, defaultPosition, new PopupWindowName.Callback() {
                        @Override
                        public void callback(UserNumberEntity userNumberEntity, int position) {
                            defaultPosition = position;
                            ForgetPasswordFragmentPresenter.this.userNumberEntity = userNumberEntity;
                            accountBtn.setText(userList.userEntity.get(defaultPosition).username);
                        }
                    });
                    popupWindowName.showAsDropDown(accountBtn, -20, 20);
                }
            }, 300);
        } else {
            userNumberEntity = userList.userEntity.get(0);
        }
    }

    @Override
    public void onDestroy() {
        // Detaches first, then disposes the countdown so no later tick updates views of the
        // destroyed screen.
        mForgetPasswordPresenter.detachView();
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    @Override
    public void close() {
        // Finishes the whole host activity, not only this fragment.
        mFragment.getActivity().finish();
    }

    @Override
    public Context getContext() {
        // The host activity serves as the context; it is null if called before onCreateView or
        // after the fragment is detached from its activity.
        return mFragment.getActivity();
    }

    /**
     * The loading and error hooks of the view contract do nothing here; only showToast gives the
     * user feedback.
     */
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
    public void showToast(String errMsg) {
        // Presenter messages are shown as short toasts on the host activity.
        Toast.makeText(mFragment.getActivity(), errMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showErr() {

    }

    /**
     * Results returned to the host activity are ignored by this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
