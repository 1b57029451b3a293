/*
 * Username registration screen. It inflates its layout and hands the view to a presenter looked up
 * by name from PresenterManager, keeping only the agreement links, the consent checkbox and the
 * switch to login for itself. Each agreement link opens AgreementActivity for a result, and the
 * returned choice sets the checkbox. The presenter gets onCreateView before the fragment wires its
 * own listeners, and gets onDestroy when the fragment is destroyed.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telmeno.sdk.PresenterManager;
import com.telmeno.sdk.ViewManager;
import com.telmeno.sdk.mvp.Iface.IRegisterFragmentPresenter;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;

public class RegisterFragment extends Fragment {
    private IRegisterFragmentPresenter mPresenter;
    private CheckBox mCheckBox;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra(AgreementActivity.KEY_RESULT_EXTRA);
            mCheckBox.setChecked(result.equals(AgreementActivity.CONFIRM));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "wan58_layout_fragment_username_register"), container, false);
        // The cast assumes the presenter registered as "RegisterFragmentPresenter" implements
        // IRegisterFragmentPresenter.
        mPresenter = (IRegisterFragmentPresenter) PresenterManager.getInstance(getActivity()).getPresenter("RegisterFragmentPresenter");
        mPresenter.onCreateView(this, view, savedInstanceState);
        TextView userAgreementTv = view.findViewById(MResource.getIdByName(getContext(), "id", "wan58_id_register_tv1"));
        TextView privacyAgreementTv = view.findViewById(MResource.getIdByName(getContext(), "id", "wan58_id_register_tv2"));
        mCheckBox = view.findViewById(MResource.getIdByName(getActivity(), "id", "wan58_id_register_cb"));
        view.findViewById(MResource.getIdByName(getActivity(), "id", "wan58_id_register_btn_to_login")).setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to login goes through ViewManager by fully qualified class name, using
                // the activity the button lives in.
                ViewManager.startFragment((Activity) v.getContext(), "com.telmeno.sdk.ui.LoginUserNameFragment");
            }
        }));
        userAgreementTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(AgreementActivity.KEY_TITLE_EXTRA, "用户协议");
                intent.putExtra(AgreementActivity.KEY_CONTENT_EXTRA, "user_agreement");
                intent.setClass(getContext(), AgreementActivity.class);
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult.
                startActivityForResult(intent, 1001);
            }
        });
        privacyAgreementTv.setOnClickListener(new View.OnClickListener() {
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
        super.onDestroy();
        mPresenter.onDestroy();
    }

}
