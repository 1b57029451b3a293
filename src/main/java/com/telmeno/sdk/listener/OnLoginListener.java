/*
 * Login callback: success brings a LoginResult, failure a code and message.
 */
package com.telmeno.sdk.listener;

public interface OnLoginListener {
    void onSuccess(LoginResult loginResult);

    void onError(int code, String msg);
}
