package com.telmeno.sdk.listener;

/**
 * Only held in SDKManagerPresenter.loginWxListener; nothing calls it.
 */
public interface OnLoginWxListener {
}
