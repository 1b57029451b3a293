/*
 * Callback telling only whether a call succeeded, with no data attached.
 */
package com.telmeno.sdk.listener;

public interface OnInterfaceCalled {
    void onCall(boolean isSuccess);
}
