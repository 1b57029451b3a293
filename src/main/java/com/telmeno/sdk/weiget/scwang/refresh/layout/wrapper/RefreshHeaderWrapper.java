/*
 * Wraps an arbitrary view so it can serve as a refresh header, passing it to the shared simple
 * component base.
 */
package com.telmeno.sdk.weiget.scwang.refresh.layout.wrapper;

import android.view.View;

import com.telmeno.sdk.weiget.scwang.refresh.layout.api.RefreshHeader;
import com.telmeno.sdk.weiget.scwang.refresh.layout.simple.SimpleComponent;

public class RefreshHeaderWrapper extends SimpleComponent implements RefreshHeader {
    public RefreshHeaderWrapper(View wrapped) {
        super(wrapped);
    }
}
