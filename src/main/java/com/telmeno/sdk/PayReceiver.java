/*
 * Turns pay-result broadcasts into calls on an optional listener. Only intents whose action equals
 * Constants.BROADCAST_NAME are handled, and the integer result code selects success, cancel or
 * error.
 */
package com.telmeno.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telmeno.sdk.util.Constants;

public class PayReceiver extends BroadcastReceiver {
    private onPayInfoListener mListener;
    private static final int PACKAGE_NAME_START_INDEX = 8;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) return;
        System.out.println("Thread =" + Thread.currentThread().getName());
        if (intent.getAction().equals(Constants.BROADCAST_NAME)) {
            // A missing code defaults to -1, which goes to the error branch. 0 means success and
            // -2 means cancel. Each branch does nothing when no listener is set.
            int code = intent.getIntExtra(Constants.WXPAY_CODE_RESULT, -1);
            String msg = intent.getStringExtra(Constants.WXPAY_MESSAGE_RESULT);
            if (code == 0) {
                if (null != mListener) {
                    mListener.onSuccess(context);
                }
            } else if (code == -2) {
                if (null != mListener) {
                    mListener.onCancel();
                    System.out.println("pay");
                }
            } else {
                if (null != mListener) {
                    mListener.onError(msg);
                }
            }
        }
    }

    public void setOnPayInfoListener(onPayInfoListener listener) {
        mListener = listener;
    }


    public interface onPayInfoListener {

        void onSuccess(Context context);

        void onError(String msg);

        void onCancel();
    }

    /**
     * Clears the listener so later broadcasts are ignored until a new listener is set.
     */
    public void recycleListener() {
        mListener = null;
    }

}
