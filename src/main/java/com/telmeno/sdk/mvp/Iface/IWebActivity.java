package com.telmeno.sdk.mvp.Iface;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Presenter of FloatWebActivity, driven by that activity's lifecycle.
 */
public interface IWebActivity {

    void onPCreate(Activity activity, Bundle savedInstanceState);

    void onPDestroy();

    /**
     * true when the key was used (e.g. the page went back) and the activity must not finish.
     */
    boolean onPKeyDown(int keyCode, KeyEvent event);

    void onPRestart();

    void onPResume();
}
