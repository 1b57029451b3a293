package com.telmeno.sdk.weiget.pickerview.listener;

public interface OnDismissListener {
    /**
     * @param o the picker that was dismissed
     */
    void onDismiss(Object o);
}
