package com.telmeno.sdk.mvp.Iface;

/**
 * The payment screen as PayPresenter sees it.
 */
public interface IIPayBaseView extends IBaseView {

    void showProgressDialog();
}
