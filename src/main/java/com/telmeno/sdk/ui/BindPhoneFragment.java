/*
 * Inflates the bind-phone layout and hands it, with this fragment, to the presenter fetched from
 * PresenterManager; after that the fragment only forwards activity results and its destruction to
 * the same presenter.
 */
package com.telmeno.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.telmeno.sdk.PresenterManager;
import com.telmeno.sdk.mvp.Iface.IBindPhoneFragmentPresenter;
import com.telmeno.sdk.util.Constants;
import com.telmeno.sdk.util.MResource;

/**
 * Bind-phone page shown after login or registration (not the float-menu ui.my.BindPhoneFragment). A thin shell: all behaviour comes from the
 * presenter registered as Constants.PRESENTER_BIND_PHONE.
 */
public class BindPhoneFragment extends Fragment {
    /**
     * Set only in onCreateView, so the forwarding methods assume the view was created first.
     */
    private IBindPhoneFragmentPresenter mPresenter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "wan58_layout_fragment_bind_phone"), container, false);
        // The presenter is looked up by key in PresenterManager rather than built here, and is
        // cast to the interface this page needs.
        mPresenter = (IBindPhoneFragmentPresenter) PresenterManager.getInstance(getActivity()).getPresenter(Constants.PRESENTER_BIND_PHONE);
        mPresenter.onCreateView(this, view, savedInstanceState);
        return view;
    }

    @Override
    public void onDestroy() {
        // The presenter is torn down before the fragment's own onDestroy runs.
        mPresenter.onDestroy();
        super.onDestroy();
    }
}
