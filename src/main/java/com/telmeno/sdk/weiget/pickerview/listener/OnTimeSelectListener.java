package com.telmeno.sdk.weiget.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /**
     * @param v the view that asked for the result, or null when returnData was called directly
     */
    void onTimeSelect(Date date, View v);
}
