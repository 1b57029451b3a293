/*
 * Receives a LoginResultParam on success, or an error code and message on failure.
 */
package com.w58.sdk.listener;

public interface OnLoginCallback {

    void onLoginSuccess(LoginResultParam param);

    void onLoginFailure(int code, String msg);
}
