/*
 * Provides a change-password screen with old, new and repeated-new password fields. A watcher on
 * each field recomputes whether confirm is enabled through settingPasswordEnable. Confirm sends
 * all three trimmed values to the UpdatePasswordPresenter attached in initData. On success, the
 * screen returns through the floating activity and clears the fields.
 */
package com.telmeno.sdk.ui.my;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.sdk.base.BaseFirstFragment;
import com.telmeno.sdk.listener.OnInterfaceCalled;
import com.telmeno.sdk.mvp.presenter2.my.UpdatePasswordPresenter;
import com.telmeno.sdk.ui.FloatActivity;
import com.telmeno.sdk.util.CheckUtils;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;

public class UpdatePasswordFragment extends BaseFirstFragment {
    private ImageView backView;
    private EditText oldPasswordView, newPasswordView, renewPasswordView;
    private TextView confirmView;
    private UpdatePasswordPresenter presenter;

    @Override
    public View getContentView() {
        // The layout is resolved by name through MResource and inflated without a parent view.
        mContentView = LayoutInflater.from(getActivity()).inflate(MResource.getIdByName(getActivity(), "layout", "wan58_layout_fragment_update_password"), null);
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
        backView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_update_password_back"));
        oldPasswordView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_old_password"));
        newPasswordView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_new_password"));
        renewPasswordView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_renew_password"));
        confirmView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_update_password_confirm"));
    }

    private void initListener() {
        oldPasswordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 文本改变之前
            }

            // Re-evaluates the same combined rule on every keystroke in this field, so confirm
            // reflects all three fields whichever one changes.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 文本改变之时
                confirmView.setEnabled(settingPasswordEnable());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 文本改编之后
            }
        });
        newPasswordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 文本改变之前
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 文本改变之时
                confirmView.setEnabled(settingPasswordEnable());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 文本改编之后
            }
        });
        renewPasswordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 文本改变之前
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 文本改变之时
                confirmView.setEnabled(settingPasswordEnable());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 文本改编之后
            }
        });
        backView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FloatActivity)getContext()).goChildFragmentBack();
            }
        }));
        confirmView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three trimmed values are passed to the presenter, including the repeat, even
                // though the button rule has already required the new value and its repeat to
                // match.
                presenter.updatePassword(oldPasswordView.getText().toString().trim(), newPasswordView.getText().toString().trim(), renewPasswordView.getText().toString().trim(), new OnInterfaceCalled() {
                    @Override
                    public void onCall(boolean isSuccess) {
                        if (isSuccess){
                            ((FloatActivity)getContext()).goChildFragmentBack();
                            // Clearing the fields fires their watchers, which disable confirm
                            // again because empty text does not satisfy settingPasswordEnable.
                            oldPasswordView.setText("");
                            newPasswordView.setText("");
                            renewPasswordView.setText("");
                        }
                    }
                });
            }
        }));
    }

    private void initData() {
        presenter = new UpdatePasswordPresenter();
        presenter.attachView(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only delegates to the base class and adds no behaviour.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter when the fragment is destroyed.
        presenter.detachView();
    }


    private boolean oldPasswordEnable() {
        return CheckUtils.isPassword(oldPasswordView.getText().toString().trim());
    }

    private boolean newPasswordEnable() {
        return CheckUtils.isPassword(newPasswordView.getText().toString().trim());
    }

    /**
     * Requires old and new to pass CheckUtils.isPassword and the repeat to equal the new value
     * after trimming. For example, "abc123" with "abc123 " matches. The repeat is not checked
     * separately, since equality already ties it to the validated new value.
     */
    private boolean settingPasswordEnable() {
        return oldPasswordEnable() && newPasswordEnable() &&
                newPasswordView.getText().toString().trim().equals(renewPasswordView.getText().toString().trim());
    }
}
