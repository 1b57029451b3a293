/*
 * Logout contract: the OnInterfaceCalled callback's onCall receives a success flag.
 */
package com.telmeno.sdk.mvp.Iface;

import android.content.Context;

import com.telmeno.sdk.listener.OnInterfaceCalled;

public interface ILogoutPresenter {

    void logout(Context context, OnInterfaceCalled call);
}
