/*
 * Writes debug messages under one fixed tag, with a static switch that turns all output from msg
 * off; output stays on until setVisible(false) is called.
 */
package com.telmeno.sdk.util;

import android.util.Log;

public class MgLog {
    private static boolean isVisible = true;
    private static final String TAG = "w58_sdk";
    private static final int LEVEL = 1;
    private static final int V = 0;
    private static final int D = 1;
    private static final int I = 2;
    private static final int W = 3;
    private static final int E = 4;

    public static void setVisible(boolean isVis) {
        isVisible = isVis;
    }

    public static void msg(String msg) {
        if (isVisible) {
            Log.d(TAG, msg);
        }
    }
}
