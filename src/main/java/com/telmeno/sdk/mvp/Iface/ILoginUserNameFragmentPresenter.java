package com.telmeno.sdk.mvp.Iface;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Presenter behind a login-flow fragment: it wires the fragment's view, gets the fragment's
 * activity results and is told when the fragment goes away.
 */
public interface ILoginUserNameFragmentPresenter {

    void onCreateView(Fragment fragment, View parentView, Bundle savedInstanceState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();
}
