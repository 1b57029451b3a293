package com.telmeno.sdk.listener;

/**
 * data is cast by the receiver to the type the call delivers.
 */
public interface OnInterfaceCalledData {
    void onCall(boolean isSuccess, Object data);
}
