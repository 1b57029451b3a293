/*
 * Inflates the forgot-password layout and delegates everything to the presenter looked up under
 * PRESENTER_FORGET_PASSWORD. The fragment, its view and saved state go in at creation, and
 * activity results and destruction are passed on later.
 */
package com.telmeno.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.telmeno.sdk.PresenterManager;
import com.telmeno.sdk.mvp.Iface.IForgetPasswordFragmentPresenter;
import com.telmeno.sdk.util.Constants;
import com.telmeno.sdk.util.MResource;

/**
 * Forgot-password page (phone + SMS code, then SettingNewPasswordFragment). A thin shell: all behaviour comes from the
 * presenter registered as Constants.PRESENTER_FORGET_PASSWORD.
 */
public class ForgetPasswordFragment extends Fragment {
    private IForgetPasswordFragmentPresenter mPresenter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started from this fragment reach the presenter only through this
        // call.
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "wan58_layout_fragment_forget_password"), container, false);
        // The cast fails with ClassCastException if the object registered under this key does not
        // implement IForgetPasswordFragmentPresenter.
        mPresenter = (IForgetPasswordFragmentPresenter) PresenterManager.getInstance(getActivity()).getPresenter(Constants.PRESENTER_FORGET_PASSWORD);
        mPresenter.onCreateView(this, view, savedInstanceState);
        return view;
    }

    @Override
    public void onDestroy() {
        mPresenter.onDestroy();
        super.onDestroy();
    }
}
