/*
 * Shows the username login form, whose main behaviour lives in a presenter fetched by name, and
 * adds links to the user and privacy agreements. Each link opens AgreementActivity for a result,
 * and the returned choice sets the check box: confirm ticks it and anything else clears it.
 */
package com.telmeno.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telmeno.sdk.PresenterManager;
import com.telmeno.sdk.mvp.Iface.ILoginUserNameFragmentPresenter;
import com.telmeno.sdk.util.MResource;

import java.util.Objects;

public class LoginUserNameFragment extends Fragment {
    private ILoginUserNameFragmentPresenter mPresenter;
    private CheckBox mCheckBox;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter sees every result first; then, on RESULT_OK only, the result extra sets
        // the box. The request code is not checked, so a confirm from either agreement ticks it.
        mPresenter.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra(AgreementActivity.KEY_RESULT_EXTRA);
            if (result.equals(AgreementActivity.CONFIRM)) {
                mCheckBox.setChecked(true);
            } else {
                mCheckBox.setChecked(false);
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // requireNonNull makes inflation fail at once with a NullPointerException when the
        // fragment has no activity.
        View view = inflater.inflate(MResource.getIdByName(Objects.requireNonNull(getActivity()), "layout",
                "wan58_layout_fragment_usernamelogin_login"), container, false);
        mPresenter = (ILoginUserNameFragmentPresenter) PresenterManager
                .getInstance(getActivity()).getPresenter(
                        "LoginUserNameFragmentPresenter");
        // The presenter wires up the rest of the view before the agreement links and the check box
        // are looked up here.
        mPresenter.onCreateView(this, view, savedInstanceState);
        TextView protocolTv = view.findViewById(MResource.getIdByName(Objects.requireNonNull(getActivity()), "id", "wan58_id_username_login_tv_protocol_youke"));
        TextView privacyTv = view.findViewById(MResource.getIdByName(getActivity(), "id", "wan58_id_username_login_tv_privacy_youke"));
        mCheckBox = view.findViewById(MResource.getIdByName(getActivity(), "id", "wan58_id_usernamelogin_iv_autologin"));
        // Both links start AgreementActivity with request code 1001 and differ only in their title
        // and content key, so onActivityResult treats them the same way.
        protocolTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(AgreementActivity.KEY_TITLE_EXTRA, "用户协议");
                intent.putExtra(AgreementActivity.KEY_CONTENT_EXTRA, "user_agreement");
                intent.setClass(getContext(), AgreementActivity.class);
                startActivityForResult(intent, 1001);
            }
        });
        privacyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(AgreementActivity.KEY_TITLE_EXTRA, "隐私协议");
                intent.putExtra(AgreementActivity.KEY_CONTENT_EXTRA, "privacy_agreement");
                intent.setClass(getContext(), AgreementActivity.class);
                startActivityForResult(intent, 1001);
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        // Presenter cleanup runs before the fragment's own onDestroy.
        mPresenter.onDestroy();
        super.onDestroy();
    }
}
