package com.telmeno.sdk.mvp.Iface;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Presenter behind a login-flow fragment: it wires the fragment's view and is told when the
 * fragment goes away.
 */
public interface IAutoLoginFragmentPresenter {

    void onCreateView(Fragment fragment, View parentView, Bundle savedInstanceState);

    void onDestroy();
}
