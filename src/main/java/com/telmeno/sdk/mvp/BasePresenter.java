package com.telmeno.sdk.mvp;

import com.telmeno.sdk.mvp.Iface.IBaseView;

/**
 * Holds the view a presenter reports to, between attachView and detachView.
 */
public class BasePresenter<V extends IBaseView> {
    private V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    /**
     * null once detached.
     */
    public V getView() {
        return mView;
    }

    public boolean isViewAttached() {
        return mView != null;
    }
}
