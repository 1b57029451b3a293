package com.telmeno.sdk.mvp.Iface;

import android.content.Context;

/**
 * What a presenter may ask of its view (activity, fragment or fragment presenter).
 */
public interface IBaseView {

    void showLoading();

    void showLoading(String tip);

    void hideLoading();

    void showErr();

    void showToast(String msg);

    Context getContext();

    void close();
}
