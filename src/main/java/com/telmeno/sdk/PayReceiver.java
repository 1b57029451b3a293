package com.telmeno.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PayReceiver extends BroadcastReceiver {
    private onPayInfoListener mListener;
    private static final int PACKAGE_NAME_START_INDEX = 8;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) return;
        System.out.println("Thread =" + Thread.currentThread().getName());
        if (intent.getAction().equals("aoy.wx.BroadcastRecevier")) {
            int code = intent.getIntExtra("code", -1);
            String msg = intent.getStringExtra("message");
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

    public void setOnPayInfoListener(onPayInfoListener _listener) {
        mListener = _listener;
    }


    public interface onPayInfoListener {

        void onSuccess(Context context);

        void onError(String msg);

        void onCancel();
    }

    public void recycleListener() {
        mListener = null;
    }

}
