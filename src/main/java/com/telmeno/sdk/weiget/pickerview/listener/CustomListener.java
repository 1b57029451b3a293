package com.telmeno.sdk.weiget.pickerview.listener;

import android.view.View;

/**
 * Gets the view inflated from the layout given to setLayoutRes, shown above the wheels, once when
 * the picker is built.
 */
public interface CustomListener {
    void customLayout(View v);
}
