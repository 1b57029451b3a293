/*
 * Callback for an exit request, with one method for success and one for failure.
 */
package com.telmeno.sdk.listener;

public interface OnExitListener {
    void onError();

    void onSuccess();
}
