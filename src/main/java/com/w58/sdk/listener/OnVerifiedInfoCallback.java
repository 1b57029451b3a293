/*
 * Result of getVerifiedInfo: a VerifiedInfoResult on success, or a code and message on failure.
 */
package com.w58.sdk.listener;

public interface OnVerifiedInfoCallback {

    void requestSucc(VerifiedInfoResult resultParam);

    void requestFail(int code, String msg);
}
