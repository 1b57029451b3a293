/*
 * Inflates the phone-registration layout, gives it to the presenter registered under
 * PRESENTER_REGISTER_PHONE, then wires the two agreement texts itself. Each text opens
 * AgreementActivity with a title and a content name. The activity is started from this fragment
 * for a result, so the result comes back through onActivityResult, which passes it to the
 * presenter.
 */
package com.telmeno.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telmeno.sdk.PresenterManager;
import com.telmeno.sdk.mvp.Iface.IRegisterPhoneFragmentPresenter;
import com.telmeno.sdk.util.Constants;
import com.telmeno.sdk.util.MResource;

/**
 * First step of phone registration (phone + SMS code). A thin shell: all behaviour comes from the
 * presenter registered as Constants.PRESENTER_REGISTER_PHONE. The agreement links open
 * AgreementActivity for a result, which the presenter turns into a ticked agreement box.
 */
public class RegisterPhoneFragment extends Fragment {
    /**
     * Assigned in onCreateView; the click listeners below do not use it.
     */
    private IRegisterPhoneFragmentPresenter mPresenter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "wan58_layout_fragment_phone_register"), container, false);
        mPresenter = (IRegisterPhoneFragmentPresenter) PresenterManager.getInstance(getActivity()).getPresenter(Constants.PRESENTER_REGISTER_PHONE);
        // The presenter gets the view before the agreement listeners are set, so a click listener
        // it put on these two texts would be replaced below.
        mPresenter.onCreateView(this, view, savedInstanceState);
        TextView userAgreementTv = view.findViewById(MResource.getIdByName(getActivity(), "id", "wan58_id_phone_register_tv1"));
        TextView privacyAgreementTv = view.findViewById(MResource.getIdByName(getActivity(), "id", "wan58_id_phone_register_tv2"));
        userAgreementTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Title and content name are the only extras; the privacy link below differs only
                // in these two values.
                intent.putExtra(AgreementActivity.KEY_TITLE_EXTRA, "用户协议");
                intent.putExtra(AgreementActivity.KEY_CONTENT_EXTRA, "user_agreement");
                intent.setClass(getContext(), AgreementActivity.class);
                // Both links use request code 1001, so a result cannot tell which agreement was
                // opened.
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
        // The presenter is torn down before super.onDestroy.
        mPresenter.onDestroy();
        super.onDestroy();
    }
}
