/*
 * Runs a real-name verification screen with a name field and an ID-number field. Confirm is
 * enabled only while the trimmed name is non-empty and CheckUtils accepts the trimmed ID number.
 * Pressing confirm sends both values through CertificationPresenter and finishes the host activity
 * on success. Cancel finishes the activity and then ends the whole process. onCreateView finds the
 * views and attaches listeners before creating the presenter, and onDestroy detaches it.
 */
package com.telmeno.sdk.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.telmeno.sdk.listener.OnInterfaceCalled;
import com.telmeno.sdk.mvp.IViewContract;
import com.telmeno.sdk.mvp.Iface.ICertificationFragmentPresenter;
import com.telmeno.sdk.mvp.presenter2.CertificationPresenter;
import com.telmeno.sdk.util.CheckUtils;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;

public class CertificationFragmentPresenter implements ICertificationFragmentPresenter, IViewContract.IUserView {

    private Fragment mFragment;

    /**
     * 重新获取验证码的时间
     */
    private final int SEND_TIME = 60;

    private CertificationPresenter mCertificationPresenter;

    /**
     * 真实姓名
     */
    private EditText mRealNameEt;
    /**
     * 身份证号码
     */
    private EditText mIdNumberEt;

    /**
     * 取消按钮
     */
    private TextView mCancelBtn;
    /**
     * 确定按钮
     */
    private TextView mConfirmBtn;

    /**
     * 实名认证协议勾选
     */
    private CheckBox mCertificationCb;
    /**
     * 实名认证协议按钮
     */
    private TextView mCertificationAgreementBtn;

    private void initListener() {
        mCancelBtn.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击取消就关闭游戏
                CertificationFragmentPresenter.this.close();
                // Cancel does more than close the screen: it terminates the app process with exit
                // status 0 right after finish is requested.
                System.exit(0);
            }
        }));

        mConfirmBtn.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are trimmed before sending. On failure nothing happens here, so the
                // screen stays open for another try.
                mCertificationPresenter.certification(mRealNameEt.getText().toString().trim(), mIdNumberEt.getText().toString().trim(),
                        new OnInterfaceCalled() {
                            @Override
                            public void onCall(boolean isSuccess) {
                                if (isSuccess) {
                                    CertificationFragmentPresenter.this.close();
                                }
                            }
                        });
            }
        }));

        mRealNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both field watchers recompute the same rule, so editing either field can enable
                // or disable confirm.
                mConfirmBtn.setEnabled(certificationEnable());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mIdNumberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mConfirmBtn.setEnabled(certificationEnable());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * A name of only spaces trims to empty and fails, whatever the ID number holds.
     */
    private boolean certificationEnable() {
        return !TextUtils.isEmpty(mRealNameEt.getText().toString().trim()) && CheckUtils.isIDNumber(mIdNumberEt.getText().toString().trim());
    }

    private void initPresenter() {
        mCertificationPresenter = new CertificationPresenter();
        mCertificationPresenter.attachView(this);
    }

    /**
     * 初始化控件和点击事件
     */
    private void initView(final Fragment fragment, View view) {
        mRealNameEt = view.findViewById(MResource.getIdByName(view.getContext(), "id",
                "wan58_id_certification_et_realName"));
        mIdNumberEt = view.findViewById(MResource.getIdByName(view.getContext(), "id",
                "wan58_id_certification_et_id_number"));
        mCancelBtn = view.findViewById(MResource.getIdByName(view.getContext(), "id",
                "wan58_id_certification_btn_cancel"));
        mConfirmBtn = view.findViewById(MResource.getIdByName(view.getContext(), "id",
                "wan58_id_certification_btn_confirm"));
        // The listeners use the four views found just above, so this call must stay after those
        // lookups.
        initListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreateView(Fragment fragment, View parentView, Bundle savedInstanceState) {
        // Stored first, because close, showToast and getContext all read the activity through it.
        mFragment = fragment;
        initView(fragment, parentView);
        initPresenter();
    }

    @Override
    public void onDestroy() {
        // Relies on onCreateView having run, since that is where the presenter is created.
        mCertificationPresenter.detachView();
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
        mFragment.getActivity().finish();
    }
}
