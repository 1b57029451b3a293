/*
 * cancel, show and dismiss take no dialog argument, so they work on state kept from an earlier
 * createInstallTip or createNotice call.
 */
package com.telmeno.sdk.mvp.Iface;

import android.content.Context;
import android.view.View;

/**
 * Install-tip and notice pop-ups.
 */
public interface INoticeDialogPresnetner {

    void createInstallTip(Context context, String title, View.OnClickListener okListener,
                          View.OnClickListener cancelListener);

    void createNotice(Context context, String title, String content, String date);

    void cancel();

    void show();

    void dismiss();
}
