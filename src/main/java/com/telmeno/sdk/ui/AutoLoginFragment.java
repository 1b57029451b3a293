/*
 * Hosts the auto-login layout and hands all its behaviour to a presenter fetched by name from
 * PresenterManager. onCreateView inflates the layout and passes the fragment, the view and the
 * saved state to the presenter. onDestroy tells the presenter before the fragment tears down.
 */
package com.telmeno.sdk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.telmeno.sdk.PresenterManager;
import com.telmeno.sdk.mvp.Iface.IAutoLoginFragmentPresenter;
import com.telmeno.sdk.util.MResource;

public class AutoLoginFragment extends Fragment {
	private IAutoLoginFragmentPresenter mPresenter;
	private View mParentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mParentView = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "wan58_layout_fragment_login_dialog"), container, false);
		mPresenter = (IAutoLoginFragmentPresenter) PresenterManager.getInstance(getActivity()).getPresenter("AutoLoginFragmentPresenter");
		mPresenter.onCreateView(this, mParentView, savedInstanceState);
		return mParentView;
	}

	@Override
	public void onDestroy() {
		mPresenter.onDestroy();
		super.onDestroy();
	}
}
