/*
 * Keeps one shared, non-cancelable loading dialog in static state, built lazily from the context
 * given to the first showLoading call and rebuilt after hideLoading or recycle drops it. recycle
 * also dismisses and drops two other static dialog slots along with the loading dialog.
 */
package com.telmeno.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class DialogUtil{
    private static Dialog logoutDialog;
    private static Dialog exitDialog;
    private static Dialog mProgressDialog;
    private static TextView mProgressTip;

    public static void showLoading(Context context){
        if (mProgressDialog == null) {
            createProgressDialog(context);
        }
        // Checking isShowing first makes repeated calls harmless instead of showing the same
        // dialog again.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }
    private static void createProgressDialog(Context context) {
        // Style, layout and tip view id are looked up by type and name through
        // MResource.getIdByName; the tip TextView is kept so the message overload can set its
        // text.
        mProgressDialog = new Dialog(context, MResource.getIdByName(context, "style", "wan58_base_style_customDialog"));
        View view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "base_fragment_progress_dialog"), null);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressTip = view.findViewById(MResource.getIdByName(context, "id", "id_progress_tv_tip"));
        mProgressDialog.setContentView(view);
    }
    public static void showLoading(Context context,String msg){
        if (mProgressDialog == null) {
            createProgressDialog(context);
        }
        if (!mProgressDialog.isShowing()) {
            // The message is applied only when the dialog is not yet visible, so a call while it
            // is showing keeps the current text.
            mProgressTip.setText(msg);
            mProgressDialog.show();
        }
    }
    public static void hideLoading() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog.cancel();
            // Clearing the field makes the next showLoading inflate a new dialog, possibly from a
            // different context.
            mProgressDialog = null;
        }
    }
    /**
     * Unlike hideLoading, each dialog is dismissed and dropped whether or not it is showing.
     */
    public static void recycle(){
        if (logoutDialog != null) {
            logoutDialog.dismiss();
            logoutDialog.cancel();
            logoutDialog = null;
        }
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog.cancel();
            exitDialog = null;
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
    }
}
