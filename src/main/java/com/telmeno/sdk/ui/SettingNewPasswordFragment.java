/*
 * Inflates the new-password layout and hands the fragment, view and saved state to the presenter
 * registered under PRESENTER_SETTING_NEW_PASSWORD; activity results and onDestroy are then relayed
 * to that presenter.
 */
package com.telmeno.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.telmeno.sdk.PresenterManager;
import com.telmeno.sdk.mvp.Iface.ISettingNewPasswordFragmentPresenter;
import com.telmeno.sdk.util.Constants;
import com.telmeno.sdk.util.MResource;

/**
 * Sets a new password after the forgot-password code was checked. A thin shell: all behaviour comes from the
 * presenter registered as Constants.PRESENTER_SETTING_NEW_PASSWORD.
 */
public class SettingNewPasswordFragment extends Fragment {
    private ISettingNewPasswordFragmentPresenter mPresenter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, then the presenter sees the same request code, result code and data.
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "wan58_layout_fragment_setting_new_password"), container, false);
        // Fetched on each onCreateView, so a recreated view is handed to whatever PresenterManager
        // returns for this key at that time.
        mPresenter = (ISettingNewPasswordFragmentPresenter) PresenterManager.getInstance(getActivity()).getPresenter(Constants.PRESENTER_SETTING_NEW_PASSWORD);
        mPresenter.onCreateView(this, view, savedInstanceState);
        return view;
    }

    @Override
    public void onDestroy() {
        // The presenter is torn down before the fragment's own destruction runs.
        mPresenter.onDestroy();
        super.onDestroy();
    }
}
