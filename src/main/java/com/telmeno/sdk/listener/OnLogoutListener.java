/*
 * Logout callback; it has a single success method taking no arguments.
 */
package com.telmeno.sdk.listener;

public interface OnLogoutListener {
    void onSuccess();
}
