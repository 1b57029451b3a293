package com.telmeno.sdk.weiget.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /**
     * The picked row of each level; a one-level picker gives 0 for the other two.
     *
     * @param v the view that asked for the result, or null when returnData was called directly
     */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
