package com.telmeno.sdk.view;

import android.os.SystemClock;
import android.view.View;

import com.telmeno.sdk.util.Constants;

/**
 * Click throttle: a click within Constants.INTERVAL_CLICK seconds of the last one that went
 * through is dropped.
 */
public class OnClick {

    public static View.OnClickListener setOnClickListener(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            private long mLastClick = -1;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                // The first click always goes through.
                if (mLastClick >= 0 && now - mLastClick < Constants.INTERVAL_CLICK * 1000L) {
                    return;
                }
                mLastClick = now;
                listener.onClick(v);
            }
        };
    }
}
