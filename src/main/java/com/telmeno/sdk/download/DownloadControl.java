/*
 * Process-wide singleton whose init stores a context for the download module.
 */
package com.telmeno.sdk.download;

import android.content.Context;

/**
 * Download module entry point; it only keeps the application context given at start.
 */
public class DownloadControl {
    /**
     * volatile makes the double-checked locking in getImpl publish a fully built instance.
     */
    private static volatile DownloadControl sInstance;
    private Context mContext;

    private DownloadControl() {
    }

    public static DownloadControl getImpl() {
        if (sInstance == null) {
            synchronized (DownloadControl.class) {
                if (sInstance == null) {
                    sInstance = new DownloadControl();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        // Prefers the application context, so an activity passed in is not kept alive.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
