package com.telmeno.sdk.mvp.Iface;

import android.content.Intent;
import android.os.Bundle;

/**
 * Presenter of the payment screen, driven by that screen's lifecycle.
 */
public interface IPayPresenter {

    void onPCreate(IIPayBaseView activity, Bundle savedInstanceState);

    void onPDestroy();

    void onPActivityResult(int requestCode, int resultCode, Intent data);
}
