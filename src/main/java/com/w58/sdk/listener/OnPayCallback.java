/*
 * Outcome of W58SDKImpl.pay; both error and success carry a code and message.
 */
package com.w58.sdk.listener;

public interface OnPayCallback {

    void payError(int code, String msg);

     void paySuccess(int code, String msg);
}
