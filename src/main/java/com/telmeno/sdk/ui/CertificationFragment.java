/*
 * Inflates the certification layout, fetches the presenter registered under its key and passes it
 * the fragment, view and saved state; results from started activities and onDestroy go to the same
 * presenter.
 */
package com.telmeno.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.telmeno.sdk.PresenterManager;
import com.telmeno.sdk.mvp.Iface.ICertificationFragmentPresenter;
import com.telmeno.sdk.util.Constants;
import com.telmeno.sdk.util.MResource;

/**
 * Forced real-name certification page. A thin shell: all behaviour comes from the
 * presenter registered as Constants.PRESENTER_CERTIFICATION.
 */
public class CertificationFragment extends Fragment {
    /**
     * Null until onCreateView assigns it, which the lifecycle forwarders below rely on.
     */
    private ICertificationFragmentPresenter mPresenter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "wan58_layout_fragment_certification"), container, false);
        mPresenter = (ICertificationFragmentPresenter) PresenterManager.getInstance(getActivity()).getPresenter(Constants.PRESENTER_CERTIFICATION);
        // The presenter gets the inflated view before it is returned, so it can look up and wire
        // the views in time.
        mPresenter.onCreateView(this, view, savedInstanceState);
        return view;
    }

    @Override
    public void onDestroy() {
        // Presenter cleanup comes before super.onDestroy.
        mPresenter.onDestroy();
        super.onDestroy();
    }
}
