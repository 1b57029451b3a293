/*
 * Registered through W58SDKImpl.setUserLogoutCallback; its only method carries no data.
 */
package com.w58.sdk.listener;

public interface OnLogoutCallback {

    void onSuccess();
}
