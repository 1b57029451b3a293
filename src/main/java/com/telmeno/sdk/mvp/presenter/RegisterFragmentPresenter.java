/*
 * Drives the username/password registration screen, acting both as the presenter the Fragment
 * calls into and as the IUserView that UserPresenter reports back to. onCreateView stores the
 * fragment, wires views and listeners, then creates and attaches UserPresenter; onDestroy detaches
 * it. The register button's enabled state follows accountEnable(), which is re-checked on every
 * text or checkbox change. A click additionally requires the agreement checkbox and then hands the
 * trimmed credentials to UserPresenter.register. Context, toasts and close all go through the
 * fragment's Activity.
 */
package com.telmeno.sdk.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.telmeno.sdk.mvp.IViewContract;
import com.telmeno.sdk.mvp.Iface.IRegisterFragmentPresenter;
import com.telmeno.sdk.mvp.presenter2.account.UserPresenter;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.util.RandomUnit;
import com.telmeno.sdk.view.OnClick;

public class RegisterFragmentPresenter implements IRegisterFragmentPresenter, IViewContract.IUserView {

    private Button mRegisterBtn;
    private EditText mUsernameEt;
    private EditText mPasswordEt;
    private UserPresenter mUserPresenter;
    private CheckBox selectCB;
    /**
     * Set first in onCreateView; getContext(), showToast() and close() read the Activity from it.
     */
    private Fragment mFragment;

    private void initView(final View parentView) {
        mUsernameEt = parentView.findViewById(MResource.getIdByName(parentView.getContext(), "id", "wan58_id_register_et_username"));
        mPasswordEt = parentView.findViewById(MResource.getIdByName(parentView.getContext(), "id", "wan58_id_register_et_pwd"));

        View getNameBtn = parentView.findViewById(MResource.getIdByName(parentView.getContext(), "id", "wan58_id_register_btn_getname"));
        getNameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the username field with a generated string; the username watcher then
                // re-evaluates the register button.
                String randomString = RandomUnit.getRandomString(6, 11);
                mUsernameEt.setText(randomString);
            }
        });

        // getContext() works here because onCreateView assigns mFragment before calling initView.
        mRegisterBtn = parentView.findViewById(MResource.getIdByName(getContext(), "id", "wan58_id_register_btn_register"));
        mRegisterBtn.setOnClickListener(
                OnClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The agreement is enforced at click time rather than in accountEnable(),
                        // so an enabled button can still refuse. selectCB is assigned a few lines
                        // below, but it is only read when the button is clicked, after initView
                        // has finished.
                        if (!selectCB.isChecked()) {
                            showToast("请先阅读协议,同意并勾选协议");
                            return;
                        }
                        // mUserPresenter is created after initView, but a click can only arrive
                        // once onCreateView has returned.
                        mUserPresenter.register(parentView.getContext(),mUsernameEt.getText().toString().trim(),mPasswordEt.getText().toString().trim());
                    }
                }));
        selectCB = parentView.findViewById(MResource.getIdByName(getContext(), "id", "wan58_id_register_cb"));

        // Must run after selectCB and both EditTexts are found, since it registers listeners on
        // them.
        initListener(mFragment);
    }

    /**
     * The trimmed username must be non-empty, and the trimmed password length must lie inclusively
     * between MIN_PWD_SIZE and MAX_PWD_SIZE; for example "  abc  " counts as length 3.
     */
    private boolean accountEnable() {
        String username = mUsernameEt.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            return false;
        }
        String pwd = mPasswordEt.getText().toString().trim();
        return pwd.length() >= UserPresenter.MIN_PWD_SIZE && pwd.length() <= UserPresenter.MAX_PWD_SIZE;
    }

    private void initListener(final Fragment fragment) {
        selectCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Swaps the checkbox background to show its state, resolved by name against
                    // the fragment's Activity.
                    selectCB.setBackgroundResource(MResource.getIdByName(fragment.getActivity(), "drawable", "wan58_image_login_select"));
                } else {
                    selectCB.setBackgroundResource(MResource.getIdByName(fragment.getActivity(), "drawable", "wan58_image_login_noselect"));
                }
                // The checkbox is not part of accountEnable(); this just refreshes the button
                // alongside the background change.
                mRegisterBtn.setEnabled(accountEnable());
            }
        });
        mUsernameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed on each keystroke so the button tracks the current input.
                mRegisterBtn.setEnabled(accountEnable());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mRegisterBtn.setEnabled(accountEnable());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initPresenter() {
        mUserPresenter = new UserPresenter();
        // Registers this object as the view UserPresenter calls back through IUserView.
        mUserPresenter.attachView(this);
    }


    @Override
    public Context getContext() {
        // Returns null while the fragment is not attached to an Activity.
        return mFragment.getActivity();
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
        // Finishes the whole host Activity, not just this fragment.
        mFragment.getActivity().finish();
    }

    @Override
    public void onCreateView(Fragment fragment, View parentView, Bundle savedInstanceState) {
        mFragment = fragment;
        initView(parentView);
        initPresenter();
    }

    @Override
    public void onDestroy() {
        // Requires onCreateView to have run, since mUserPresenter is created there.
        mUserPresenter.detachView();
    }
}
